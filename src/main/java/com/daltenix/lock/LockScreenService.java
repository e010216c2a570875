/*
 * Shows a full-screen advert lock screen as a system overlay whenever the screen turns off, and
 * removes it when the user unlocks. The screen-off receiver calls addView, which refreshes the
 * advert list from the server when needed, attaches the overlay, picks the background advert and
 * builds one of three unlock modes. The unlock modes are a four-digit code, a drawn pattern, or a
 * slide gesture reported through mHandler. Every unlock path ends in removeView and may report a
 * score for the advert shown. The mTarget fields are set by updateBackground and read on unlock,
 * and isLock lets the phone-state listener hide the overlay during a call and restore it
 * afterwards.
 */
package com.daltenix.lock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.BrowserActivity;
import com.daltenix.activity.MainActivity;
import com.daltenix.activity.MerchandiseDetailActivity;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.app.BlueBerryApplication;
import com.daltenix.blueberry.R;
import com.daltenix.dao.AdvertInfo;
import com.daltenix.dao.AdvertInfoDao;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.MD5Util;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LockPatternView;
import com.daltenix.view.PullView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs as a long-lived started service that only touches views and state from the main thread,
 * through receivers, the handler, click and sensor callbacks.
 */
@SuppressLint("NewApi")
public class LockScreenService extends Service implements View.OnClickListener {

	static final String TAG = "LockScreenService";

	private WindowManager mWinMng;

	/**
	 * Folder under external storage where downloaded advert images are cached, each file named by
	 * the MD5 of its URL.
	 */
	final String LOCK_PATH = Environment.getExternalStorageDirectory()
			+ "/blueberry/lockscreen/";

	AdvertInfoDao mAdvertInfoDao;
	PullView mRootView;
	LayoutInflater mLayoutInflater;
	RelativeLayout mTimeLayout;
	Typeface mTypeFace;

	RelativeLayout mView = null;

	private LinearLayout textPwdLayout = null;
	RadioButton mFirstRadioBtn, mSecondRadioBtn, mThirdRadioBtn,
			mFourthRadioBtn;
	TextView mPasswordErrorTextView;
	private ImageView lock_img_Left, lock_img_Right;

	private LinearLayout digitalPwdLayout = null;
	private LockPatternView mLockPatternView;
	String mTextPassword;
	String mDigitalPassword;

	/**
	 * Details of the advert currently shown as the background, filled in by updateBackground and
	 * read when the overlay is dismissed to open the advert or report a score.
	 */
	String mTargetUri = "";
	String mTargetTitle = "";

	String mTargetID = "";
	String adverttyp = "";
	String mTargetContent = "";
	TextView mTimeView;
	TextView mDateView;
	TextView mLMBView;

	/**
	 * Set in addView and cleared only on a real unlock, not in removeView, so it stays true when
	 * an incoming call hides the overlay and tells the call listener to bring it back.
	 */
	private boolean isLock = false;
	SharedPreferences mSharedPreferences = null;

	private TelephonyManager mTelephonyManager;

	SensorManager sensorManager = null;

	private ShakeListenerUtils shakeUtils;

	/**
	 * Counts accelerometer readings where any axis exceeds 17 and switches to the next background
	 * on every sixth such reading.
	 */
	public class ShakeListenerUtils implements SensorEventListener {

		int shake_count = 0;

		@Override
		public void onSensorChanged(SensorEvent event) {

			int sensorType = event.sensor.getType();
			float[] values = event.values;

			if (sensorType == Sensor.TYPE_ACCELEROMETER) {

				/*
				 * 正常情况下任一轴的数值最大在9.8~10之间，突然摇动手机时瞬时加速度会超过17，
				 * 多次超过后切换锁屏背景。
				 */
				if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
						.abs(values[2]) > 17)) {

					// Trace: spikes one to five raise the count from 0 to 5, and the sixth sees 5
					// > 4, sets -1 and switches the background. The increment below then leaves 0,
					// so the next switch comes after six more spikes.
					if (shake_count > 4) {

						shake_count = -1;
						updateBackground();
						
					}
					shake_count++;

				}

			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	}

