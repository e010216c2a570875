/*
 * Holds static helpers shared by many screens. Most shared state lives in the "info" preferences
 * file and in static fields of Config, and several methods here both write and read those.
 * Requests go through HttpRequest with callbacks and return at once. upLoadImage,
 * getHttpImage-style decoding and the bitmap helpers block, so they belong on a worker thread.
 * Location work chains getLocation, getCityCodeFromDadatase and saveLocation, then tells other
 * screens through a broadcast.
 */
package com.daltenix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.post.DBManager;
import com.daltenix.view.LMToast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 公共工具方法
 */
public class ToolUtil {

	/** 拍照时相机写入的文件，返回后由调用方读取 */
	public static File file;
	/** 上传前压缩图片的临时目录 */
	public static String uploaddir = Environment.getExternalStorageDirectory() + "/blueberry/upload/";
	/** 上传图片压缩后的最长边(像素) */
	public static final int ZIP_SIZE_NORMAL = 800;

	public static final String SHARE_URL = "http://www.mall.example/wapmall/detail/";
	public static final String HUAN_STR = "蓝莓币即可兑换";
	public static final String DESC_STR = "我在用蓝莓，解锁就能赚蓝莓币，兑换好礼，快来一起玩吧！";

	/**
	 * This is only a flag that callers set and read through the two accessors below. It starts
	 * true and is not tied to verifyNetwork or checkNetwork.
	 */
	private static boolean netWorkState = true;

	/**
	 * Every preferences file opened in these helpers uses this mode, so a process re-reads the
	 * file after another process has changed it.
	 */
	public static int getSharePreferenceMode() {
		return Context.MODE_MULTI_PROCESS;
	}

	public static int dip2px(Context context, int dip) {
		// Rounds to the nearest pixel: 3dip at density 1.5 gives 4.5 + 0.5, so 5.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public static void initscreensize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Stores the display size in pixels into Config, so code that reads Config.screenwith or
		// screenheight needs this to run first.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Config.screenwith = dm.widthPixels;
		Config.screenheight = dm.heightPixels;
	}

	// ======================== 网络 ========================

	public static boolean verifyNetwork(Context context) {
		// Needs the network-state permission. With no active network, getActiveNetworkInfo returns
		// null, which is reported as not connected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 1 = Wi-Fi, 2 = 移动网络, 0 = 无网络 */
	public static int checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi, such as mobile or ethernet, counts as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static void setNetWorkState(boolean state) {
		netWorkState = state;
	}

	public static boolean getNetWorkState() {
		return netWorkState;
	}

	// ======================== 设备与版本 ========================

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null, so it is turned into an empty string.
		return id == null ? "" : id;
	}

