/*
 * Callback with a variadic success method and a single-argument error method.
 */
package com.zalteria.norrifen.ranan.interfaces;

public interface onReadyListener{
	void ready(Object ...params);
	void error(Object param);
}