	/**
	 * Receives the slide-unlock messages, because the handler is given to mRootView only in the
	 * no-password branch of addLockView.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Dismisses the overlay without opening the advert and reports a score of type "2" to
			// RIGHT_SLIP_URL, but only when a user id is saved and an advert was shown.
			case 1:
				removeView();
				isLock = false;
				String userid = getSharedPreferences("info", MODE_PRIVATE).getString("id",
						"");
				if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(mTargetID)) {
					ToolUtil.addScore(LockScreenService.this, userid,
							Config.RIGHT_SLIP_URL, mTargetID, "2");
				}
				break;
			// Dismisses the overlay and opens whatever the current advert points to, then reports
			// a score of type "1" to GETSCORE_URL.
			case 2:
				removeView();
				isLock = false;

				if (!TextUtils.isEmpty(mTargetUri)) {
					// Advert type "3" opens the merchandise detail screen, with the advert's
					// content used as the item id.
					if (adverttyp.equals("3")) {
						Intent intent = new Intent(LockScreenService.this,
								MerchandiseDetailActivity.class);
						intent.putExtra("id", mTargetContent);
						// FLAG_ACTIVITY_NEW_TASK is required because a Service has no task of its
						// own to start an activity in.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						Intent intent_url = new Intent(LockScreenService.this,
								BrowserActivity.class);
						// Builds token_id_citycode&version=code from saved preferences; for
						// example token "t", id "7", city "010" and version 5 give
						// "t_7_010&version=5".
						String ticket = mUserInfoPreference.getString("token",
								"")
								+ "_"
								+ mUserInfoPreference.getString("id", "")
								+ "_"
								+ mSharedPreferences.getString("citycode", "")
								+ "&version="
								+ ToolUtil.getAppVersionCode(
										getApplicationContext(),
										getPackageName());
						intent_url.putExtra("ticket", ticket);
						intent_url.putExtra("url", mTargetUri);
						intent_url.putExtra("title", mTargetTitle);
						intent_url.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent_url);
					}
				} else {
					// With no advert link, the fixed store page is opened when no advert id is
					// known, and otherwise the main screen.
					if (TextUtils.isEmpty(mTargetID)) {
						Intent intent_url = new Intent(LockScreenService.this,
								BrowserActivity.class);
						intent_url.putExtra("url", "http://www.store.example");
						intent_url.putExtra("title", "蓝莓商城");
						intent_url.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent_url);
					} else {
						Intent intent = new Intent(LockScreenService.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}

				String uid = getSharedPreferences("info", MODE_PRIVATE).getString("id",
						"");
				if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(mTargetID)) {
					ToolUtil.addScore(LockScreenService.this, uid,
							Config.GETSCORE_URL, mTargetID, "1");
				}
				break;
			}
		}

	};

	/**
	 * Receivers deliver on the main thread, so they cannot run before this method has also set
	 * mUserInfoPreference, even though registerReceiver comes first.
	 */
	public void onCreate() {
		super.onCreate();
		mWinMng = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		registerReceiver();
		mAdvertInfoDao = BlueBerryApplication.getDaoSession(this)
				.getAdvertInfoDao();
		mTypeFace = Typeface.createFromAsset(this.getAssets(),
				"Helvetica.otf");
		mUserInfoPreference = getSharedPreferences("info",
				ToolUtil.getSharePreferenceMode());
		initSharePreferences("location_info");
	}

	/**
	 * Opens the named preferences only once. MODE_MULTI_PROCESS is used so values written by other
	 * processes are seen, and MODE_PRIVATE below API 11.
	 */
	protected void initSharePreferences(String name) {
		if (mSharedPreferences == null) {
			int mode = Context.MODE_MULTI_PROCESS;
			if (Build.VERSION.SDK_INT < 11) {
				mode = Context.MODE_PRIVATE;
			}
			mSharedPreferences = getSharedPreferences(name, mode);
		}
	}

