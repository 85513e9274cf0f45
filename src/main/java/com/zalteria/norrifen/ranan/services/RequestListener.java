/*
 * Receives a parsed result tagged with the API name, or a failure message.
 */
package com.zalteria.norrifen.ranan.services;

public interface RequestListener<T> {
	void successResponse(T results, String tag);
	void failResponse(String msg);
}
