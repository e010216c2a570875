/*
 * Downloads an APK in a foreground service, shows its progress in an ongoing notification, resumes
 * partial downloads and opens the installer when done. onStartCommand takes the URL from the
 * intent extra or from the "UPDATE" preferences and saves it. start() then shows the notification
 * and runs the shared runnable on a worker thread. The worker writes to a fixed path and posts
 * progress, install and stop messages to mHandler, which updates the notification off the download
 * thread. The stored "downloadurl" and "totalSize" link runs together: a nonzero totalSize makes
 * the next run append, and STOP_DOWNLOAD clears both.
 */
package com.daltenix.util;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.daltenix.blueberry.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadApkService extends Service {
	private int mDownloadProgress=0;
	private String apkUrl = "";
	private Runnable mdownApkRunnable;
	
	
	SharedPreferences sp;
	private static final String saveFileName = "/sdcard/updateApkDemo/blueberry4.apk";
	private static final String savePath = "/sdcard/updateApkDemo/";
	/**
	 * The worker sets this true when its read loop ends, STOP_DOWNLOAD sets it too, and
	 * startDownload resets it to false; while it is false, onStartCommand may start a download and
	 * onDestroy restarts the service.
	 */
	private boolean canceled;
	private final int INSTALL_APK = 1;
	private final int UPDATE_DOWNLOAD_PROGRESS = 2;
	private final int STOP_DOWNLOAD =3;
	
	private String type = "1";
	
	
	
	public DownloadApkService() {
		mContext =this;
		// Handler() binds to the looper of the thread that builds the service, so the worker's
		// messages are handled there and not on the download thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case INSTALL_APK:
					// install apk
					installApk();
					break;
				case UPDATE_DOWNLOAD_PROGRESS:
					
					int rate = msg.arg1 ;
					// Values above 100 are dropped so the bar stays within its 0 to 100 range.
					if(rate <= 100){
						RemoteViews contentview = mNotification.contentView;
						contentview.setTextViewText(R.id.tv_progress, rate+ "%");
						contentview.setProgressBar(R.id.progressbar, 100, rate, false);
						mNotificationManager.notify(NOTIFY_ID, mNotification);
					}
					break;
				case STOP_DOWNLOAD:
					// Clearing the stored URL and size makes the next run write a new file instead
					// of appending. The worker sends this message after every run, whether the run
					// finished, was canceled or threw.
					editor.putString("downloadurl", "");
					editor.putInt("totalSize", 0);
					editor.commit();
					canceled = true;
					mNotificationManager.cancel(NOTIFY_ID);
					stopSelf();
					break;

				default:
					break;
				}
			}
			
		};
	}
	private Handler mHandler;
	SharedPreferences.Editor editor;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("DownloadService","onDestroy");
		// If the service is destroyed while the download is not canceled, it starts itself again;
		// only a canceled run leaves the foreground.
		if(!canceled){
			startService(new Intent(this, DownloadApkService.class));
			
		}else{
			stopForeground(true);
		}
	}



	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}



	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}



	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 // Preferences are loaded before start() because the worker reads sp and editor.
		 sp = getSharedPreferences("UPDATE", MODE_PRIVATE);
		apkUrl = sp.getString("downloadurl", "");
		
		if(intent != null){
			// On a sticky restart the intent is null, so the type kept from the last start still
			// picks the notification title.
			type  = intent.getStringExtra("type");
			
		}
		// A download starts only if none was canceled and there is a stored URL or a new intent. A
		// "url" extra overrides the stored URL, which is then saved for later restarts.
		if(!canceled &&(!TextUtils.isEmpty(apkUrl)||intent != null)){
			if(intent !=null && intent.hasExtra("url")){
				 apkUrl = intent.getStringExtra("url");
				
			}
			
			
			editor = sp.edit();
			editor.putString("downloadurl", apkUrl);
			editor.commit();
			start();
		}
		return Service.START_STICKY;
	}


	/**
	 * 通知栏ID
	 */
	private static final int NOTIFY_ID = 0;

	private Context mContext;

	private NotificationManager mNotificationManager;
	android.app.Notification mNotification;

	/**
	 * 开始下载
	 */
	public void start() {
		// A live worker thread means a download is already running, so a repeated start does
		// nothing.
		if(downLoadThread!=null&&downLoadThread.isAlive()){
			
		}else{
			mDownloadProgress = 0;
			setUpNotification();
			startDownload();
		}
		
	}

	/**
	 * 开始下载
	 */
	private void startDownload( ) {
		canceled = false;
		downloadApk();
	}

	/**
	 * 设置通知栏
	 */
	private void setUpNotification() {
		long when = System.currentTimeMillis();
		mNotification = new android.app.Notification(R.drawable.blueberry_icon_notify, "开始下载", when);
		mNotification.flags = android.app.Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		
		// A "type" of "2" picks the second title; any other value, including null, picks the
		// default one.
		if("2".equals(type)){
			contentView.setTextViewText(R.id.name, "挑战麒麟臂 正在下载...");
		}else{
			contentView.setTextViewText(R.id.name, "蓝莓 正在下载...");
		}
		mNotification.contentView = contentView;
		mNotificationManager.notify(NOTIFY_ID, mNotification);
		// The service and the progress notification share NOTIFY_ID, so the notification stays
		// shown while the service runs in the foreground.
		startForeground(NOTIFY_ID, mNotification);
	}

	private Thread downLoadThread;

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}
	
	private int lastRate = 0;
	{
			// The runnable is built in an instance initializer, so it exists before start() first
			// runs it.
			mdownApkRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						Log.e("DownloadService","开始下载");
						URL url = new URL(apkUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
						int cSize = 0;
						int totalSize = sp.getInt("totalSize", 0);
						File file = new File(savePath);
						
						if (!file.exists()) {
							file.mkdirs();
						}
						String apkFile = saveFileName;
						File ApkFile = new File(apkFile);
						FileOutputStream fos = null;
						// A nonzero stored size means an earlier run was cut off. The file is then
						// opened for appending, and a Range header requests the bytes after its
						// current length.
						if (totalSize!= 0) {
		
							
							fos = new FileOutputStream(ApkFile,true);
							cSize = getFileSizes(ApkFile);
							Log.e("DownloadService","断点续传 "+cSize);
							conn.setRequestProperty("Range", "bytes=" + cSize + "-"  + totalSize);
							
						} else {
							fos = new FileOutputStream(ApkFile);
							// For a new download the total comes from Content-Length. It is stored
							// at once so that a later run can resume.
							totalSize = conn.getContentLength();
						}
						editor.putInt("totalSize", totalSize);
						editor.commit();
		
						InputStream is = conn.getInputStream();
						int count =cSize;
		
						byte buf[] = new byte[1024 * 4];
						int numread;
						do {
							numread = is.read(buf);
							count += numread;
							// Gives the percent of the full file and counts resumed bytes too; for
							// example, 2048 of 8192 bytes gives 25.
							mDownloadProgress = (int) (((float) count / totalSize) * 100);
							Message msg = mHandler.obtainMessage();
							msg.what = UPDATE_DOWNLOAD_PROGRESS;
							msg.arg1 = mDownloadProgress;
							// A message is posted only when progress has risen by at least one
							// point since the last post, which keeps the handler from being
							// flooded.
							if (mDownloadProgress >= (lastRate + 1)) {
								mHandler.sendMessage(msg);
								
								lastRate = mDownloadProgress;
								
							}
							// A read of zero or less ends the stream; install is requested before
							// the final stop message.
							if (numread <= 0) {
								// 下载完成通知安装
								mHandler.sendEmptyMessage(INSTALL_APK);
								canceled = true;
								break;
							}
							fos.write(buf, 0, numread);
							fos.flush();
							if(canceled){
								break;
							}
						} while (!canceled);
		
						fos.close();
						is.close();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(STOP_DOWNLOAD);
				}
			};
		
		}

		/**
		 * 安装apk
		 * 
		 */
		private void installApk() {
			
			File apkfile = new File(saveFileName);
			if (!apkfile.exists()) {
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is required to start an activity from a Service context.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			mContext.startActivity(i);

		}

		

		/**
		 * 获取已下载文件的大小，文件不存在时返回0
		 */
		public  int getFileSizes(File f) {
			int s = 0;
			if (f.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(f);
					// available() on a fresh stream is taken as the file length. A missing file
					// gives 0, so the resumed Range starts at byte 0.
					s = fis.available();
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return s;
		}

}