	/**
	 * 添加锁屏View
	 */
	private void addView() {
		// Called on every screen-off; the network refresh and the start broadcast run each time,
		// but the overlay is built only when none is attached.
		isLock = true;
		SharedPreferences prefreence = getSharedPreferences("location_info",
				ToolUtil.getSharePreferenceMode());
		String nexttime = getSharedPreferences("adverttime_info",
				ToolUtil.getSharePreferenceMode()).getString("adverttime", "");
		String nowtime = ToolUtil.getCurrentDatehour();

		String citycode = prefreence.getString("citycode", "");
		String lock_citycode = prefreence.getString("lock_citycode", "");

		// Fetches a fresh advert list when the city has changed since the last fetch, or when the
		// hour stamp of the last successful fetch differs from the current hour. The fetch is
		// asynchronous, so this overlay still uses the adverts already in the database.
		if (citycode.equals(lock_citycode)) {
			if (!nexttime.equals(nowtime)) {
				getPictureList();
			}
		} else {
			getPictureList();
		}

		Intent intent = new Intent("com.blueberry.action.start");
		sendBroadcast(intent);

		// mView is null only when no overlay is attached, which keeps a second screen-off from
		// stacking another window or registering the shake listener twice.
		if (mView == null) {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			shakeUtils = new ShakeListenerUtils();
			sensorManager.registerListener(shakeUtils,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);

			mTargetUri = "";
			mTargetTitle = "";
			mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = (RelativeLayout) mLayoutInflater.inflate(
					R.layout.lockscreen_activity_layout, null);

			// 定义用来显示在上层的窗口类型
			WindowManager.LayoutParams param = new WindowManager.LayoutParams();
			// A system window type, which draws above ordinary application windows and the
			// keyguard.
			param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

			param.width = WindowManager.LayoutParams.MATCH_PARENT;
			param.height = WindowManager.LayoutParams.MATCH_PARENT;
			mWinMng.addView(mView, param);
			// Runs after mView is inflated, because updateBackground looks up the image view
			// inside it.
			updateBackground();
			addLockView();
			refreshContent();
			registerTimeReceiver();

		}
		

	}