	public static String getVersionNo(Context context) {
		return getAppVersionName(context);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 未安装时返回 0 */
	public static int getAppVersionCode(Context context, String packageName) {
		try {
			// Returns the numeric versionCode, with 0 meaning the package is not installed.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean CheckInstall(Context context, String packageName) {
		try {
			// getPackageInfo throws rather than returning null for a missing package, so the catch
			// is the real not-installed path.
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getExternalPath(Context context) {
		// Falls back to the app's internal files directory when external storage is not mounted,
		// so a path is returned either way.
		if (checkSDCard()) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return context.getFilesDir().getPath();
	}

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean newFolder(String path) {
		File dir = new File(path);
		// Returns true when the folder already exists or was just created, and false only when
		// mkdirs fails.
		return dir.exists() || dir.mkdirs();
	}

	// ======================== 日期 ========================

	public static String getCurrentDate() {
		// Month and day have no leading zeros, so a single-digit month or day gives one digit.
		// checkUpdate stores this string as updatetime.
		return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(new Date());
	}

	public static String getCurrentDatehour() {
		return new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA).format(new Date());
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
	}

	public static String dateImgName() {
		// The leading slash lets the name be appended straight onto a directory path.
		return "/IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
	}

	private static Date parseDate(String s) {
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		// Patterns go from longest to shortest because parse reads only a prefix. If "yyyy-MM-dd"
		// came first, it would accept a full timestamp and drop its time. A shorter string fails
		// the longer patterns and falls through. Each attempt builds its own formatter, since
		// SimpleDateFormat instances are not safe to share between threads.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p, Locale.CHINA).parse(s.trim());
			} catch (ParseException e) {
			}
		}
		return null;
	}

	/** a 晚于 b 时返回 true；任一日期为空或无法解析时返回 false */
	public static boolean DateCompare(String a, String b) {
		Date da = parseDate(a);
		Date db = parseDate(b);
		if (da == null || db == null) {
			return false;
		}
		// The comparison is strict, so equal times return false.
		return da.after(db);
	}

	/** 开始日期不早于今天(月份从0开始) */
	public static boolean isValidStartTime(int year, int month, int day) {
		Calendar today = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		// clear() zeros the time fields, so only the day is compared and today itself counts as
		// valid.
		start.clear();
		// Calendar is lenient, so out-of-range values roll over instead of failing: month 0 with
		// day 32 becomes day 1 of month 1.
		start.set(year, month, day);
		Calendar todayStart = Calendar.getInstance();
		todayStart.clear();
		todayStart.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		return !start.before(todayStart);
	}

	/** 结束日期不早于开始日期(月份从0开始) */
	public static boolean isValidEndTime(int endYear, int endMonth, int endDay, int startYear, int startMonth, int startDay) {
		Calendar end = Calendar.getInstance();
		end.clear();
		end.set(endYear, endMonth, endDay);
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(startYear, startMonth, startDay);
		// An end on the same day as the start is valid, because both times are zeroed.
		return !end.before(start);
	}

	// ======================== 文字校验 ========================

	private static boolean isMessyChar(char c) {
		// isLetterOrDigit is also true for CJK ideographs, so Chinese text passes. Any char
		// outside the ranges below counts as messy, including each half of a surrogate pair, which
		// is how most emoji arrive.
		if (Character.isLetterOrDigit(c) || Character.isWhitespace(c)) {
			return false;
		}
		// 英文标点、中文标点、全角字符
		if ((c >= 0x21 && c <= 0x7E) || (c >= 0x3000 && c <= 0x303F) || (c >= 0xFF00 && c <= 0xFFEF)
				|| (c >= 0x2010 && c <= 0x206F)) {
			return false;
		}
		return true;
	}

	/** 含有文字、字母、数字、标点以外的字符(如表情、乱码)时返回 true */
	public static boolean isMessyCode(String str) {
		// Null and empty strings report false, and the first messy char ends the scan.
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (isMessyChar(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** 输入框过滤掉文字、字母、数字、标点以外的字符 */
	public static void isStringFilters(EditText editText, final Context context) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				boolean changed = false;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (isMessyChar(c)) {
						changed = true;
					} else {
						sb.append(c);
					}
				}
				// Returning null tells the framework to keep the typed text as it is. A returned
				// string replaces the source range, so only the dropped chars disappear, and the
				// toast shows only when something was removed.
				if (!changed) {
					return null;
				}
				new LMToast(context, "只能输入文字，字母，数字！");
				return sb.toString();
			}
		};
		// setFilters replaces every filter already on the field, including any length limit.
		editText.setFilters(new InputFilter[] { filter });
	}

	/** 密码只保留字母和数字 */
	public static String stringFilter(String str) {
		// Keeps only ASCII letters and digits, so "ab_12!" becomes "ab12". A null argument throws.
		return str.replaceAll("[^a-zA-Z0-9]", "");
	}

