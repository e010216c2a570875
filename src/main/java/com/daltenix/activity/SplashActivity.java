/*
 * Splash screen that prepares shared state and then routes onward after a fixed delay. onCreate
 * records the screen size, sets a default city, starts a location lookup, sizes the artwork, and
 * shows a random cached splash image. It fetches a new image list from the server when the stored
 * refresh date differs from today. On first launch it also deletes an external-storage folder in
 * the background and logs the user out. After DUR_TIME ms it opens the guide, login or main
 * screen, depending on flags in the "info" preferences.
 */
package com.daltenix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mobstat.StatService;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.app.BlueBerryApplication;
import com.daltenix.blueberry.R;
import com.daltenix.entity.DynamicAd;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;
import com.daltenix.view.WaveView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before the splash screen routes away.
     */
    final int DUR_TIME = 3000;
    private SharedPreferences info;
    /**
     * Location preferences, assigned once by initSharePreferences and used by onCreate and the
     * location callback.
     */
    protected SharedPreferences mSharedPreferences = null;

    Handler mHandler;
    WaveView mWaveView;

    private ImageView imageView;
    TextView mVersionTextView;
    private Context mContext;

    private SharedPreferences adPrefreence;
    private List<DynamicAd> dynamicAdList;
    private List<String> imgPathList = new ArrayList<String>();

    ImageView mBottomImageView, mShiImageView, mLMImageView;

    int progress = 0, count = 1;
    private LocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);
        mContext = this;
        /**
         * 设置渠道id。 参数1 context ； 参数2 渠道名称； 参数3 是否自动激活设备。
         * 如果为true，在调用StatService.onResume(context)时，自动激活设备。
         */
        StatService.setAppChannel(this, "自有", true);
        // Read early to decide on first-launch cleanup; the same preferences are opened again
        // below with the same name and mode.
        info = mContext.getSharedPreferences("info",
                Context.MODE_MULTI_PROCESS);
        initSharePreferences("location_info");
        adPrefreence = getSharedPreferences("adverttime_info",
                ToolUtil.getSharePreferenceMode());
        // An empty infoisfirst marks a first launch: old files are removed on a background thread
        // and the user is logged out.
        if ("".equals(info.getString("infoisfirst", ""))) {
            // 删除旧版本文件
            defile();
            ToolUtil.logout(mContext);
        }
        MobclickAgent.updateOnlineConfig(this);

        Context context = mContext;
        info = getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
        // Copies the wifi-check setting into Config, defaulting to false.
        Config.is_wifi_down = info.getBoolean("setting_wifi_check", false);
        imageView = (ImageView) findViewById(R.id.image_view);
        mVersionTextView = (TextView) findViewById(R.id.version);
        mVersionTextView.setText(ToolUtil.getAppVersionName(this));
        DisplayMetrics dm = new DisplayMetrics();
        // 取得窗口属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored on the application class; setLoadImage uses these values to choose an image
        // variant.
        BlueBerryApplication.mScreenWidth = dm.widthPixels;// 窗口宽度
        BlueBerryApplication.mScreenHeight = dm.heightPixels;// 窗口高度
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The default city is written only when no city is stored, so an existing choice is kept.
        if (TextUtils.isEmpty(mSharedPreferences.getString("city", ""))) {
            editor.putString("city", "成都市");
            editor.putString("citycode", "510100");
            editor.commit();
        }
        // adtime holds the date of the last successful image refresh. Comparing it with today's
        // date as strings limits the fetch to once per date.
        String nexttime = adPrefreence.getString("adtime", "");
        String nowtime = ToolUtil.getCurrentDate();
        getLocation();
        setupViews();
        // showImage reads the list cached by an earlier refresh, so images fetched below appear
        // only on a later launch.
        showImage();
        showAnimation();

        if (!nexttime.equals(nowtime)) {
            getLoadImage();
        }


    }

    public void setupViews() {
        mBottomImageView = (ImageView) findViewById(R.id.bottom);
        mShiImageView = (ImageView) findViewById(R.id.shi);
        mLMImageView = (ImageView) findViewById(R.id.lm);

        //根据屏幕尺寸计算view需要放大的尺寸
        int window_width = ViewSizeStrench.getWidth(mContext);
        int window_height = ViewSizeStrench.getHeight(mContext);
        // Sizes scale from a 1080-pixel-wide layout. For example, on a 720px-wide screen the
        // bottom image height is 720*369/1080 = 246px.
        ViewSizeStrench.setHeight(mBottomImageView, window_width * 369 / 1080);
        ViewSizeStrench.setWidth(mShiImageView, window_width * 528 / 1080);
        ViewSizeStrench.setHeight(mShiImageView, window_width * 96 / 1080);

        ViewSizeStrench.setWidth(mLMImageView, window_width * 493 / 1080);
        ViewSizeStrench.setHeight(mLMImageView, window_width * 326 / 1080);

        //重新设置一些摆放距离
        RelativeLayout.LayoutParams lmlayoutParams = (RelativeLayout.LayoutParams) mLMImageView.getLayoutParams();
        // Vertical margins scale against a 1920-pixel-high layout. For example, a 1280px-high
        // screen gives 1280*119/1920 = 79px.
        lmlayoutParams.bottomMargin = window_height * 119 / 1920;
        mLMImageView.setLayoutParams(lmlayoutParams);

        RelativeLayout.LayoutParams shilayoutParams = (RelativeLayout.LayoutParams) mShiImageView.getLayoutParams();
        shilayoutParams.topMargin = window_height * 131 / 1920;
        mShiImageView.setLayoutParams(shilayoutParams);
    }

    private void showAnimation() {
        mWaveView = (WaveView) findViewById(R.id.wave_view);
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The checks run in this order: no infoisfirst opens the guide, else no stored id
                // opens login, else main opens with type 2. The flags are read when the timer
                // fires, not when it is posted.
                if ("".equals(info.getString("infoisfirst", ""))) {
                    Intent intent = new Intent(SplashActivity.this,
                            GuideVideoActivity.class);
                    startActivity(intent);
                    finish();
                } else if ("".equals(info.getString("id", ""))) {
                    Intent intent = new Intent(SplashActivity.this,
                            LoginActivityVFourTwo.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SplashActivity.this,
                            MainActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    finish();
                }
            }
        }, DUR_TIME);
    }

    /**
     * 获得当前位置
     */
    private void getLocation() {
        locationClient = ToolUtil.getLocation(mContext, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String mCityName = bdLocation.getCity();
                // Only a non-empty city triggers updates. An exception from the city-code lookup
                // is swallowed, which leaves Config.areaid unchanged.
                if (!TextUtils.isEmpty(mCityName)) {
                    try {
                        Config.areaid = ToolUtil.getCityCodeFromDadatase(mContext, mCityName);
                    } catch (Exception e) {
                    }
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("lat", String.valueOf(bdLocation.getLatitude()));
                    editor.putString("lng", String.valueOf(bdLocation.getLongitude()));
                    editor.putString("address", bdLocation.getAddrStr());
                    editor.putString("cur_city", mCityName);
                    // cur_citycode takes whatever Config.areaid holds after the lookup.
                    editor.putString("cur_citycode", Config.areaid);
                    editor.commit();
                    ToolUtil.updateCity(mContext, Config.areaid);
                }
            }
        });
    }

    //赋值
    protected void initSharePreferences(String name) {
        if (mSharedPreferences == null) {
            // Only the first name passed is used; later calls keep the existing preferences.
            // Before Honeycomb the mode is private only.
            int mode = Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;
            // On API levels below Honeycomb only the private mode is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                mode = Context.MODE_PRIVATE;
            }
            mSharedPreferences = mContext.getSharedPreferences(name, mode);
        }
    }

    public void showMainpage() {
        // Posts the same delayed jump to MainActivity as the last branch of showAnimation.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this,
                        MainActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                finish();
            }
        }, DUR_TIME);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Releasing the back key finishes the activity and ends the process, so the delayed jump
        // never runs.
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            System.exit(0);
        }
        return super.dispatchKeyEvent(event);
    }

    private void defile() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Any exception during the deletion is swallowed.
                try {
                    deleteFile(new File(Environment
                            .getExternalStorageDirectory() + "/.blueberry"));
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Deletes recursively, children first and then the directory, because File.delete does not
     * remove a non-empty directory. A null result from listFiles is treated like an empty
     * directory.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();

                if (files == null || files.length == 0) {
                    file.delete();
                } else {
                    for (File f : files) {
                        deleteFile(f);
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * 获取闪屏图片数据
     *
     */
    private void getLoadImage() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("eventType", "90");

        HttpRequest.getInstance(mContext).requestJSON(
                new CallBack<JSONObject>() {

                    @Override
                    public void onComplete(boolean isSuccess,
                                           JSONObject jsonObject) {
                        // A non-empty rows list replaces the cached image paths, and an empty one
                        // clears them through deleteArray.
                        if (isSuccess) {
                            dynamicAdList = JSONArray.parseArray(jsonObject.getString("rows"
                            ), DynamicAd.class);
                            if (dynamicAdList != null && dynamicAdList.size() > 0) {
                                setLoadImage();
                            } else {
                                ToolUtil.deleteArray(mContext);
                            }
                        } else {
                            // On an unsuccessful response the server's msg is shown to the user.
                            new LMToast(mContext, jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                }, Config.DYNAMIC_AD, parameters);
    }

    private void setLoadImage() {
        String imagePath;
        List<String> tempList = new ArrayList<String>();
        // 获取屏幕尺寸比
        float scale = ((float) BlueBerryApplication.mScreenWidth)
                / ((float) BlueBerryApplication.mScreenHeight);
        if (scale > 1) {
            scale = ((float) BlueBerryApplication.mScreenHeight)
                    / ((float) BlueBerryApplication.mScreenWidth);
        }
        // Each ad uses the variant for the nearest of 0.56, 0.60 or 0.66. For example, 0.5625 is
        // 0.0025 from 0.56 and 0.0375 from 0.6, so ImgPath56 is used.
        for (int i = 0; i < dynamicAdList.size(); i++) {
            if (scale < 0.56) {
                imagePath = dynamicAdList.get(i).getImgPath56();
            } else if (scale < 0.6) {
                if (scale - 0.56 < 0.6 - scale) {
                    imagePath = dynamicAdList.get(i).getImgPath56();
                } else {
                    imagePath = dynamicAdList.get(i).getImgPath60();
                }
            } else if (scale < 0.66) {
                if (scale - 0.6 < 0.66 - scale) {
                    imagePath = dynamicAdList.get(i).getImgPath60();
                } else {
                    imagePath = dynamicAdList.get(i).getImgPath66();
                }
            } else {
                imagePath = dynamicAdList.get(i).getImgPath66();
            }
            tempList.add(imagePath);
        }
        ToolUtil.saveArray(mContext, tempList);
        // adtime is written only after the list is saved, so an empty, failed or errored response
        // lets a later launch on the same date try again.
        adPrefreence.edit().putString("adtime", ToolUtil.getCurrentDate())
                .commit();
    }

    /**
     * 显示启动图片
     *
     */
    private void showImage() {
        ToolUtil.loadArray(mContext, imgPathList);
        if (imgPathList != null && imgPathList.size() > 0) {
            Random random = new Random();
            // One cached path is chosen at random and appended to Config.image_host. With no
            // cached paths the default background is shown instead.
            int index = random.nextInt(imgPathList.size());
            LMImageLoader mImageLoader = new LMImageLoader(this, R.drawable.default_lock_bg);
            mImageLoader.loadImage(
                    this,
                    imageView,
                    Config.image_host
                            + imgPathList
                            .get(index));
        } else {
            imageView.setBackgroundResource(R.drawable.default_lock_bg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stats tracking is resumed here and paused in onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