	/**
	 * Each call shows the next stored advert in turn, using a 1-based index kept in preferences so
	 * the rotation survives restarts.
	 */
	private void updateBackground() {
		readInfo();
		SharedPreferences sharedPreferences = getSharedPreferences(
				"lock_screen", ToolUtil.getSharePreferenceMode());
		int index = sharedPreferences.getInt("pic_index", 1);
		int bulitInIndex = sharedPreferences.getInt("build_pic_index", 1);
		ImageView image = (ImageView) mView.findViewById(R.id.imageview);
		// With no adverts the stored built-in index alternates: stored 1 is saved as 2 with no
		// image change, and stored 2 sets the default background and is saved as 1.
		if (mAdvertList.size() == 0) {
			if (bulitInIndex == 2) {
				image.setImageResource(R.drawable.default_lock_bg1);
				bulitInIndex = 1;
			} else {
				bulitInIndex += 1;
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("build_pic_index", bulitInIndex);
			editor.commit();
		} else {
			// Wraps the index back to the first advert; for example with three adverts a stored 4
			// becomes 1, the first advert is shown and 2 is saved.
			if (index > mAdvertList.size()) {
				index = 1;
			}
			for (int i = 0; i < mAdvertList.size(); i++) {
				if (i == (index - 1)) {
					String imageUrl = Config.image_host
							+ mAdvertList.get(i).getPreview();
					LMImageLoader mImageLoader = new LMImageLoader(this,
							R.drawable.default_lock_bg);
					mImageLoader.loadImage(this, image, imageUrl);
					mTargetUri = mAdvertList.get(i).getWebsite();
					mTargetTitle = mAdvertList.get(i).getTitle();
					mTargetID = mAdvertList.get(i).getId();
					adverttyp = mAdvertList.get(i).getAdtype();
					mTargetContent = mAdvertList.get(i).getContent();
				}
			}
			index += 1;
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("pic_index", index);
			editor.commit();
		}
	}

	private void addLockView() {
		// Both passwords are stored as MD5 hashes. A non-empty digit code takes priority over a
		// pattern, and the slide unlock is used only when neither is set.
		mTextPassword = mUserInfoPreference.getString("number_password", "");
		mDigitalPassword = mUserInfoPreference
				.getString("digital_password", "");
		mPasswordErrorTextView = (TextView) mView
				.findViewById(R.id.error_textview);
		mRootView = (PullView) mView.findViewById(R.id.root);
		mTimeLayout = (RelativeLayout) mView.findViewById(R.id.time_layout);

		lock_img_Left = (ImageView) mView.findViewById(R.id.lock_img_left);
		lock_img_Right = (ImageView) mView.findViewById(R.id.lock_img_right);

		// One animation is shared by both arrow images, fading from 0.1 to full opacity over one
		// second and back, forever.
		AlphaAnimation alphaAnimation1 = new AlphaAnimation((float) 0.1, 1.0f);
		alphaAnimation1.setDuration(1000);// 设置动画持续时间
		alphaAnimation1.setRepeatCount(Animation.INFINITE);
		alphaAnimation1.setRepeatMode(Animation.REVERSE);

		lock_img_Left.setAnimation(alphaAnimation1);
		lock_img_Right.setAnimation(alphaAnimation1);
		alphaAnimation1.start();

		if (!TextUtils.isEmpty(mTextPassword)) {
			mRootView.setTouchable(false);

			lock_img_Left.setVisibility(View.GONE);
			lock_img_Right.setVisibility(View.GONE);

			textPwdLayout = (LinearLayout) mLayoutInflater.inflate(
					R.layout.lockscreen_text_unlock_layout, null);

			RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			int margin = ToolUtil.dip2px(this, 30);
			reLayoutParams.setMargins(margin, margin, margin, margin);
			reLayoutParams.addRule(RelativeLayout.BELOW, mTimeLayout.getId());
			mRootView.addView(textPwdLayout, reLayoutParams);
			// Clears any digits left from an earlier overlay, since removeView does not reset
			// them.
			mPasswordString = "";
			mView.findViewById(R.id.one).setOnClickListener(this);
			mView.findViewById(R.id.two).setOnClickListener(this);
			mView.findViewById(R.id.three).setOnClickListener(this);
			mView.findViewById(R.id.four).setOnClickListener(this);
			mView.findViewById(R.id.five).setOnClickListener(this);
			mView.findViewById(R.id.six).setOnClickListener(this);
			mView.findViewById(R.id.seven).setOnClickListener(this);
			mView.findViewById(R.id.eight).setOnClickListener(this);
			mView.findViewById(R.id.nine).setOnClickListener(this);
			mView.findViewById(R.id.zero).setOnClickListener(this);
			mView.findViewById(R.id.cancel).setOnClickListener(this);
			mFirstRadioBtn = (RadioButton) mView.findViewById(R.id.first);
			mSecondRadioBtn = (RadioButton) mView.findViewById(R.id.second);
			mThirdRadioBtn = (RadioButton) mView.findViewById(R.id.third);
			mFourthRadioBtn = (RadioButton) mView.findViewById(R.id.fourth);
		} else if (!TextUtils.isEmpty(mDigitalPassword)) {
			mRootView.setTouchable(false);

			lock_img_Left.setVisibility(View.GONE);
			lock_img_Right.setVisibility(View.GONE);

			digitalPwdLayout = (LinearLayout) mLayoutInflater.inflate(
					R.layout.lockscreen_digital_unlcok_layout, null);
			RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			int margin = ToolUtil.dip2px(this, 40);
			reLayoutParams.topMargin = margin;
			reLayoutParams.addRule(RelativeLayout.BELOW, mTimeLayout.getId());
			mRootView.addView(digitalPwdLayout, reLayoutParams);
			mLockPatternView = (LockPatternView) mView
					.findViewById(R.id.gesturepwd_create_lockview);
			mLockPatternView
					.setOnPatternListener(mChooseNewLockPatternListener);
			mLockPatternView.setTactileFeedbackEnabled(true);
		} else {
			lock_img_Left.setVisibility(View.VISIBLE);
			lock_img_Right.setVisibility(View.VISIBLE);
			mRootView.setHandler(mHandler);
		}

	}

	/**
	 * Digit buttons append their digit and the cancel button deletes the last one.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one:
			addString("1");
			break;
		case R.id.two:
			addString("2");
			break;
		case R.id.three:
			addString("3");
			break;
		case R.id.four:
			addString("4");
			break;
		case R.id.five:
			addString("5");
			break;
		case R.id.six:
			addString("6");
			break;
		case R.id.seven:
			addString("7");
			break;
		case R.id.eight:
			addString("8");
			break;
		case R.id.nine:
			addString("9");
			break;
		case R.id.zero:
			addString("0");
			break;

		case R.id.cancel:
			cancelTextpass();
			break;

		default:
			break;
		}
	}

	/**
	 * Digits typed so far for the code unlock; addString empties it on a wrong code, so it never
	 * grows past four characters.
	 */
	String mPasswordString = "";

	private void addString(String character) {
		mPasswordString += character;
		updateTextPwd(mPasswordString);
		// The code is checked only at exactly four digits, by hashing the typed string and
		// comparing it with the stored hash.
		if (mPasswordString.length() == 4) {
			if (mTextPassword.equals(MD5Util.getMD5String(mPasswordString))) {

				removeView();
				isLock = false;
				String userid = getSharedPreferences("info", MODE_PRIVATE).getString("id",
						"");
				if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(mTargetID)) {
					ToolUtil.addScore(LockScreenService.this, userid,
							Config.RIGHT_SLIP_URL, mTargetID, "2");
				}

			} else {
				// A wrong code clears the input and shakes the error text 6dp sideways, two full
				// cycles over 400 ms.
				mPasswordString = "";
				updateTextPwd(mPasswordString);
				mPasswordErrorTextView.setVisibility(View.VISIBLE);
				TranslateAnimation anim = new TranslateAnimation(0, ToolUtil
						.dip2px(this, 6), 0, 0);
				anim.setInterpolator(new CycleInterpolator(2));
				anim.setDuration(400);
				mPasswordErrorTextView.startAnimation(anim);
			}
		}
	}

