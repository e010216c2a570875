/*
 * Process-wide setup and shared state. On start it registers a minute-tick broadcast receiver,
 * records itself as the static instance, and initializes speech, maps, crash reporting and the
 * image loader. Static accessors lazily open the database "blueberry_db" and one shared session.
 * They leave the value null on failure, so a later call tries again.
 */
package com.daltenix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.daltenix.dao.DaoMaster;
import com.daltenix.dao.DaoSession;
import com.daltenix.receiver.MyBroadcastReceiver;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LockPatternUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BlueBerryApplication extends Application {
    /**
     * Created in onCreate, so getLockPatternUtils returns null before the application has started.
     */
    private LockPatternUtils mLockPatternUtils;
    /**
     * These screen-size statics are not set in this class and stay 0 until other code assigns
     * them.
     */
    public static int mScreenWidth; //屏幕宽度
    public static int mScreenHeight; //屏幕高度
    public static boolean isflag=false;
    public static List<Activity> activities = new ArrayList<Activity>();

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    private static BlueBerryApplication mInstance;

    public static BlueBerryApplication getInstance(){
        return mInstance;
    }

    public void onCreate(){
        super.onCreate();

        // ACTION_TIME_TICK is sent once a minute and only to receivers registered in code, hence
        // registerReceiver rather than a manifest entry. The receiver is never unregistered here.
        IntentFilter itFilter=new IntentFilter(Intent.ACTION_TIME_TICK);
        final MyBroadcastReceiver broadcastReceiver=new MyBroadcastReceiver();
        //注册广播
        registerReceiver(broadcastReceiver, itFilter);

        // Assigned before SpeechUtility.createUtility, which is passed mInstance and would
        // otherwise get null.
        mInstance = this;
        mLockPatternUtils = new LockPatternUtils(this);
        // 讯飞语音初始化
        SpeechUtility.createUtility(mInstance, "appid=" + "YOUR_IFLYTEK_APPID");
        //百度地图
        SDKInitializer.initialize(this);
        //腾讯异常捕获
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APPID", false);
        initImageLoader(); //初始化图片缓存

    }


    public LockPatternUtils getLockPatternUtils() {
        return mLockPatternUtils;
    }


    /**
     * 获取sqlite数据库操作实例
     * @param context
     * @return DaoMaster
     */
    public static DaoMaster getDaoMaster(Context context) {
        // Not synchronized itself; only calls made through getDaoSession are covered by the class
        // lock.
        if (daoMaster == null) {
            try {
                DaoMaster.DevOpenHelper helper = DaoMaster.DevOpenHelper.getInstance(
                        context, "blueberry_db", null);

                daoMaster = DaoMaster.getInstance(helper.getDatabase());
            } catch (Exception e) {
                // On any failure the helper singleton is cleared, so the next call builds a fresh
                // helper instead of reusing a broken one, and null is returned.
                DaoMaster.DevOpenHelper.mInstance = null;
                daoMaster = null;
            }
        }
        return daoMaster;
    }

    /**
     * 获取DaoSession
     * @param context
     * @return DaoSession
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            // If getDaoMaster fails it returns null, newSession then throws, and the caught
            // exception leaves daoSession null.
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            try {
                daoSession = daoMaster.newSession();
            } catch (Exception e) {
                // Left null so a later call can try again.
            }
        }
        return daoSession;
    }

    private void initImageLoader() {
        // The memory cache holds 2 * 1024 * 1024 = 2097152 bytes in LRU order, with one cached
        // size per image, and five threads load images in FIFO order.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(5)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheFileCount(1000)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .threadPoolSize(5)
                        // 手机sd卡目录下
                .diskCache(new UnlimitedDiskCache(
                        new File(
                                ToolUtil.getExternalPath(this.getApplicationContext())
                                        + "/.blueberry/cache"))).build();
        // The singleton ImageLoader must be initialized before any image is displayed, so this
        // runs from onCreate.
        ImageLoader.getInstance().init(config);

    }
}
