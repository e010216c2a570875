/*
 * Receives the outcome of an asynchronous request: a result with a flag, or a Volley error.
 */
package com.daltenix.api;

import com.android.volley.VolleyError;

public interface CallBack<T> {
	void onComplete(boolean success, T result);
	void onError(VolleyError error);
}