	/**
	 * Does nothing on empty input; otherwise drops the last digit and refreshes the indicators.
	 */
	public void cancelTextpass() {
		if (mPasswordString == null || mPasswordString.length() == 0) {
			return;
		}
		if (mPasswordString.length() == 1) {
			mPasswordString = "";
		} else {
			mPasswordString = mPasswordString.substring(0, mPasswordString
					.length() - 1);
		}
		updateTextPwd(mPasswordString);
	}

	/**
	 * Checks the first n of the four indicator buttons for n typed digits and leaves the rest
	 * unchecked.
	 */
	private void updateTextPwd(String password) {
		int pwdLength = password.length();
		if (pwdLength == 0) {
			mFirstRadioBtn.setChecked(false);
			mSecondRadioBtn.setChecked(false);
			mThirdRadioBtn.setChecked(false);
			mFourthRadioBtn.setChecked(false);
		} else if (pwdLength == 1) {
			mFirstRadioBtn.setChecked(true);
			mSecondRadioBtn.setChecked(false);
			mThirdRadioBtn.setChecked(false);
			mFourthRadioBtn.setChecked(false);
		} else if (pwdLength == 2) {
			mFirstRadioBtn.setChecked(true);
			mSecondRadioBtn.setChecked(true);
			mThirdRadioBtn.setChecked(false);
			mFourthRadioBtn.setChecked(false);
		} else if (pwdLength == 3) {
			mFirstRadioBtn.setChecked(true);
			mSecondRadioBtn.setChecked(true);
			mThirdRadioBtn.setChecked(true);
			mFourthRadioBtn.setChecked(false);
		} else if (pwdLength == 4) {
			mFirstRadioBtn.setChecked(true);
			mSecondRadioBtn.setChecked(true);
			mThirdRadioBtn.setChecked(true);
			mFourthRadioBtn.setChecked(true);
		}
	}

	/**
	 * Clears a wrong pattern from the view; it is posted with a delay so the user can see the
	 * wrong drawing first.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		// Cancels a pending clear so a new drawing is not wiped while it is still being drawn.
		public void onPatternStart() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {

			if (pattern != null) {

				// The stored value must be the MD5 of the same toString form of the cell list, so
				// matching depends on that string form staying the same.
				if (mDigitalPassword.equals(MD5Util.getMD5String(pattern
						.toString()))) {
					removeView();
					isLock = false;
					String userid = getSharedPreferences("info", MODE_PRIVATE).getString(
							"id", "");
					if (!TextUtils.isEmpty(userid)
							&& !TextUtils.isEmpty(mTargetID)) {
						ToolUtil.addScore(LockScreenService.this, userid,
								Config.RIGHT_SLIP_URL, mTargetID, "2");
					}

				} else {
					mPasswordErrorTextView.setVisibility(View.VISIBLE);
					mPasswordErrorTextView.setText("密码错误，请重试");

					TranslateAnimation anim = new TranslateAnimation(0,
							ToolUtil.dip2px(LockScreenService.this, 6), 0, 0);
					anim.setInterpolator(new CycleInterpolator(2));
					anim.setDuration(400);
					mPasswordErrorTextView.startAnimation(anim);

					mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					postClearPatternRunnable();
				}
			}
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

		}

	};

	/**
	 * Removing first keeps at most one clear pending, one second after the latest wrong attempt.
	 */
	private void postClearPatternRunnable() {
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
		mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
	}