	public static boolean isPhoneNumberValid(String phone) {
		// Requires exactly eleven digits, starting with 1 and then a digit from 3 to 9. Spaces,
		// dashes or a country prefix make it fail.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/** 1 = 中国移动, 2 = 中国电信, 3 = 其他(联通) */
	public static int checkCUTMobilenum(String phone) {
		if (phone == null || phone.length() < 3) {
			return 3;
		}
		// Only the first three characters are tested against the two prefix lists. "135..." gives
		// 1, "189..." gives 2, and any other prefix, including non-digits, gives 3.
		String p = phone.substring(0, 3);
		if (p.matches("13[4-9]|147|15[0-27-9]|178|18[2-478]")) {
			return 1;
		}
		if (p.matches("133|153|17[37]|18[019]")) {
			return 2;
		}
		return 3;
	}

	// ======================== 账号 ========================

	public static boolean isUserUnlogged(Context context) {
		// Logged in means "info" holds a non-empty "id". logout writes an empty string there
		// rather than removing the key.
		return TextUtils.isEmpty(context.getSharedPreferences("info", getSharePreferenceMode()).getString("id", ""));
	}

	public static void launchLoginActivity(Context context) {
		Intent intent = new Intent(context, LoginActivityVFourTwo.class);
		// No new-task flag is added, so the context passed in should be an Activity.
		intent.putExtra("loginType", "0");
		context.startActivity(intent);
	}

	/** 通知服务器退出，再清除登录时保存的用户数据 */
	public static void logout(Context context) {
		SharedPreferences sp = context.getSharedPreferences("info", getSharePreferenceMode());
		// The server is told only when an id exists, and its reply is ignored.
		if (!TextUtils.isEmpty(sp.getString("id", ""))) {
			Map<String, String> parameters = new HashMap<String, String>();
			HttpRequest.getInstance(context).requestJSON(new CallBack<JSONObject>() {
				@Override
				public void onComplete(boolean isSuccess, JSONObject jsonObject) {
				}

				@Override
				public void onError(VolleyError error) {
				}
			}, Config.LOG_OUT_URL, parameters);
		}
		// Local data is cleared at once, without waiting for the server, so the user is logged out
		// here even if the request fails. Keys not listed, such as city, citycode, lat and lng,
		// are kept.
		sp.edit().putString("id", "").putString("token", "").putString("nickname", "")
				.putString("headerImg", "").putString("remain_total", "").putString("recommendCode", "")
				.putString("mobile", "").putString("usercode", "").putString("sex", "").putString("birth", "")
				.putString("edu", "").putString("income", "").putString("email", "").putString("address", "")
				.putString("usertype", "").putString("isinsider", "").putString("skinPath", "")
				.putString("express", "").putString("cityname", "").putString("bindadminId", "").commit();
	}

	// ======================== 更新 ========================

	/**
	 * 检查新版本：type 1 为每天自动检查(已是最新时不提示)，2 为手动检查。
	 * 服务器 rows 中 versionCode 大于本机时提示下载 url 指向的安装包。
	 */
	public static void checkUpdate(final Activity activity, final int type) {
		Map<String, String> parameters = new HashMap<String, String>();
		HttpRequest.getInstance(activity).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject jsonObject) {
				// On failure, only the manual check shows the server message; the automatic check
				// stays silent.
				if (!isSuccess) {
					if (type == 2 && jsonObject != null) {
						new LMToast(activity, jsonObject.getString("msg"));
					}
					return;
				}
				// updatetime is written only after a successful reply, so a failed check leaves
				// the previous date in place.
				activity.getSharedPreferences("info", getSharePreferenceMode()).edit()
						.putString("updatetime", getCurrentDate()).commit();
				JSONObject rows = jsonObject.getJSONObject("rows");
				int local = getAppVersionCode(activity, activity.getPackageName());
				// A missing rows object or versionCode reads as 0, which never counts as newer.
				// With a local code of 12, a server code of 12 ends here, while 13 goes on to the
				// dialog.
				if (rows == null || rows.getIntValue("versionCode") <= local) {
					if (type == 2) {
						new LMToast(activity, "已是最新版本");
					}
					return;
				}
				// Skips the dialog when the activity is closing, because a dialog needs a live
				// window.
				if (activity.isFinishing()) {
					return;
				}
				final String url = rows.getString("url");
				String content = rows.getString("content");
				new AlertDialog.Builder(activity).setTitle("发现新版本 " + rows.getString("versionName"))
						.setMessage(content == null ? "" : content)
						.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Type "1" tags downloads started from this update check.
								startDownload(activity, url, "1");
							}
						}).setNegativeButton("以后再说", null).show();
			}

			@Override
			public void onError(VolleyError error) {
				if (type == 2) {
					new LMToast(activity, "网络中断");
				}
			}
		}, Config.CODE_URL, parameters);
	}

	private static void startDownload(Context context, String url, String type) {
		Intent intent = new Intent(context, DownloadApkService.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		context.startService(intent);
	}

	/** 询问后下载安装包(type "2" 为游戏) */
	public static void installApk(final Context context, final String apkUrl, String dialogTitle, String appName,
			final String type) {
		new AlertDialog.Builder(context).setTitle(dialogTitle).setMessage(appName)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing is downloaded until the user presses the positive button.
						startDownload(context, apkUrl, type);
					}
				}).setNegativeButton("取消", null).show();
	}

	// ======================== 定位 ========================

	/** 开始百度定位，结果交给 listener */
	public static LocationClient getLocation(Context context, BDLocationListener listener) {
		// Uses the application context so the client does not hold on to the Activity. It turns
		// GPS on, asks for bd09ll coordinates and the full address so city and address text are
		// filled, and sets scan span 0. The callers here stop the client on the first result.
		LocationClient client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setScanSpan(0);
		client.setLocOption(option);
		client.registerLocationListener(listener);
		client.start();
		return client;
	}

	private static void saveLocation(SharedPreferences sp, BDLocation location, String cityCode) {
		// Config keeps the coordinates as doubles for readers in this process, while the
		// preferences keep them as strings. cityCode can be empty when the city is not in the
		// table.
		Config.lat = location.getLatitude();
		Config.lng = location.getLongitude();
		sp.edit().putString("lat", String.valueOf(location.getLatitude()))
				.putString("lng", String.valueOf(location.getLongitude()))
				.putString("address", location.getAddrStr())
				.putString("cur_city", location.getCity())
				.putString("cur_citycode", cityCode).commit();
	}

	/**
	 * 定位当前城市：保存坐标和当前城市；定位城市与上次定位的城市及已选城市都不同时(换了城市)切换到定位城市，显示在 cityText 上，
	 * 并发送 CHANGE_CITY 广播。
	 */
	public static void startLocation(final Activity activity, LocationClient client, final SharedPreferences sp,
			final TextView cityText, final View progress, final View icon) {
		// A one-slot array lets the listener reach the client that getLocation returns, because
		// that client does not exist yet when the listener is built.
		final LocationClient[] holder = new LocationClient[1];
		holder[0] = getLocation(activity, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping on the first callback makes this a single fix.
				holder[0].stop();
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
				if (icon != null) {
					icon.setVisibility(View.VISIBLE);
				}
				String city = location.getCity();
				if (TextUtils.isEmpty(city)) {
					return;
				}
				// A city missing from the table gives an empty code. That blocks the switch below,
				// but the empty code is still saved as cur_citycode.
				String code = getCityCodeFromDadatase(activity, city);
				// The previous cur_city must be read before saveLocation overwrites it.
				String last = sp.getString("cur_city", "");
				saveLocation(sp, location, code);
				// It switches only on a real move. Last located in A, chosen A, now in B: it
				// switches to B. But if the last fix was B and the user then chose A by hand,
				// locating B again keeps A.
				if (!city.equals(last) && !city.equals(sp.getString("city", "")) && !TextUtils.isEmpty(code)) {
					sp.edit().putString("city", city).putString("citycode", code).commit();
					Config.cityName = city;
					Config.cityCode = code;
					if (cityText != null) {
						cityText.setText(city);
					}
					activity.sendBroadcast(new Intent(Notification.ACTION_CHANGE_CITY));
				}
			}
		});
	}

	/** 搜索页定位：显示当前地址，广播 CHANGE_CITY_FORSEARCH(mlat, mlng) */
	public static void startLocationForsearch(final Activity activity, LocationClient client,
			final SharedPreferences sp, final TextView addressText, final View progress, final View icon) {
		final LocationClient[] holder = new LocationClient[1];
		holder[0] = getLocation(activity, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				holder[0].stop();
				// Unlike startLocation, progress and icon must not be null here.
				progress.setVisibility(View.GONE);
				icon.setVisibility(View.VISIBLE);
				// Always saves and broadcasts, even when the city or address is empty. The
				// coordinates are sent as strings.
				saveLocation(sp, location, getCityCodeFromDadatase(activity, location.getCity()));
				if (addressText != null) {
					addressText.setText(location.getAddrStr());
				}
				Intent intent = new Intent(Notification.ACTION_CHANGE_CITY_ATSEARCH);
				intent.putExtra("mlat", String.valueOf(location.getLatitude()));
				intent.putExtra("mlng", String.valueOf(location.getLongitude()));
				activity.sendBroadcast(intent);
			}
		});
	}

	/** 从随应用发布的城市库(CITY 表)按城市名查城市编号，找不到返回 "" */
	public static String getCityCodeFromDadatase(Context context, String cityName) {
		DBManager dbm = new DBManager(context);
		// Opens the city database on every call, building it on first use, and closes it again
		// before returning.
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		String code = "";
		// NAME is a blob, so it is cast to text before comparing. LEVELS '2' keeps the search to
		// city rows, and only the first match is used.
		Cursor cursor = db.rawQuery("SELECT ID FROM CITY WHERE CAST(NAME AS TEXT) = ? AND LEVELS = '2'",
				new String[] { cityName == null ? "" : cityName });
		if (cursor.moveToFirst()) {
			code = cursor.getString(0);
		}
		cursor.close();
		dbm.closeDatabase();
		return code;
	}

	/** 把定位城市报给服务器 */
	public static void updateCity(final Context context, String areaId) {
		final SharedPreferences info = context.getSharedPreferences("info", getSharePreferenceMode());
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("areaId", areaId);
		parameters.put("eventType", "82");
		// The user id comes from "info" and is empty when no one is logged in.
		parameters.put("userId", info.getString("id", ""));
		HttpRequest.getInstance(context).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject jsonObject) {
				if (isSuccess) {
					// isupdate becomes "1" only on success; a failure leaves it unchanged.
					info.edit().putString("isupdate", "1").commit();
				}
			}

			@Override
			public void onError(VolleyError error) {
			}
		}, Config.UPDATE_CITY, parameters);
	}

	// ======================== 闪屏图片列表 ========================

	private static final String SPLASH_PREFS = "splash_images";

	public static void saveArray(Context context, List<String> list) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SPLASH_PREFS, getSharePreferenceMode()).edit();
		// Clearing first stops img_ entries from an older, longer list from staying behind. Saving
		// three paths writes size=3 and img_0 to img_2.
		editor.clear();
		editor.putInt("size", list.size());
		for (int i = 0; i < list.size(); i++) {
			editor.putString("img_" + i, list.get(i));
		}
		editor.commit();
	}

	public static void loadArray(Context context, List<String> list) {
		SharedPreferences sp = context.getSharedPreferences(SPLASH_PREFS, getSharePreferenceMode());
		list.clear();
		// Reads size entries back in order. A missing entry becomes an empty string, and when
		// nothing is stored the list comes back empty.
		int size = sp.getInt("size", 0);
		for (int i = 0; i < size; i++) {
			list.add(sp.getString("img_" + i, ""));
		}
	}

	public static void deleteArray(Context context) {
		// Empties the whole splash file, size included, so loadArray then returns an empty list.
		context.getSharedPreferences(SPLASH_PREFS, getSharePreferenceMode()).edit().clear().commit();
	}

	// ======================== 广告积分 ========================

	/** 点击或解锁广告后领取蓝莓币(url: clickAdvert / unlockScore) */
	public static void addScore(final Context context, String uid, String url, String advertId, String type) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", uid);
		parameters.put("advertId", advertId);
		parameters.put("type", type);
		HttpRequest.getInstance(context).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject jsonObject) {
				// A success reply is assumed to carry a body, and its msg is shown only when
				// present.
				if (isSuccess && !TextUtils.isEmpty(jsonObject.getString("msg"))) {
					new LMToast(context, jsonObject.getString("msg"));
				}
			}

			@Override
			public void onError(VolleyError error) {
			}
		}, url, parameters);
	}

	// ======================== 系统锁屏、电话、导航 ========================

	/** close 为 true 时关闭系统锁屏，false 时恢复 */
	@SuppressWarnings("deprecation")
	public static void closeSystemKeyguard(Context context, boolean close) {
		// The manager and lock are made once and kept in Config, because reenableKeyguard only
		// undoes a disable done through the same lock object.
		if (Config.keyguardManager == null) {
			Config.keyguardManager = (KeyguardManager) context.getApplicationContext()
					.getSystemService(Context.KEYGUARD_SERVICE);
		}
		if (Config.mKeyguardLock == null) {
			Config.mKeyguardLock = Config.keyguardManager.newKeyguardLock("blueberry");
		}
		if (close) {
			Config.mKeyguardLock.disableKeyguard();
		} else {
			Config.mKeyguardLock.reenableKeyguard();
		}
	}

	public static void callPhone(Context context, String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
		// needed. The new-task flag lets a non-Activity context start it.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 用地图应用导航到目的地 */
	public static void startNavi(Context context, String lat, String lng, String address) {
		// The address is encoded so spaces or brackets do not break the label. With lat "30.1",
		// lng "120.2" and address "A B", the URI is geo:30.1,120.2?q=30.1,120.2(A%20B).
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(address) + ")"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// ======================== 图片与文件 ========================

	/** 拍照文件存在时返回其路径，否则返回 "" */
	public static String getFilePath(String path, String dir) {
		// Returns the path itself when that file exists, and otherwise an empty string, including
		// for null.
		return path != null && new File(path).exists() ? path : "";
	}

	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 按目标尺寸采样读取本地图片 */
	public static Bitmap getLoacalBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			// The sample halves the size only while both halved sides still reach the target. For
			// 4000x3000 with a 1000x750 target, it steps to 2, then 4, and stops because 500 is
			// under 1000, decoding 1000x750. A zero or negative target decodes at full size.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 压缩到 100KB 以内 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Lowers quality by 10 until the JPEG is at most 100 whole kilobytes or quality reaches
		// 10. At quality 10 the result is returned even if it is still larger. The bytes are
		// decoded back, so the pixel size does not change.
		while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 生成二维码图片 */
	public static Bitmap createImage(String text) {
		int size = 300;
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			// Pixels are stored row by row at index y*size+x, with set modules black and the rest
			// white, in a 300x300 bitmap.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (Exception e) {
			// Any encoding failure returns null instead of throwing.
			return null;
		}
	}

	/**
	 * 上传图片(阻塞，在子线程调用)：表单字段 idName = 用户id，token，图片字段 file。
	 * 服务器返回 success 为 true 时返回 true。
	 */
	public static boolean upLoadImage(String idName, Context context, String url, String filePath) {
		SharedPreferences info = context.getSharedPreferences("info", getSharePreferenceMode());
		try {
			// Builds a new client for each call and blocks until the reply arrives.
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart(idName, new StringBody(info.getString("id", ""), Charset.forName("UTF-8")));
			entity.addPart("token", new StringBody(info.getString("token", ""), Charset.forName("UTF-8")));
			entity.addPart("file", new FileBody(new File(filePath), "image/jpeg"));
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			// Anything other than HTTP 200 is a failure. Otherwise the body must be JSON with
			// success set to true, and any exception also gives false.
			if (response.getStatusLine().getStatusCode() != 200) {
				return false;
			}
			JSONObject json = JSONObject.parseObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			return json != null && json.getBooleanValue("success");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
