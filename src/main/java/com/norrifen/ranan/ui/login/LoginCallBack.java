/*
 * A callback with one method, which takes no arguments; it is passed to ImplicitLogin and held by
 * LoginNewManager.
 */
package com.norrifen.ranan.ui.login;

public interface LoginCallBack {
	public void callBack();
}
