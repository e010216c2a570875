/*
 * Serves as the base class for the app's screens. It stores the context and a per-class TAG, and
 * calls setupViews from setContentView so subclasses bind their views as soon as the layout is
 * set. Each screen reports page start and end to two analytics services in onResume and onPause.
 * It also keeps at most one progress dialog and wires the shared title bar. Its other services are
 * a JSON request wrapper that toasts on network errors, broadcasts for follow and order changes,
 * one receiver registration undone in onDestroy, and a one-time guide overlay.
 */
package com.daltenix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.util.MyPreferences;
import com.daltenix.view.LMProgressDialog;
import com.daltenix.view.LMToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	protected String TAG = "BlueBerry";
	protected Context mContext;
	/**
	 * Holds the dialog currently shown; showProgressDialog replaces it, and hideProgressDialog
	 * clears it.
	 */
	LMProgressDialog mProgressDialog = null;
	protected RelativeLayout mTitleLayout;
	protected ImageView mLeftBtn;
	protected RelativeLayout mLeftLayout;
	protected ImageView mRightBtn;
	protected RelativeLayout mRightLayout;
	protected TextView titileTextView;
	// 广播
	public BroadcastReceiver mBroadCastReceiver;
	/**
	 * Set once a receiver has been registered, so that registerReceiver registers only once and
	 * onDestroy unregisters only what was registered.
	 */
	private boolean mIsRegisterReceiver = false;

	/**
	 * Zero means no guide image; addGuideImage then adds nothing.
	 */
	private int guideResourceId = 0;

	protected SharedPreferences mSharedPreferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// TAG becomes the simple class name, which onResume and onPause report as the page name.
		TAG = this.getClass().getSimpleName();
	}

	@Override
	public void setContentView(int layoutID) {
		super.setContentView(layoutID);
		// setupViews runs right after the layout is inflated, so findViewById works inside it;
		// only the layout-id overload triggers this.
		setupViews();
	}

	public abstract void setupViews();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		StatService.onResume(BaseActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		StatService.onPause(BaseActivity.this);
	}

	protected void showProgressDialog() {
		showProgressDialog("");
	}

	protected void showProgressDialog(String msg) {
		// Any dialog already showing is dismissed first, so two never stack.
		hideProgressDialog();
		mProgressDialog = new LMProgressDialog(mContext, msg);
		mProgressDialog.setCanceledOnTouchOutside(true);
		// setCancelable(false) is called last, so the back key does not cancel the dialog.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}
	
	protected void showProgressDialogFornocancle(String msg) {
		hideProgressDialog();
		// These are the same steps as showProgressDialog(String).
		mProgressDialog = new LMProgressDialog(mContext, msg);
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	protected void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			// The dialog is dismissed and the reference is dropped only if it was showing.
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	protected void setTitleContent(int left_src_id, int right_src_id,
			String title) {
		// The layout must contain these title ids. Both side containers use this activity as their
		// click listener, so subclasses handle leftlayout and rightlayout in onClick.
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mLeftBtn = (ImageView) findViewById(R.id.left_btn);
		mRightBtn = (ImageView) findViewById(R.id.right_btn);
		titileTextView = (TextView) findViewById(R.id.title);
		mLeftLayout = (RelativeLayout) findViewById(R.id.leftlayout);
		mLeftLayout.setOnClickListener(this);
		mRightLayout = (RelativeLayout) findViewById(R.id.rightlayout);
		mRightLayout.setOnClickListener(this);
		// A resource id of 0 leaves the image from the layout in place.
		if (left_src_id != 0) {
			mLeftBtn.setImageResource(left_src_id);
		}

		if (right_src_id != 0) {
			mRightBtn.setImageResource(right_src_id);
		}

		if (title != "") {
			titileTextView.setText(title);
		}
	}

	protected void setTitleBg(int srcID) {
		if(mTitleLayout != null){
			mTitleLayout.setBackgroundResource(srcID);
		}
	}

	protected void setTitleText(String title){
		// This does nothing for null or empty titles, or before setTitleContent has found the
		// view.
		if(titileTextView != null && !TextUtils.isEmpty(title)){
			titileTextView.setText(title);
		}
	}
	
	protected void writeSharedPreferences() {
	};

	protected void readSharePreferences() {
	};

	protected void initSharePreferences(String name) {
		// Preferences are opened only once; later calls with a different name keep the first file.
		if (mSharedPreferences == null) {
			// Below API 11 the file is opened private to this app; from 11 on,
			// multi-process mode is used instead.
			int mode = Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE
					: Context.MODE_MULTI_PROCESS;
			mSharedPreferences = mContext.getSharedPreferences(name, mode);
		}
	}

	protected void getData(final CallBack<JSONObject> callBack, String url,
			Map<String, String> parameters) {
		// Both callbacks are forwarded to the caller; on error the caller's onError runs first,
		// then a network-error toast is shown.
		HttpRequest.getInstance(mContext).requestJSON(
				new CallBack<JSONObject>() {
					@Override
					public void onComplete(boolean isSuccess,
							JSONObject jsonObject) {
						callBack.onComplete(isSuccess, jsonObject);
					}

					@Override
					public void onError(VolleyError volleyError) {
						callBack.onError(volleyError);
						new LMToast(mContext,
								mContext.getString(R.string.promptNetError));
					}
				}, url, parameters);
	}
	@Override
	public void onClick(View v) {
		// Every click hides the soft keyboard; subclasses call super.onClick to get this.
		hideKeyboard();
	}

	protected void hideKeyboard() {
		// Hiding the keyboard needs a focused view that is attached to a window.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 发送关注状态改变通知
	protected void notifFoucsChange(String uid, String status) {
		// Broadcast carrying the user id and the new follow status as extras.
		Intent intent = new Intent("com.daltenix.blueberry1.FOUCS_CHANGE");
		intent.putExtra("uid", uid);
		intent.putExtra("status", status);
		mContext.sendBroadcast(intent);
	}
	
	protected void notiOrderChange(int position){
		Intent intent = new Intent("com.daltenix.blueberry1.ORDER_CHANGE");
		intent.putExtra("position", position);
		// The status is always "1"; only the position varies.
		intent.putExtra("status", "1");
		mContext.sendBroadcast(intent);
	}

	// 注册接收器
	protected void registerReceiver(IntentFilter intentFilter,
			BroadcastReceiver receiver) {
		mBroadCastReceiver = receiver;
		// Registration happens at most once per activity, and only for a non-null receiver.
		if (!mIsRegisterReceiver && mBroadCastReceiver != null) {
			mContext.registerReceiver(mBroadCastReceiver, intentFilter);
			mIsRegisterReceiver = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when registration actually took place, which avoids an exception for a
		// receiver that was never registered.
		if (mIsRegisterReceiver && mBroadCastReceiver != null) {
			mContext.unregisterReceiver(mBroadCastReceiver);
		}
	}

	protected void setGuideResId(int resId) {
		guideResourceId = resId;
	}

	public void addGuideImage() {
		// Screens without a view with id root get no guide.
		View rootView = getWindow().getDecorView().findViewById(R.id.root);
		if(rootView == null){
			return;
		}
		// The guided key is the class name followed by the resource id, for example
		// ".AwardActivity" plus 5 gives ".AwardActivity5", so each screen and image pair is shown
		// once.
		if (!MyPreferences.activityIsGuided(this, getClass().getName() + guideResourceId)) {
			ViewParent viewParent = rootView.getParent();
			// The overlay is added only when root's parent is a FrameLayout, so it can cover the
			// whole screen.
			if (viewParent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) viewParent;
				if (guideResourceId != 0) {
					final ImageView guideImage = new ImageView(this);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT );
					guideImage.setLayoutParams(params);
					guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
					// A translucent black background dims the screen behind the guide image.
					guideImage.setBackgroundColor(0x8f000000);
					guideImage.setImageResource(guideResourceId);
					guideImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping removes the overlay and saves the key, so the guide does not
							// appear again.
							frameLayout.removeView(guideImage);
							MyPreferences.setIsGuided(getApplicationContext(), BaseActivity.this.getClass().getName() + guideResourceId);
						}
					});
					frameLayout.addView(guideImage);
				}
			}
		}
	}
}
