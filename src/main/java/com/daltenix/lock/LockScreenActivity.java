/*
 * Shows a full-screen lock view over the keyguard with a rotating background picture, the time and
 * date, and an optional four-digit or pattern unlock. Picture records come from a local store
 * filtered to position "009", are refreshed from a server on each creation, and are downloaded one
 * by one into a cache folder named by the MD5 of each image URL; only pictures flagged as
 * downloaded are shown. Shaking the phone cycles the background, a minute tick redraws the clock,
 * and an incoming call dismisses the lock. Once the user unlocks, a pull gesture reaches the
 * shared handler, which finishes the activity and then either reports a score or opens the
 * picture's target.
 */
package com.daltenix.lock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.app.BlueBerryApplication;
import com.daltenix.blueberry.R;
import com.daltenix.dao.AdvertInfo;
import com.daltenix.dao.AdvertInfoDao;
import com.daltenix.util.Config;
import com.daltenix.util.MD5Util;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LockPatternView;
import com.daltenix.view.PullView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The lock view is attached either as the content view or directly to the WindowManager, and
 * mViewAddedToWm records which path was taken so teardown undoes only that one.
 */
public class LockScreenActivity extends Activity implements View.OnClickListener {

    /**
     * Cache folder for downloaded lock pictures; each file in it is named by the MD5 of the full
     * image URL, so the writer and the reader must build the URL in exactly the same way.
     */
    final String LOCK_PATH = Environment.getExternalStorageDirectory()
            + "/blueberry/lockscreen/";
    LayoutInflater mLayoutInflater;

    View view;
    TextView mTimeView;
    TextView mDateView;
    TextView mLMBView;
    PullView mRootView;

    RelativeLayout mTimeLayout;
    Typeface mTypeFace;
    AdvertInfoDao mAdvertInfoDao;
    /**
     * Target of the picture on screen, set by updateBackground only when a cached picture decodes;
     * the handler reads these to decide what to open and whether to report a score.
     */
    String mTargetUri = "";
    String mTargetTitle = "";
    String mTargetID = "";
    SensorManager sensorManager = null;
    private TelephonyManager mTelephonyManager;

    private SharedPreferences mUserInfoPreference;

    static final String TAG = "LockScreenActivity";

    /**
     * Passed as both value and mask to setFlags in onCreate, so only this bit of the window flags
     * changes.
     */
    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
    /**
     * Static, so one receiver is shared by every instance of the activity.
     */
    private static HomeWatcherReceiver mHomeKeyReceiver = null;

    private LockPatternView mLockPatternView;

    String mDigitalPassword;
    String mTextPassword;

    private ShakeListenerUtils shakeUtils;

    /**
     * True only after mWm.addView succeeds; onDestroy checks it before calling removeView, which
     * would fail for a view the WindowManager never added.
     */
    private boolean mViewAddedToWm = false;
    private PhoneStateListener mPhoneStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These two flags let the activity appear above the system keyguard and dismiss it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(
                FLAG_HOMEKEY_DISPATCHED,
                FLAG_HOMEKEY_DISPATCHED);

        // Kept local, because onDestroy fetches the WindowManager again when it has to remove the
        // view.
        WindowManager mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mAdvertInfoDao = BlueBerryApplication.getDaoSession(this)
                .getAdvertInfoDao();
        mTypeFace = Typeface.createFromAsset(getAssets(),
                "Helvetica.otf");
        // Holds the hashed unlock secrets and the user id that addLockView and the handler read
        // later, so it must be loaded before addLockView runs.
        mUserInfoPreference = getSharedPreferences("info",
                ToolUtil.getSharePreferenceMode());

