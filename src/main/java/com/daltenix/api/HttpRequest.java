/*
 * Builds and queues Volley requests to the app's server, adding device, user and location fields
 * to the caller's parameter map before it is sent as the form body. A lazily created singleton
 * keeps the context and request queue inherited from BaseRequest. It caches device descriptors in
 * instance fields the first time either request method runs. requestJSON parses the body as JSON
 * and reports success from its "success" flag, and it turns HTTP status 888 into a forced logout
 * that reopens the login screen. requestWithCookie attaches a caller-supplied cookie, skips any
 * text before the JSON, and forwards every error to the callback.
 */
package com.daltenix.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.CookieRequest;
import com.android.volley.toolbox.StringRequest;
import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.Map;

public class HttpRequest extends BaseRequest {
	
	/**
	 * Device descriptors cached across calls. An empty string means not yet computed; each is
	 * filled on the first request of either kind and then reused for the life of the singleton.
	 */
	private String mobileType = "";
	private String width = "";
	private String height = "";
	private String phoneNumber = "";
	private String macNo = "";
	private String versionNo = "";
	
	private static HttpRequest mInstance = null;

	private HttpRequest() {
	}

	private HttpRequest(Context context) {
		super(context);
	}

	// 单例模式
	public static synchronized HttpRequest getInstance(Context context) {
		// Only the context passed on the very first call is kept; later calls return the same
		// instance and ignore their argument.
		if (mInstance == null) {
			synchronized (HttpRequest.class) {
				if (mInstance == null) {
					mInstance = new HttpRequest(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Adds fields to paramatar in place, so the caller's map is changed and must be mutable. Keys
	 * it already holds, such as userType or token, are overwritten.
	 */
	public void requestJSON(final CallBack<JSONObject> callBack, String url,
			final Map<String, String> paramatar) {

		int method = 0;
		// The "info" preferences supply the logged-in user id, the token and the stored mobile
		// number.
		SharedPreferences info = mContext.getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
		
		if (mobileType == null || mobileType.equals("")){
			mobileType = Build.MODEL;
		}
		if (width == null || width.equals("")){
			width = String.valueOf(ViewSizeStrench.getWidth(mContext));
		}
		if (height == null || height.equals("")){
			height = String.valueOf(ViewSizeStrench.getHeight(mContext));
		}
		// Prefers the stored "mobile" value; the SIM line number from TelephonyManager is only the
		// default. A null line number becomes an empty string, so this check runs again on the
		// next call.
		if (phoneNumber == null || phoneNumber.equals("")){
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneId = tm.getLine1Number();
			phoneNumber = info.getString("mobile", phoneId == null ? "" : phoneId);
		}
		if (macNo == null || macNo.equals("")){
			macNo = ToolUtil.getDeviceId(mContext);
		}
		if (versionNo == null || versionNo.equals("")){
			versionNo = "android"+ToolUtil.getVersionNo(mContext);
		}
		String userId = info.getString("id", "");
		// An empty stored id marks a guest, sent as userType 0; any other id sends 1.
		if (userId.equals("")) {
			paramatar.put("userType", "0");
		} else {
			paramatar.put("userType", "1");
		}
		paramatar.put("osType", "2");
		paramatar.put("osVersion", "android "+Build.VERSION.RELEASE);
		paramatar.put("mobileType",mobileType);
		paramatar.put("width",""+width);
		paramatar.put("height",""+height);
		paramatar.put("phoneNumber", phoneNumber);
		paramatar.put("macNo", macNo);
		paramatar.put("versionNo", versionNo);
		// Only a key the caller set to an empty string gets the configured city. If areaId is
		// absent, get returns null, "".equals(null) is false, and nothing is added. E.g. {areaId:
		// ""} becomes Config.cityCode plus Config.cityName.
		if ("".equals(paramatar.get("areaId"))) {
			paramatar.put("areaId", Config.cityCode);
			paramatar.put("areaName", Config.cityName);
		}
		// Same rule for location: an empty lat fills both lat and lng from Config, while an absent
		// lat leaves both unset.
		if("".equals(paramatar.get("lat"))){

			paramatar.put("lat",""+Config.lat);
			paramatar.put("lng",""+ Config.lng);
		}
		if(Config.areaid!=null&&!"".equals(Config.areaid)){
			paramatar.put("city",Config.areaid);
		}
		// userId and token always come from preferences, replacing anything the caller supplied;
		// both are empty strings when no user is stored.
		paramatar.put("userId", info.getString("id", ""));
		paramatar.put("token", info.getString("token", ""));

		if (paramatar == null) {
			method = Request.Method.GET;
		} else {
			method = Request.Method.POST;
		}
		// The map is returned from getParams, so Volley sends it as the form-encoded body.
		StringRequest request = new StringRequest(method, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject json = null;
						// A body that is not JSON, or that parses to null, goes to the null branch
						// below.
						try {
							json = JSON.parseObject(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// An unparseable response shows a toast and still reports failure with a
						// null result, so callers must check for null.
						if (json == null){
							new LMToast(mContext, "加载错误");
							callBack.onComplete(false, json);
							return;
						}

						// A missing "success" key reads as false, so only an explicit true reports
						// success.
						if (!json.getBooleanValue("success")) {
							callBack.onComplete(false, json);
						} else {
							callBack.onComplete(true, json);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 888: 账号在其他设备登录
						if(error!=null&&error.networkResponse!=null
								&&error.networkResponse.statusCode==888){
							new LMToast(mContext,"您的账号在其他地方登录了");
							ToolUtil.logout(mContext);
							unregXG();
						}else {
							callBack.onError(error);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return paramatar;
			}

		};
		// 10000 ms per attempt with one retry. With the default backoff multiplier of 1 the
		// timeout doubles, so the retry waits up to 20000 ms.
		RetryPolicy mRetryPolicy = new DefaultRetryPolicy(10000,
				1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

		request.setRetryPolicy(mRetryPolicy);
		mRequestQueue.add(request);
	}

	/**
	 * Opens the login activity whether unregistering push succeeds or fails. NEW_TASK is needed
	 * because mContext need not be an Activity, and CLEAR_TOP drops activities above an existing
	 * login screen.
	 */
	private void unregXG() {
		XGPushManager.unregisterPush(mContext, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Intent intent=new Intent(mContext,LoginActivityVFourTwo.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				Intent intent=new Intent(mContext,LoginActivityVFourTwo.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Sends the same device fields and userType as requestJSON, but no osType, osVersion, areaId,
	 * lat, lng, userId or token. It also sets no retry policy of its own.
	 */
	public void requestWithCookie(final CallBack<JSONObject> callBack,
			String url, final Map<String, String> paramatar,String cookie) {

		int method = 0;
		if (paramatar == null) {
			method = Request.Method.GET;
		} else {
			method = Request.Method.POST;
		}

		SharedPreferences info = mContext.getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
		
		if (mobileType == null || mobileType.equals("")){
			mobileType = Build.MODEL;
		}
		if (width == null || width.equals("")){
			width = String.valueOf(ViewSizeStrench.getWidth(mContext));
		}
		if (height == null || height.equals("")){
			height = String.valueOf(ViewSizeStrench.getHeight(mContext));
		}
		if (phoneNumber == null || phoneNumber.equals("")){
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneId = tm.getLine1Number();
			phoneNumber = info.getString("mobile", phoneId == null ? "" : phoneId);
		}
		if (macNo == null || macNo.equals("")){
			macNo = ToolUtil.getDeviceId(mContext);
		}
		if (versionNo == null || versionNo.equals("")){
			versionNo = "android"+ToolUtil.getVersionNo(mContext);
		}
		String userId = info.getString("id", "");
		if (userId.equals("")) {
			paramatar.put("userType", "0");
		} else {
			paramatar.put("userType", "1");
		}
		if(Config.areaid!=null&&!"".equals(Config.areaid)){
			paramatar.put("city",Config.areaid);
		}
		paramatar.put("mobileType",mobileType);
		paramatar.put("width",""+width);
		paramatar.put("height",""+height);
		paramatar.put("phoneNumber", phoneNumber);
		paramatar.put("macNo", macNo);
		paramatar.put("versionNo", versionNo);
		
		CookieRequest request = new CookieRequest(method, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 跳过JSON前面的多余内容
						JSONObject json = null;
						try {
							// Parsing starts at the first brace to skip any prefix. With no brace,
							// indexOf gives -1, substring throws and json stays null, so the
							// callback gets false and null.
							int start = response.indexOf("{");
							json = JSON
									.parseObject(response.substring(start));
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (json != null && json.getBooleanValue("success")) {
							callBack.onComplete(true, json);
						} else {
							callBack.onComplete(false, json);
						}
					}
				}, new Response.ErrorListener() {
					// Every error, status 888 included, goes straight to the callback.
					@Override
					public void onErrorResponse(VolleyError error) {
						callBack.onError(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return paramatar;
			}

		};
		// The cookie is set before add, so it is on the request when the queue dispatches it.
		request.setCookie(cookie);
		mRequestQueue.add(request);
	}
	
	 /**
	  * Reads the versionName of this app's own package; a failed package lookup throws to the
	  * caller.
	  */
	 private String getVersionName(Context context) throws Exception { 
	 	// 获取packagemanager的实例 
	 	PackageManager packageManager = context.getPackageManager();
	 	// getPackageName()是当前应用的包名
	 	PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0); 
	 	String version = packInfo.versionName; 
	 	return version; 
	 	} 
}