	/**
	 * Sends the lock action each time the overlay is removed, the counterpart of the start action
	 * sent in addView.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent("com.blueberry.action.lock");
		sendBroadcast(intent);
	}

	/**
	 * Called once when the overlay is built and then on every minute tick.
	 */
	@SuppressWarnings("deprecation")
	private void refreshContent() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar months start at 0, so 1 is added; month index 2 becomes "03".
		String month = String.format("%02d", c.get(Calendar.MONTH) + 1);// 月
		String day = String.format("%02d", c.get(Calendar.DATE));
		String way = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		String hour = String.format("%02d", c.get(Calendar.HOUR_OF_DAY));
		String minute = String.format("%02d", c.get(Calendar.MINUTE));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, mapped here to the Chinese weekday
		// character.
		if ("1".equals(way)) {
			way = "日";
		} else if ("2".equals(way)) {
			way = "一";
		} else if ("3".equals(way)) {
			way = "二";
		} else if ("4".equals(way)) {
			way = "三";
		} else if ("5".equals(way)) {
			way = "四";
		} else if ("6".equals(way)) {
			way = "五";
		} else if ("7".equals(way)) {
			way = "六";
		}

		mTimeView = (TextView) mView.findViewById(R.id.time);
		mTimeView.setTypeface(mTypeFace);
		mDateView = (TextView) mView.findViewById(R.id.date);
		mLMBView = (TextView) mView.findViewById(R.id.lmb);
		mLMBView.setVisibility(View.GONE);
		String date = year + "-" + month + "-" + day + " 周" + way;
		String time = hour + ":" + minute;
		mDateView.setText(date);
		mTimeView.setText(time);

