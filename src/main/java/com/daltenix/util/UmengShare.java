/*
 * Shows a two-choice dialog that shares either to the in-app circle screen or through the system
 * send chooser to other apps. The circle screen gets the circle text and a snapshot of imagePath.
 * The per-share options are the coin reward, the navigation flag and the completion callback. They
 * go into static fields only when the user picks an entry, and addCoin reads and clears them.
 * Because the state is static, only one pending share is remembered at a time, and a later choice
 * overwrites an earlier one.
 */
package com.daltenix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.ShareCircleActivity;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.interfaces.UMengShareInterface;
import com.daltenix.view.LMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享面板：分享到蓝莓圈(ShareCircleActivity，extras content / imgpath)或通过系统分享发到其他应用。
 * imagePath 为要带到蓝莓圈的图片地址，调用前由调用方填好。
 */
public class UmengShare {

	/**
	 * Read only when show() builds the dialog, so later edits do not reach a dialog that is
	 * already open.
	 */
	public static List<String> imagePath = new ArrayList<String>();
	/** 分享到蓝莓圈发布成功后是否进入订单页 */
	public static boolean isIntent = false;
	/** 分享成功后是否领取分享蓝莓币 */
	private static boolean isAddCoin = false;
	/** 分享完成后要通知的调用方(蓝莓圈发布成功或交给其他应用后) */
	private static UMengShareInterface shareCallBack = null;

	public static void showShareUI(Context context, String content, String imageUrl, String title, String targetUrl,
			String circleContent, String circleImageUrl, boolean addCoin, boolean intent) {
		show(context, content, title, targetUrl, circleContent, null, addCoin, intent);
	}

	public static void shareSocial(Activity activity, String content, String imageUrl, String title, String targetUrl,
			String circleContent, String circleImageUrl, boolean intent) {
		show(activity, content, title, targetUrl, circleContent, null, false, intent);
	}

	public static void shareSocial(Activity activity, String content, String imageUrl, String title, String targetUrl,
			String circleContent, String circleImageUrl, UMengShareInterface callBack, boolean intent) {
		show(activity, content, title, targetUrl, circleContent, callBack, false, intent);
	}

	private static void show(final Context context, final String content, final String title, final String targetUrl,
			final String circleContent, final UMengShareInterface callBack, final boolean addCoin,
			final boolean intent) {
		// Snapshot taken when the dialog is built. If imagePath holds two paths now and is cleared
		// before the tap, the circle screen still gets both.
		final ArrayList<String> images = new ArrayList<String>(imagePath);
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(new String[] { "蓝莓圈", "其他应用" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Set only after a choice is made, so dismissing the dialog leaves the
						// values from the previous share in place.
						isAddCoin = addCoin;
						isIntent = intent;
						shareCallBack = callBack;
						// which is the index into the items array: 0 is the circle entry and 1 is
						// the other-apps entry.
						if (which == 0) {
							Intent i = new Intent(context, ShareCircleActivity.class);
							i.putExtra("content", circleContent);
							i.putStringArrayListExtra("imgpath", images);
							context.startActivity(i);
						} else {
							Intent send = new Intent(Intent.ACTION_SEND);
							send.setType("text/plain");
							send.putExtra(Intent.EXTRA_SUBJECT, title);
							// Joined with no separator, so content "abc" and targetUrl "def" give
							// "abcdef". A null part becomes the text "null" under Java string
							// concatenation.
							send.putExtra(Intent.EXTRA_TEXT, content + targetUrl);
							context.startActivity(Intent.createChooser(send, "分享到"));
							// Runs as soon as the chooser is started; nothing here waits for the
							// receiving app to finish.
							addCoin(context);
						}
					}
				}).show();
	}

	/** 分享完成后通知调用方，并领取分享蓝莓币(仅当本次分享需要时) */
	public static void addCoin(final Context context) {
		// Cleared after one call, so a second addCoin for the same share does not notify the
		// caller again.
		if (shareCallBack != null) {
			shareCallBack.shareCallBack();
			shareCallBack = null;
		}
		if (!isAddCoin) {
			return;
		}
		// Reset before the request, so repeated calls ask for the reward at most once per dialog
		// choice.
		isAddCoin = false;
		// No request is made when the "info" preferences hold no "id" value.
		if (TextUtils.isEmpty(context.getSharedPreferences("info", ToolUtil.getSharePreferenceMode())
				.getString("id", ""))) {
			return;
		}
		Map<String, String> parameters = new HashMap<String, String>();
		HttpRequest.getInstance(context).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject jsonObject) {
				// A toast is shown only on success with a non-empty msg. Failures and network
				// errors pass silently.
				if (isSuccess && !TextUtils.isEmpty(jsonObject.getString("msg"))) {
					new LMToast(context, jsonObject.getString("msg"));
				}
			}

			@Override
			public void onError(VolleyError error) {
			}
		}, Config.SHARE_URL, parameters);
	}
}
