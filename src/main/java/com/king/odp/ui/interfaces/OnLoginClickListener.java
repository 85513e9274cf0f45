package com.king.odp.ui.interfaces;

/**
 * 登录结果回调
 */
public interface OnLoginClickListener {

	void onSuccess();

	void onFailure(String msg);
}