		String lmb = getSharedPreferences("info",
				ToolUtil.getSharePreferenceMode()).getString("remain_total", "");
		if (!TextUtils.isEmpty(lmb)) {
			mLMBView.setText("我的蓝莓币: " + lmb);
		}

	}

	List<AdvertInfo> mAdvertList = new ArrayList<AdvertInfo>();

	/**
	 * Keeps only adverts with position "009", the position getPictureList gives every fetched
	 * lock-screen advert. A null result from the database leaves the previous list unchanged.
	 */
	private void readInfo() {
		List<AdvertInfo> advertList = mAdvertInfoDao.loadAll();
		if (advertList != null) {
			mAdvertList.clear();
			for (int i = 0; i < advertList.size(); i++) {
				if (advertList.get(i).getPositionId()
						.equals("009")) {
					mAdvertList.add(advertList.get(i));
				}
			}
		}

	}

	/**
	 * Safe to call more than once: the null checks skip what is already gone, and isLock is not
	 * touched here.
	 */
	public void removeView() {
		if (mView != null) {
			mWinMng.removeView(mView);
			mView = null;
			Log.e(TAG, "关闭锁屏页面");
		}
		if (sensorManager != null) {
			sensorManager.unregisterListener(shakeUtils);
			sensorManager = null;
		}
		sendBroadcast();
		unregisterTimeReceiver();
	}

	// 监听锁屏事件的广播接收器

	private BroadcastReceiver mScreenOnOrOffReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// The system keyguard is updated on every screen on and off from the user's lock
			// setting, which defaults to on.
			boolean mIsLockScreenOn = mUserInfoPreference.getBoolean(
					"setting_lock_check", true);
			ToolUtil.closeSystemKeyguard(LockScreenService.this,
					mIsLockScreenOn);

			// The overlay is added at screen-off so it is already in place when the screen turns
			// back on. It is skipped during a ringing or active call.
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {

				// 判断锁屏开关是否已打开

				if (getApplicationContext().getSharedPreferences("info",
						ToolUtil.getSharePreferenceMode()).getBoolean(
						"setting_lock_check", true)) {

					if (mTelephonyManager == null) {
						mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					}

					if (mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
						addView();
					}

				}
			}
		}

	};

	/**
	 * Also registers the call-state listener that hides the overlay for an incoming call and
	 * brings it back afterwards.
	 */
	public void registerReceiver() {

		IntentFilter mScreenOnOrOffFilter = new IntentFilter();

		mScreenOnOrOffFilter.addAction(Intent.ACTION_SCREEN_OFF);

		mScreenOnOrOffFilter.addAction(Intent.ACTION_SCREEN_ON);

		this.registerReceiver(mScreenOnOrOffReceiver, mScreenOnOrOffFilter);

		isRegisterScreenReceiver = true;

		TelephonyManager telManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);

		PhoneStateListener listener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

				switch (state) {

				case TelephonyManager.CALL_STATE_IDLE:

					if (getApplicationContext().getSharedPreferences("info",
							ToolUtil.getSharePreferenceMode()).getBoolean(
							"setting_lock_check", true)) {

						// Restores the overlay only after a ringing call hid it, and only if the
						// user did not unlock in between.
						if (isNeedShowLockScreen) {
							isNeedShowLockScreen = false;
							if (isLock) {

								addView();
							}
						}

					}

					break;

				// Removes the overlay but leaves isLock true and marks it for restoring, so the
				// idle branch adds it again once the call ends.
				case TelephonyManager.CALL_STATE_RINGING:

					isNeedShowLockScreen = true;
					if (isLock) {

						removeView();
					}

					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:

					break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}

		};

		telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	boolean isNeedShowLockScreen = false;

	boolean isRegisterScreenReceiver = false;

	/**
	 * The flag prevents unregistering twice, which would throw IllegalArgumentException.
	 */
	public void unregisterReceiver() {

		if (mScreenOnOrOffReceiver != null && isRegisterScreenReceiver) {

			unregisterReceiver(mScreenOnOrOffReceiver);
			isRegisterScreenReceiver = false;
		}

	}

	boolean isRegisterTimeReceiver = false;

	/**
	 * TIME_TICK arrives once a minute and can only be received by a receiver registered in code.
	 * The receiver is registered only when an overlay is built and unregistered in removeView.
	 */
	public void registerTimeReceiver() {

		IntentFilter mScreenOnOrOffFilter = new IntentFilter();

		mScreenOnOrOffFilter.addAction(Intent.ACTION_TIME_TICK);

		this.registerReceiver(mTimeReceiver, mScreenOnOrOffFilter);

		isRegisterTimeReceiver = true;

	}

	public void unregisterTimeReceiver() {

		if (mTimeReceiver != null && isRegisterTimeReceiver) {

			unregisterReceiver(mTimeReceiver);
			isRegisterTimeReceiver = false;
		}

	}

	private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_TICK)) {

				refreshContent();

			}
		}
	};

	/**
	 * Returns null, so the service cannot be bound and runs only as a started service.
	 */
	public IBinder onBind(Intent intent) {

		return null;
	}

	/**
	 * The "info" preferences, which hold the user id, token, both password hashes and the
	 * lock-screen switch.
	 */
	private SharedPreferences mUserInfoPreference;

	public String getTopActivity() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			return (runningTaskInfos.get(0).topActivity).toString();
		} else
			return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	public void onDestroy() {

		super.onDestroy();

		unregisterReceiver();

		// Starts the service again right after it is destroyed, so the screen receivers are
		// registered anew in onCreate.
		Intent startIntent = new Intent(this, LockScreenService.class);

		startService(startIntent);
	}

	/**
	 * A single worker thread, so queued image downloads run one after another.
	 */
	ExecutorService exec = Executors.newFixedThreadPool(1);

	private void getPictureList() {
		Map<String, String> parameters = new HashMap<String, String>();
		SharedPreferences locationPrefreence = getSharedPreferences(
				"location_info", ToolUtil.getSharePreferenceMode());
		String cityCode = locationPrefreence.getString("citycode", "");
		// Saves the city before the request is sent, so addView will not refetch for the same city
		// even if this request fails.
		locationPrefreence.edit().putString("lock_citycode", cityCode).commit();
		parameters.put("areaId", cityCode);
		parameters.put("eventType", "50");
		HttpRequest.getInstance(LockScreenService.this).requestJSON(
				new CallBack<JSONObject>() {

					@Override
					public void onError(VolleyError error) {

					}

					@Override
					public void onComplete(boolean isSuccess,
							JSONObject jsonObject) {
						if (isSuccess) {
							SharedPreferences locationPrefreence = getSharedPreferences(
									"adverttime_info",
									ToolUtil.getSharePreferenceMode());

							// The hour stamp is written only on success, so a failed fetch is
							// retried at the next screen-off.
							locationPrefreence
									.edit()
									.putString("adverttime",
											ToolUtil.getCurrentDatehour())
									.commit();

							String objStr = jsonObject.getString("rows");

							final List<AdvertInfo> tempAds = JSONArray
									.parseArray(objStr, AdvertInfo.class);

							if (mAdvertList != null) {
								// Replaces the stored adverts in one transaction. The previous
								// entries are deleted and each new one is saved with position
								// "009" so readInfo finds it. When parsing gives null, the
								// existing list is written back unchanged.
								mAdvertInfoDao.getSession().runInTx(
										new Runnable() {
											public void run() {
												if (tempAds != null) {
													mAdvertInfoDao
															.deleteInTx(mAdvertList);
													mAdvertList.clear();
													mAdvertList.addAll(tempAds);
												}
												for (int i = 0; i < mAdvertList
														.size(); i++) {
													mAdvertList
															.get(i)
															.setPositionId(
																	"009");
													mAdvertInfoDao
															.insertOrReplace(mAdvertList
																	.get(i));
												}
											}

										});
							}
						}
					}
				}, Config.LOCK_URL, parameters);
	}

	private void downloadLockScreenPicture() {
		for (int i = 0; i < mAdvertList.size(); i++) {

			final String imageUrl = Config.image_host
					+ mAdvertList.get(i).getPreview();
			exec.execute(new Thread() {
				@Override
				public void run() {
					if (imageUrl != null) {
						try {
							String fileName = MD5Util.getMD5String(imageUrl);
							if (ToolUtil.checkSDCard()
									&& ToolUtil.newFolder(LOCK_PATH)) {
								File file = new File(LOCK_PATH, fileName);
								if (file != null && file.exists()) {
									updateDownloadState(imageUrl);
								} else {
									if (ToolUtil
											.verifyNetwork(LockScreenService.this)) {
										getImage(new URL(imageUrl), file);
									}
								}
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Creates the file if needed and writes the whole array; returns true only when every write
	 * and flush succeeded.
	 */
	private boolean writeBitmapToCache(byte[] imgData, File file) {
		if (file != null) {
			FileOutputStream fos = null;
			BufferedOutputStream outPutBuffer = null;
			try {
				if (!file.exists())
					file.createNewFile();
				fos = new FileOutputStream(file);
				outPutBuffer = new BufferedOutputStream(fos);
				outPutBuffer.write(imgData);
				outPutBuffer.flush();
				fos.flush();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (outPutBuffer != null) {
						outPutBuffer.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Reads the response in 512-byte chunks into an array sized from Content-Length, and then
	 * caches it to the file. When the length is unknown, nothing is read and null is returned.
	 */
	private byte[] getImage(URL path, File file) throws Exception {
		HttpURLConnection conn = null;
		InputStream is = null;
		byte[] imgData = null;
		int readLen = -1;
		int destPos = 0;
		try {
			conn = (HttpURLConnection) path.openConnection();
			is = conn.getInputStream();
			int length = conn.getContentLength();
			if (length != -1) {
				imgData = new byte[length];
				byte[] temp = new byte[512];
				while ((readLen = is.read(temp)) > 0) {
					System.arraycopy(temp, 0, imgData, destPos, readLen);
					destPos += readLen;
				}
				if (file != null) {
					if (writeBitmapToCache(imgData, file)) {
						updateDownloadState(path.toString());
					}
				}
			}
			if (is != null) {
				is.close();
				is = null;
			}
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError o) {

		}
		return imgData;
	}

	/**
	 * Finds adverts whose full image URL matches and marks each one as downloaded in the database.
	 */
	private void updateDownloadState(String url) {
		for (int i = 0; i < mAdvertList.size(); i++) {
			if (url.equals(Config.image_host + mAdvertList.get(i).getPreview())) {
				final int index = i;
				mAdvertInfoDao.getSession().runInTx(new Runnable() {
					public void run() {
						mAdvertList.get(index).setIsdownload("1");
						mAdvertInfoDao.insertOrReplace(mAdvertList.get(index));
					}

				});
			}
		}
	}

}
