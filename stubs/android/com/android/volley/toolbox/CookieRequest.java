package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the CookieRequest that the app's volley copy carried (not part of the served
 * volley): a StringRequest that sends its cookie as the Cookie header.
 */
public class CookieRequest extends StringRequest {

	private String cookie;

	public CookieRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		if (cookie != null) {
			headers.put("Cookie", cookie);
		}
		return headers;
	}
}
