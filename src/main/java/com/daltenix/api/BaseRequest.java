/*
 * Base for request classes: holds an application context and a Volley queue for subclasses.
 */
package com.daltenix.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 请求基类：保存应用上下文和 Volley 请求队列
 */
public class BaseRequest {

	protected Context mContext;
	protected RequestQueue mRequestQueue;

	public BaseRequest() {
	}

	public BaseRequest(Context context) {
		// The application context avoids holding an activity, and each instance creates its own
		// queue.
		mContext = context.getApplicationContext();
		mRequestQueue = Volley.newRequestQueue(mContext);
	}
}
