/*
 * Callback pair through which an open-platform request reports its result or its failure.
 */
package com.cytavel.gifttalk.share.base;

public interface OpenPlatformRequestListener<T> {

	void onRequestSuccess(T result);
	
	void onRequestFailure(Exception ex);
	
}
