/*
 * Shared base for the app's fragments. onCreate captures the host activity and a class-name tag,
 * onActivityCreated passes the root view to the overridable setupViews, and resume and pause
 * report page start and end to two analytics services. It keeps at most one progress dialog
 * referenced at a time, and wraps JSON requests so that a network error also shows a toast. It can
 * also lay a one-time guide image over the activity's root frame; whether a guide was already seen
 * is stored through MyPreferences under the activity class name plus the guide resource id.
 */
package com.daltenix.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.daltenix.activity.MainActivity;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.util.MyPreferences;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMProgressDialog;
import com.daltenix.view.LMToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public abstract class BaseFragment extends Fragment {

	/**
	 * Replaced in onCreate by the concrete subclass's simple name, which is the page name sent to
	 * both analytics services.
	 */
	protected String TAG = "BaseFragment";

	Activity mContext;

	LMProgressDialog mProgressDialog = null;

	/**
	 * Zero means no guide layout, and addGuideImage then adds nothing.
	 */
	public int guideResourceId = 0;

	private int guide_h = 0;

	/**
	 * Cleared once addGuideImage has been called, so later onStart calls skip the guide even if
	 * nothing was actually added.
	 */
	private boolean isflag = true;

	private boolean isHidden = false;

	private View guideImage = null;

	/**
	 * True while this fragment's guide overlay is attached; the click handler sets it back to
	 * false when it removes the overlay.
	 */
	public boolean isGuide = false;

	public boolean iscenter = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached once; progress dialogs, toasts, preferences and requests all use mContext.
		mContext = getActivity();
		TAG = getClass().getSimpleName();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the host activity's onCreate and hands the fragment's root view to subclasses
		// so they can look up their widgets.
		setupViews(getView());
	}

	public void setupViews(View contentView) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause both use TAG, so every page start has a matching page end under the
		// same name.
		MobclickAgent.onPageStart(TAG);
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		StatService.onPause(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (isflag) {
			// With iscenter set, each onStart retries until the condition holds, because isflag
			// stays true until then; without it the guide is tried only on the first start.
			if (iscenter) {
				SharedPreferences mine_setting_info = getActivity()
						.getSharedPreferences("info",
								ToolUtil.getSharePreferenceMode());
				String userId = mine_setting_info.getString("id", "");
				if (userId.equals("")
						&& ((MainActivity) getActivity()).mSelectedIndex == 4) {
					addGuideImage();
					isflag = false;
				}
			} else {
				addGuideImage();
				isflag = false;
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHidden = hidden;
		// Hiding the fragment detaches its overlay from the root's parent; the cast relies on that
		// parent being a FrameLayout, which addGuideImage checked before adding it.
		if (isHidden && guideImage != null) {
			final View mainChild = getActivity().getWindow().getDecorView()
					.findViewById(R.id.root);
			ViewParent parent = mainChild.getParent();
			FrameLayout fl = (android.widget.FrameLayout) parent;
			fl.removeView(guideImage);
		}
	}

	protected void showProgressDialog() {
		showProgressDialog("");
	}

	protected void showProgressDialog(String message) {
		// Any dialog already showing is dismissed first, so only one dialog is referenced at a
		// time.
		hideProgressDialog();
		mProgressDialog = new LMProgressDialog(mContext, message);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Behaves exactly like showProgressDialog(message), including setCancelable(false).
	 */
	protected void showProgressDialogForcancle(String message) {
		hideProgressDialog();
		mProgressDialog = new LMProgressDialog(mContext, message);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	protected void hideProgressDialog() {
		// The field is cleared only when the dialog was showing; a dialog that is not showing
		// stays referenced until the next show replaces it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	protected void writeSharedPreferences() {
	}

	protected void readSharePreferences() {

	}

	SharedPreferences mSharedPreferences = null;

	@SuppressWarnings("deprecation")
	protected void initSharePreferences(String name) {
		// Created once; later calls with a different name change nothing and keep the first file.
		if (mSharedPreferences == null) {
			// multi-process mode from API 11 on, private before
			int mode = Activity.MODE_MULTI_PROCESS;
			// Below API 11 the file is kept private to this app.
			if (Build.VERSION.SDK_INT < 11) {
				mode = Activity.MODE_PRIVATE;
			}
			mSharedPreferences = mContext.getSharedPreferences(name, mode);
		}
	}

	protected void getData(final CallBack<JSONObject> callBack, String url,
			Map<String, String> map) {
		// Both outcomes are forwarded unchanged; the error path also shows a network-error toast
		// after the caller's onError has run.
		HttpRequest.getInstance(mContext).requestJSON(
				new CallBack<JSONObject>() {

					@Override
					public void onComplete(boolean isSuccess, JSONObject jsonObject) {
						callBack.onComplete(isSuccess, jsonObject);
					}

					@Override
					public void onError(VolleyError error) {
						callBack.onError(error);
						new LMToast(mContext, mContext
								.getString(R.string.promptNetError));
					}

				}, url, map);
	}

	protected void setGuide_h(int gudie_h) {
		this.guide_h = gudie_h;
	}

	protected void setGuideResId(int resid) {
		guideResourceId = resid;
	}

	/**
	 * Hook called with the inflated guide before it is added to the frame, so subclasses can size
	 * or position it; the default does nothing.
	 */
	protected void setGuideViewDimen(View guideImage2) {
	}

	public void addGuideImage() {
		final View mainChild = getActivity().getWindow().getDecorView()
				.findViewById(R.id.root);
		// The guided key is the activity class name with guideResourceId appended, so each
		// combination of activity and guide layout is recorded separately.
		if (mainChild != null
				&& !MyPreferences.activityIsGuided(getActivity(),
						getActivity().getClass().getName() + guideResourceId)) {
			ViewParent parent = mainChild.getParent();
			// The guide is added only when the root's parent is a FrameLayout, where it can be
			// stacked over the root.
			if (parent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) parent;

				if (guideResourceId != 0) {
					isGuide = true;
					// Inflated with a null parent, so the layout params of the XML root are not
					// applied; setGuideViewDimen is where a subclass can set the size.
					guideImage = mContext.getLayoutInflater().inflate(
							guideResourceId, null);
					setGuideViewDimen(guideImage);
					guideImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// On tab index 2, a tap dismisses only if the key built from
							// MainActivity's own guideResourceId is already recorded; otherwise
							// the overlay stays. On any other tab, a tap always dismisses it and
							// records this fragment's key.
							if (((MainActivity) getActivity()).mSelectedIndex == 2
									&& MyPreferences
											.activityIsGuided(
													getActivity(),
													getActivity()
															.getClass()
															.getName()
															+ ((MainActivity) getActivity()).guideResourceId)) {
								isGuide = false;
								frameLayout.removeView(guideImage);
								MyPreferences.setIsGuided(getActivity(),
										getActivity().getClass().getName()
												+ guideResourceId);
							}
							if (((MainActivity) getActivity()).mSelectedIndex != 2) {
								isGuide = false;
								frameLayout.removeView(guideImage);
								MyPreferences.setIsGuided(getActivity(),
										getActivity().getClass().getName()
												+ guideResourceId);
							}
						}
					});
					// Added as the frame's last child, so it draws above the root view.
					frameLayout.addView(guideImage);
				}
			}

		}
	}
}
