/*
 * Callback a request uses to deliver either the response body or an error text.
 */
package com.obsadex.clever;

/**
 * Gets the server's answer to a request, on the thread that sent it.
 */
public interface RequestCallback {
	void onSuccess(String response);

	void onFailed(String message);
}