        // Inflated without a parent because it becomes either the activity content or a top-level
        // window added to the WindowManager.
        view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.lockscreen_activity_layout, null);

        // Full-screen, system-level overlay parameters, used only when the view is added to the
        // WindowManager rather than set as content.
        WindowManager.LayoutParams lockViewLayoutParams = new WindowManager.LayoutParams();
        lockViewLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lockViewLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        lockViewLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        lockViewLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // On devices whose manufacturer or model matches these strings the view goes in as
        // ordinary activity content; every other device gets the system overlay window.
        if (Build.MANUFACTURER.contains("Xiaomi")
                || Build.MODEL.contains("SM-N9009")
                || Build.MODEL.contains("GT-I9508")) {
            setContentView(view);
        } else {
            mWm.addView(view, lockViewLayoutParams);
            mViewAddedToWm = true;
        }

        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // 加速度感应器
        shakeUtils = new ShakeListenerUtils();
        // Strong readings from this sensor make ShakeListenerUtils cycle the background; the
        // listener stays registered until removeView or onDestroy unregisters it.
        sensorManager.registerListener(shakeUtils,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // Setup order: listeners first, then the locally stored pictures, then an asynchronous
        // server refresh that only affects later background changes, then the first background,
        // the unlock UI and the clock text, and finally the broadcast receivers.
        setupView();
        readInfo();
        getPictureList();

        updateBackground();
        addLockView();
        refreshContent();

        registerReceiver();
        registerTimeReceiver();
    }

    /**
     * Sets the activity as click handler for the root view; onClick ignores that id through its
     * default branch.
     */
    private void setupView() {
        view.findViewById(R.id.root).setOnClickListener(this);

    }

    /**
     * Picks the next background and stores the rotation position, so every call, at creation or on
     * a shake, moves one step further. It reloads the list first so that download flags written by
     * worker threads are seen.
     */
    private void updateBackground() {
        readInfo();
        SharedPreferences sharedPreferences = getSharedPreferences(
                "lock_screen", ToolUtil.getSharePreferenceMode());
        // pic_index is a 1-based position in mAdvertList; build_pic_index counts calls for the
        // case with no stored pictures.
        int index = sharedPreferences.getInt("pic_index", 1);
        int bulitInIndex = sharedPreferences.getInt("build_pic_index", 1);
        ImageView image = (ImageView) view.findViewById(R.id.imageview);
        // When stored pictures exist, only the entry at pic_index is considered, and only if its
        // isdownload flag is "1"; otherwise the image view keeps whatever it showed before.
        if (mAdvertList.size() != 0) {
            // Wraps the rotation: with 3 pictures and a stored index of 4, index becomes 1,
            // picture 0 is tried and 2 is saved.
            if (index > mAdvertList.size()) {
                index = 1;
            }
            for (int i = 0; i < mAdvertList.size(); i++) {
                if (i == index - 1 && !TextUtils.isEmpty(mAdvertList.get(i).getIsdownload()) && mAdvertList.get(i).getIsdownload().equals("1")) {
                    byte[] imageData = null;
                    String imageUrl = Config.image_host
                            + mAdvertList.get(i).getPreview();
                    // Rebuilds the cache file name exactly as downloadLockScreenPicture does, MD5
                    // of image_host plus the preview path.
                    String fileName = MD5Util.getMD5String(imageUrl);
                    try {
                        // A missing or unreadable file is only logged; imageData stays null and
                        // the background is left unchanged.
                        FileInputStream fin = new FileInputStream(LOCK_PATH + fileName);
                        int length = fin.available();
                        byte[] buffer = new byte[length];
                        fin.read(buffer);
                        fin.close();

                        imageData = buffer;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The target fields change only when the bitmap decodes, so a broken file
                    // never points a pull gesture at the wrong picture.
                    if (imageData != null) {
                        Bitmap bitamp = BitmapFactory.decodeByteArray(
                                imageData, 0, imageData.length);
                        if (bitamp != null) {
                            image.setImageBitmap(bitamp);
                            mTargetUri = mAdvertList.get(i).getWebsite();
                            mTargetTitle = mAdvertList.get(i).getTitle();
                            mTargetID = mAdvertList.get(i).getId();
                        }
                    }

                    break;
                }
            }
            // The index is increased even when no picture was shown, so an undownloaded entry is
            // skipped on the next call.
            index += 1;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("pic_index", index);
            editor.commit();

        } else {
            // With no stored pictures the built-in image is set only on every second call: a
            // stored 1 becomes 2 with no change, then a stored 2 sets the image and goes back to
            // 1.
            if (bulitInIndex == 2) {
                image.setImageResource(R.drawable.default_lock_bg1);
                bulitInIndex = 1;
            } else {
                bulitInIndex += 1;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("build_pic_index", bulitInIndex);
            editor.commit();
        }
    }

    /**
     * At most one of these is inflated, matching the kind of unlock secret that is set.
     */
    private LinearLayout textPwdLayout = null;
    private LinearLayout digitalPwdLayout = null;

    /**
     * Builds the unlock UI from the stored secrets: the four-digit code wins if both are set, then
     * the pattern, and with neither the handler is given to PullView at once. In the two secret
     * cases root touch is disabled and the handler is handed over only after a correct entry, so
     * the lock cannot be pulled away first.
     */
    private void addLockView() {
        mLayoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Both preferences hold MD5 strings, which addString and the pattern listener compare
        // against; an empty string means that kind of secret is not set.
        mTextPassword = mUserInfoPreference.getString("number_password", "");
        mDigitalPassword = mUserInfoPreference
                .getString("digital_password", "");

        mPasswordErrorTextView = (TextView) view.findViewById(R.id.error_textview);
        this.mRootView = (PullView) view.findViewById(R.id.root);
        mTimeLayout = (RelativeLayout) view.findViewById(R.id.time_layout);

        if (!TextUtils.isEmpty(mTextPassword)) { // 文字密码
            this.mRootView.setTouchable(false);
            textPwdLayout = (LinearLayout) mLayoutInflater.inflate(
                    R.layout.lockscreen_text_unlock_layout, null);

            android.widget.RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // A 30 dp margin on every side, and placement below the time block so the keypad does
            // not cover the clock.
            int margin = ToolUtil.dip2px(this, 30);//整个布局区分隔区域
            reLayoutParams.setMargins(margin, margin, margin, margin);
            reLayoutParams.addRule(RelativeLayout.BELOW, mTimeLayout.getId());
            mRootView.addView(textPwdLayout, reLayoutParams);

            // Clears any digits typed earlier so entry starts at zero dots.
            mPasswordString = "";
            view.findViewById(R.id.one).setOnClickListener(this);
            view.findViewById(R.id.two).setOnClickListener(this);
            view.findViewById(R.id.three).setOnClickListener(this);
            view.findViewById(R.id.four).setOnClickListener(this);
            view.findViewById(R.id.five).setOnClickListener(this);
            view.findViewById(R.id.six).setOnClickListener(this);
            view.findViewById(R.id.seven).setOnClickListener(this);
            view.findViewById(R.id.eight).setOnClickListener(this);
            view.findViewById(R.id.nine).setOnClickListener(this);
            view.findViewById(R.id.zero).setOnClickListener(this);

            // These four buttons act as the progress dots that updateTextPwd fills.
            mFirstRadioBtn = (RadioButton) view.findViewById(R.id.first);
            mSecondRadioBtn = (RadioButton) view.findViewById(R.id.second);
            mThirdRadioBtn = (RadioButton) view.findViewById(R.id.third);
            mFourthRadioBtn = (RadioButton) view.findViewById(R.id.fourth);
        } else if (!TextUtils.isEmpty(mDigitalPassword)) { // 数字密码
            this.mRootView.setTouchable(false);
            digitalPwdLayout = (LinearLayout) mLayoutInflater.inflate(
                    R.layout.lockscreen_digital_unlcok_layout, null);

            android.widget.RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int margin = ToolUtil.dip2px(this, 40);
            reLayoutParams.topMargin = margin;
            reLayoutParams.addRule(RelativeLayout.BELOW, mTimeLayout.getId());
            mRootView.addView(digitalPwdLayout, reLayoutParams);

            // The pattern view sits inside digitalPwdLayout, which is already in the tree under
            // view, so the lookup through view finds it.
            mLockPatternView = (LockPatternView) view.findViewById(R.id.gesturepwd_create_lockview);
            mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
            mLockPatternView.setTactileFeedbackEnabled(true);
        } else { // 没设密码
            PullView.setHandler(mHandler);
        }
    }

    /**
     * Only the ten digit keys have a case; each appends its digit through addString.
     */
    @Override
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

            default:
                break;
        }
    }

    /**
     * Digits typed so far; addString keeps its length between 0 and 4 by resetting after the
     * fourth digit.
     */
    String mPasswordString = "";
    TextView mPasswordErrorTextView;
    RadioButton mFirstRadioBtn;
    RadioButton mSecondRadioBtn;
    RadioButton mThirdRadioBtn;
    RadioButton mFourthRadioBtn;

    /**
     * Appends one digit, updates the dots, and checks the code once four digits are in. For a
     * stored hash of "1234", typing 1, 2, 3, 4 matches, removes the keypad and enables pulling;
     * any other four digits reset the entry and shake the error text.
     */
    private void addString(String character) {
        mPasswordString += character;
        updateTextPwd(mPasswordString);

        if (mPasswordString.length() == 4) {
            // Only the MD5 of the entered digits is compared, so the stored value must be the hash
            // of a four-character string.
            if (mTextPassword.equals(MD5Util.getMD5String(mPasswordString))) {
                mRootView.removeView(textPwdLayout);
                this.mRootView.setTouchable(true);
                PullView.setHandler(mHandler);
            } else {
                // The entry is cleared before the dots are redrawn, so all four dots go empty
                // after a wrong code.
                mPasswordString = "";
                updateTextPwd(mPasswordString);
                mPasswordErrorTextView.setVisibility(View.VISIBLE);
                // Moves the error text 6 dp sideways, with two full cycles in 400 ms, giving a
                // short shake.
                TranslateAnimation anim = new TranslateAnimation(0, ToolUtil.dip2px(this, 6), 0, 0);
                anim.setInterpolator(new CycleInterpolator(2));
                anim.setDuration(400);
                mPasswordErrorTextView.startAnimation(anim);
            }
        }
    }

    /**
     * Checks the first pwdLength dots and clears the rest; a length above 4 leaves them as they
     * are, which addString never lets happen.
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
     * Checks a finished pattern against the stored hash and, on a mismatch, shows the error and
     * schedules the pattern to be cleared.
     */
    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Cancels a pending clear so a new attempt drawn within a second of a wrong one is not
            // wiped mid-stroke.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                // The hash is taken over the list's toString form, so the stored value only
                // matches a pattern whose Cell text comes out the same as when it was saved.
                if (mDigitalPassword.equals(MD5Util.getMD5String(pattern
                        .toString()))) {
                    mRootView.removeView(digitalPwdLayout);
                    mRootView.setTouchable(true);
                    PullView.setHandler(mHandler);
                } else {

                    mPasswordErrorTextView.setVisibility(View.VISIBLE);
                    mPasswordErrorTextView.setText("密码错误，请重试");
                    TranslateAnimation anim = new TranslateAnimation(0, ToolUtil.dip2px(LockScreenActivity.this, 6), 0, 0);
                    anim.setInterpolator(new CycleInterpolator(2));
                    anim.setDuration(400);
                    mPasswordErrorTextView.startAnimation(anim);
                    // Draws the wrong pattern in its error style until the delayed clear runs.
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    postClearPatternRunnable();
                }
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }
    };

    /**
     * Removing first keeps at most one clear pending, so it always fires one second after the
     * latest wrong pattern.
     */
    private void postClearPatternRunnable() {
        mLockPatternView.removeCallbacks(mClearPatternRunnable);
        mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
    }

    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    /**
     * Receives the result of a pull gesture once PullView has this handler; both handled cases
     * finish the lock first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 1 only dismisses, then reports a score with type "2" when both a user id
                // and a picture id are present.
                case 1:
                    removeView();
                    String userid = getSharedPreferences("info", MODE_PRIVATE).getString(
                            "id", "");
                    // No score is sent without a user id or when the shown background was not a
                    // downloaded picture, because mTargetID is then empty.
                    if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(mTargetID)) {
                        ToolUtil.addScore(LockScreenActivity.this,
                                userid, Config.RIGHT_SLIP_URL, mTargetID, "2");
                    }
                    break;
                // Case 2 dismisses and opens something: the picture's link in BrowserActivity if
                // it has one, a fixed store page if no picture is shown, or MainActivity for a
                // picture without a link.
                case 2:
                    removeView();
                    // NEW_TASK is set because the activity is finishing when these starts run.
                    if (!TextUtils.isEmpty(mTargetUri)) {
                        Intent intent_url = new Intent(LockScreenActivity.this, BrowserActivity.class);
                        intent_url.putExtra("url", mTargetUri);
                        intent_url.putExtra("title", mTargetTitle);
                        intent_url.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent_url);
                    } else {
                        if (TextUtils.isEmpty(mTargetID)) {
                            Intent intent_url = new Intent(LockScreenActivity.this, BrowserActivity.class);
                            intent_url.putExtra("url", "http://www.mall.example");
                            intent_url.putExtra("title", "蓝莓商城");
                            intent_url.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent_url);
                        } else {
                            Intent intent = new Intent(LockScreenActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                    // Reports a score with type "1" after the navigation, under the same user-id
                    // and picture-id checks as case 1.
                    String uid = getSharedPreferences("info", MODE_PRIVATE).getString(
                            "id", "");
                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(mTargetID)) {
                        ToolUtil.addScore(LockScreenActivity.this,
                                uid, Config.GETSCORE_URL, mTargetID, "1");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Redraws the date, the time and the balance text; called once at creation and then on every
     * minute tick.
     */
    private void refreshContent() {

        Calendar c = Calendar.getInstance();
        // The fields are read in the fixed GMT+8 zone, whatever the device's own zone is.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar months run from 0, hence the +1; month, day and minute are padded to two
        // digits.
        String month = String.format("%02d", c.get(Calendar.MONTH) + 1);
        String day = String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
        String way = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        // The hour is not padded, so 9:05 shows as "9:05" and not "09:05".
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String minute = String.format("%02d", c.get(Calendar.MINUTE));
        // DAY_OF_WEEK is 1 for Sunday up to 7 for Saturday, so each value maps to its own weekday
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

        // The views are looked up again on every call; the lookup is cheap and the fields simply
        // get the same views.
        mTimeView = (TextView) view.findViewById(R.id.time);
        mTimeView.setTypeface(mTypeFace);
        mDateView = (TextView) view.findViewById(R.id.date);
        mLMBView = (TextView) view.findViewById(R.id.lmb);

        String date = year + "-" + month + "-" + day + " " + "周" + way;
        String time = hour + ":" + minute;

        mDateView.setText(date);
        mTimeView.setText(time);

        // Empty or missing remain_total leaves the lmb text as it was, not cleared.
        String lmb = getSharedPreferences("info",
                ToolUtil.getSharePreferenceMode()).getString("remain_total", "");
        if (!TextUtils.isEmpty(lmb)) {
            mLMBView.setText("我的蓝莓币: " + lmb);
        }
    }

    /**
     * Shared list of picture records for position "009", filled by readInfo, replaced by the
     * server refresh and read by the download worker thread.
     */
    List<AdvertInfo> mAdvertList = new ArrayList<AdvertInfo>();

    /**
     * Reloads mAdvertList with the stored records whose position id is "009"; the list is left
     * untouched if the store returns null.
     */
    private void readInfo() {
        List<AdvertInfo> advertList = mAdvertInfoDao.loadAll();

        if (advertList != null) {
            mAdvertList.clear();
            for (int i = 0; i < advertList.size(); i++) {
                if (advertList.get(i).getPositionId().equals("009")) {
                    mAdvertList.add(advertList.get(i));
                }
            }
        }

    }

    /**
     * Counts strong accelerometer readings and changes the background on every sixth one.
     */
    public class ShakeListenerUtils implements SensorEventListener {
        /**
         * Starts at 0 and reaches 5 after five strong readings; the sixth then triggers, and the
         * reset to -1 plus the increment that follows bring it back to 0.
         */
        int shake_count = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            // values[0]:X轴, values[1]:Y轴, values[2]:Z轴
            float[] values = event.values;

            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // A reading counts when any single axis is above 17 in absolute value; at rest
                // gravity gives about 9.8 on one axis, so only sharp movement passes.
                if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
                        .abs(values[2]) > 17)) {
                    if (shake_count > 4) {
                        shake_count = -1;
                        updateBackground();
                    }
                    shake_count += 1;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }

    /**
     * Finishes the activity and stops the shake listener and minute tick at once rather than
     * waiting for onDestroy.
     */
    public void removeView() {
        finish();

        // Nulling the manager makes the same check in onDestroy skip, so the listener is
        // unregistered only once.
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeUtils);
            sensorManager = null;
        }

        unregisterTimeReceiver();
    }

    /**
     * Guards unregisterReceiver, which throws for a receiver that is not registered.
     */
    boolean isRegisterScreenReceiver = false;
    /**
     * Set when a call rings while the lock view exists, and cleared when the line goes idle with
     * the lock setting on.
     */
    boolean isNeedShowLockScreen = false;

    /**
     * Reads the lock setting and call state when the screen turns off; setting_lock_check counts
     * as on when it was never saved.
     */
    private BroadcastReceiver mScreenOnOrOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                boolean isOpen = getApplicationContext().getSharedPreferences("info",
                        ToolUtil.getSharePreferenceMode()).getBoolean("setting_lock_check", true);
                if (isOpen) {
                    if (mTelephonyManager == null) {
                        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    }
                    int state = mTelephonyManager.getCallState();
                    if (state == TelephonyManager.CALL_STATE_IDLE) {
                    }
                }
            }
        }
    };

    /**
     * Registers the screen-off receiver and a call-state listener; the listener is kept in
     * mPhoneStateListener so onDestroy can stop it.
     */
    public void registerReceiver() {
        IntentFilter mScreenOnOrOffFilter = new IntentFilter();
        mScreenOnOrOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOnOrOffReceiver, mScreenOnOrOffFilter);
        isRegisterScreenReceiver = true;

        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    // Idle means no call in progress.
                    case TelephonyManager.CALL_STATE_IDLE:
                        boolean isOpen = getApplicationContext()
                                .getSharedPreferences("info",
                                        ToolUtil.getSharePreferenceMode())
                                .getBoolean("setting_lock_check", true);
                        if (isOpen) { // 锁屏开启
                            if (isNeedShowLockScreen) {
                                isNeedShowLockScreen = false;
                            }
                        }
                        // 电话挂断
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // 通话
                        break;
                    // A ringing call dismisses the lock at once so the call screen can be used.
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (view != null) {
                            isNeedShowLockScreen = true;
                        }
                        removeView();
                        // 响铃
                        break;
                    default:
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // The listener reports call-state changes until onDestroy passes it again with
        // LISTEN_NONE.
        telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        mPhoneStateListener = listener;
    }

    /**
     * Unregisters the screen-off receiver only once, using the registration flag.
     */
    public void unregisterReceiver() {
        if (mScreenOnOrOffReceiver != null) {
            if (isRegisterScreenReceiver) {
                unregisterReceiver(mScreenOnOrOffReceiver);
                isRegisterScreenReceiver = false;
            }
        }
    }

    boolean isRegisterTimeReceiver = false;

    /**
     * ACTION_TIME_TICK is sent once a minute, so the clock text stays current while the lock is
     * visible.
     */
    private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                refreshContent();
            }
        }
    };

    /**
     * The tick receiver has to be registered in code, as here; it is unregistered by removeView or
     * onDestroy.
     */
    public void registerTimeReceiver() {
        IntentFilter mScreenOnOrOffFilter = new IntentFilter();
        mScreenOnOrOffFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mTimeReceiver, mScreenOnOrOffFilter);
        isRegisterTimeReceiver = true;
    }

    /**
     * Can be called from both removeView and onDestroy; the flag makes the second call do nothing.
     */
    public void unregisterTimeReceiver() {
        if (mTimeReceiver != null) {
            if (isRegisterTimeReceiver) {
                unregisterReceiver(mTimeReceiver);
                isRegisterTimeReceiver = false;
            }
        }
    }

    /**
     * Fetches this area's picture list and replaces the stored "009" records, then starts the
     * downloads. The reply arrives later, so the background chosen in onCreate still comes from
     * the old records.
     */
    private void getPictureList() {
        Map<String, String> parameters = new HashMap<String, String>();
        String cityCode = getSharedPreferences("location_info",
                ToolUtil.getSharePreferenceMode()).getString("citycode", "");
        // An empty city code is sent when no location was saved.
        parameters.put("areaId", cityCode);
        parameters.put("eventType", "50");
        HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {
            @Override
            public void onComplete(boolean isSuccess, JSONObject jsonObject) {
                if (isSuccess) {
                    // The "rows" field holds the array of picture records that fastjson maps to
                    // AdvertInfo.
                    String objStr = jsonObject.getString("rows");
                    final List<AdvertInfo> tempAds = JSONArray.parseArray(objStr,
                            AdvertInfo.class);
                    if (mAdvertList != null) {
                        // The old records are deleted and the new ones written inside one
                        // transaction, so the store never holds half of each.
                        mAdvertInfoDao.getSession().runInTx(new Runnable() {
                            @Override
                            public void run() {
                                // If parsing gives null, the old list is kept and written again
                                // with its position id.
                                if (tempAds != null) {
                                    mAdvertInfoDao.deleteInTx(mAdvertList);
                                    mAdvertList.clear();
                                    mAdvertList.addAll(tempAds);
                                }
                                // Every record is stamped "009" so readInfo will pick it up; the
                                // server data's own position id is replaced.
                                for (int i = 0; i < mAdvertList.size(); i++) {
                                    mAdvertList.get(i).setPositionId("009");
                                    mAdvertInfoDao.insertOrReplace(mAdvertList
                                            .get(i));
                                }
                            }
                        });
                    }
                    // Downloads run even when nothing new came back, so missing pictures in the
                    // current list are retried.
                    downloadLockScreenPicture();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        }, Config.LOCK_URL, parameters);
    }

    /**
     * Queues one job per picture on a single-thread pool, so downloads run one after another, off
     * the main thread.
     */
    private void downloadLockScreenPicture() {
        for (int i = 0; i < mAdvertList.size(); i++) {
            // This string is hashed into the file name and later compared in updateDownloadState,
            // so all three places must build it the same way.
            final String imageUrl = Config.image_host
                    + mAdvertList.get(i).getPreview();
            // The Thread object is only used as a Runnable; the pool calls its run method and
            // never starts it as a thread.
            exec.execute(new Thread() {
                public void run() {
                    if (imageUrl != null) {
                        try {
                            // The file is fetched only when external storage is available, the
                            // folder exists or can be made, and the network is up.
                            String fileName = MD5Util.getMD5String(imageUrl);
                            if (ToolUtil.checkSDCard()) {
                                if (ToolUtil.newFolder(LOCK_PATH)) {
                                    File file = new File(LOCK_PATH, fileName);
                                    // A file already in the cache is not fetched again; its record
                                    // is just flagged as downloaded.
                                    if (file == null || !file.exists()) { // 文件不存在
                                        // 进行网络请求
                                        if (ToolUtil
                                                .verifyNetwork(LockScreenActivity.this)) {
                                            getImage(new URL(imageUrl), file);
                                        }
                                    } else {
                                        updateDownloadState(imageUrl);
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
     * One worker thread, which keeps downloads and their store writes in order.
     */
    ExecutorService exec = Executors.newFixedThreadPool(1);

    /**
     * Writes the bytes to the file, creating it if needed, and returns true only when the write
     * finishes without an IOException.
     */
    private boolean writeBitmapToCache(byte[] imgData, File file) {
        FileOutputStream fos = null;
        BufferedOutputStream outPutBuffer = null;

        // Guard for a null file; getImage already checks for null before calling.
        if (file == null) {
            return false;
        }

        try {
            boolean result = true;
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            outPutBuffer = new BufferedOutputStream(fos);
            outPutBuffer.write(imgData);
            outPutBuffer.flush();
            fos.flush();

            // The finally block still closes both streams after this return.
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (outPutBuffer != null)
                    outPutBuffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Downloads the image into a buffer sized by the Content-Length header and, if it is cached,
     * flags the record as downloaded. Without that header (length -1) nothing is read or saved and
     * null comes back.
     */
    private byte[] getImage(URL path, File file) throws Exception {
        HttpURLConnection conn = null;
        InputStream is = null;
        byte[] imgData = null;
        try {
            conn = (HttpURLConnection) path.openConnection();
            is = conn.getInputStream();

            // The header is relied on for the buffer size; a 20000-byte image gives a 20000-byte
            // array filled in 512-byte reads.
            int length = conn.getContentLength();
            if (-1 != length) {
                imgData = new byte[length];
                byte[] temp = new byte[512];
                int readLen = 0;
                int destPos = 0;

                while ((readLen = is.read(temp)) > 0) {
                    System.arraycopy(temp, 0, imgData, destPos, readLen);
                    destPos += readLen;
                }

                // Marks the record downloaded only after a successful write, so updateBackground
                // never tries a partial file.
                if (null != file) {
                    if (writeBitmapToCache(imgData, file)) {
                        updateDownloadState(path.toString());
                    }
                }
            }

            if (is != null) {
                is.close();
            }

            if (conn != null) {
                conn.disconnect();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
        }
        // Returns null when the length was unknown or allocation failed.
        return imgData;
    }

    /**
     * Finds every record whose rebuilt image URL equals url and persists isdownload "1" for it;
     * called from the download worker thread.
     */
    private void updateDownloadState(String url) {
        for (int i = 0; i < mAdvertList.size(); i++) {
            if (url.equals(Config.image_host + mAdvertList.get(i).getPreview())) {
                final int index = i;
                // Each match is saved in its own transaction.
                mAdvertInfoDao.getSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        mAdvertList.get(index).setIsdownload("1");
                        mAdvertInfoDao.insertOrReplace(mAdvertList
                                .get(index));
                    }
                });
            }
        }
    }

    /**
     * Below API 14 the window type is changed to the keyguard dialog type before attachment.
     */
    @Override
    public void onAttachedToWindow() {
        if (Build.VERSION.SDK_INT < 14) {
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
        super.onAttachedToWindow();
    }

    /**
     * Consumes HOME key-down events so they do not reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            // 要屏蔽的事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers a new HomeWatcherReceiver for close-system-dialogs broadcasts and stores it in the
     * static field.
     */
    private void registerHomeKeyReceiver() {
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * Unregisters only if a receiver was ever created.
     */
    private void unregisterHomeKeyReceiver() {
        if (null != mHomeKeyReceiver) {
            unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Releases everything registered in onCreate; each step checks a flag or null, so work already
     * done by removeView is not repeated.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the screen-off receiver only when its flag is set.
        unregisterReceiver();
        // LISTEN_NONE stops call-state callbacks; the field is cleared so this happens only once.
        if (mPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeUtils);
            sensorManager = null;
        }
        unregisterTimeReceiver();
        // Only the overlay path needs removing from the WindowManager; content set with
        // setContentView goes away with the activity.
        if (mViewAddedToWm) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(view);
            mViewAddedToWm = false;
        }
    }

    /**
     * Starts this activity again whenever system dialogs close for the home key, the recent-apps
     * key, the lock reason or the assist reason.
     */
    class HomeWatcherReceiver extends BroadcastReceiver {
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The reason extra may be missing; the reason is compared through the constant's
            // equals, so null matches no case and nothing happens.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent
                        .getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    startActivity(new Intent(LockScreenActivity.this,
                            LockScreenActivity.class));
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    startActivity(new Intent(LockScreenActivity.this,
                            LockScreenActivity.class));
                } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                    startActivity(new Intent(LockScreenActivity.this,
                            LockScreenActivity.class));
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    startActivity(new Intent(LockScreenActivity.this,
                            LockScreenActivity.class));
                }
            }
        }
    }

}
