/*
 * Holds the app's process-wide settings: endpoint strings built by appending paths to a shared
 * host prefix, storage paths under external storage, event-type codes, and mutable static fields
 * that other code reads and writes as shared user, screen and location state. Two private helpers
 * can read host overrides from a text file at the external-storage root and fall back to built-in
 * hosts when that read yields null. A private instance method blanks the saved login entries in
 * the "info" preferences and then shows a toast.
 */
package com.daltenix.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.daltenix.view.LMToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Every member is static except color and logout, so an instance is needed only to reach those
 * two.
 */
public class Config {

	/**
	 * ==========================获取图片的URL===========================
	 * 
	 */

	public static final String image_host = "http://img.service-host.example:82/";
	/**
	 * Joining two literals with + still yields a compile-time constant, so the full path is fixed
	 * when the class is compiled.
	 */
	public static final String user_photo_url = "http://www.service-host.example/appservice4/"
			+ "iUserManage/updateHeaderImg";

	/**
	 * Not a compile-time constant: the external-storage root is read once when the class
	 * initializes, and since the field is not final, other code may reassign it later.
	 */
	public static String blueBerry_cach = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "blueberrycach";
	// 下载图片存储目录
	public static String imgcachdir = Environment
			.getExternalStorageDirectory() + "/blueberry/imgcach";
	// 存储目录
	public static final String save_path = Environment
			.getExternalStorageDirectory() + "/blueberry/";

	// 用户编号
	public static String id = "";
	// 电信注册短信端口号
	public static String dianxinRegPhone = "10650000000001";
	public static String cityCode = "510100";

	/**
	 * These user fields live only in process memory and start empty on each launch; logout below
	 * clears the stored preferences but leaves these fields as they are.
	 */
	public static String name = ""; // 用户名
	public static String password = ""; // 用户密码
	public static String province = ""; // 当前所在省
	public static String cityName = "成都市"; // 当前所在市
	public static String areaid = ""; // 当前所在区编号
	public static String district = ""; // 当前所在区名字
	// 定位的地址
	public static String detailed_address = "";

	/**
	 * Defaults to false and is not final, so its meaning at any moment depends on whichever code
	 * last assigned it.
	 */
	public static boolean is_wifi_down = false;
	public static final int CODE_Scan_start = 110;
	public static final int CODE_Scan_end = 110;

	//默认加载页
	public static  String loadUrl = "";
	
	public static final int PHONE_NUMBER_LENGTH = 11;

	// 手机屏幕象素
	public static int screenwith = 480;
	public static int screenheight = 800;

	public static final int DISTANCE_MIN = 5;
	public static final String DYNAMIC_AD = "http://www.service-host.example/appservice4/iAdvert/queryDynamic"; // 动态广告接口
	/**
	 * Used as a preference key, so the code that writes the lock-screen switch and the code that
	 * reads it must both use exactly this string.
	 */
	public static final String LOCK_SCREEN_ON_OFF = "setting_lock_check";// 锁屏开关的key
	public static final int REQUESRT_CODE = 2;

	public static final int BLUE_RESULT_CODE = 200;

	// 蓝莓内页URL命名
	public static final String BlueBerryHost = "http://www.service-host.example/appservice4/";
	// 分享 URL
	public static final String BlueBerryShare = "http://www.service-host.example/";

	/**
	 * Because BlueBerryHost ends in "/", each path is appended without a separator of its own,
	 * giving the host followed by "blueberryhomeapp/list".
	 */
	public static final String BLUEBERRY_HOME_URL = BlueBerryHost
			+ "blueberryhomeapp/list"; // 蓝莓首页
	public static final String BLUEBERRY_COMMENT_URL = BlueBerryHost
			+ "blueberryhomeapp/commentlist"; // 评论
	public static final String BLUEBERRY_REPLEY_COMMENT_URL = BlueBerryHost
			+ "blueberryhomeapp/commentreplylist"; // 回复
	public static final String BLUEBERRY_PROFILELIST_URL = BlueBerryHost
			+ "blueberryhomeapp/userbbs"; // 蓝莓个人主页
	public static final String BLUEBERRY_ZAN_URL = BlueBerryHost
			+ "blueberryhomeapp/priase"; // 赞
	public static final String BLUEBERRY_DING_URL = BlueBerryHost
			+ "blueberryhomeapp/toppost"; // 顶
	public static final String BLUEBERRY_SHAREBBS_URL = BlueBerryHost
			+ "blueberryhomeapp/sharebbs"; // 分享
	public static final String BLUEBERRY_BBS_DETAIL = BlueBerryHost
			+ "blueberryhomeapp/bbsdetail"; // 蓝莓详细页面
	public static final String BLUEBERRY_DELETE_URL = BlueBerryHost
			+ "blueberryhomeapp/delbbs"; // 删除
	public static final String BLUEBERRY_HOME_PUBLISH = BlueBerryHost
			+ "blueberryhomeapp/addtopic"; // 发帖子页面


	// 自定义皮肤接口
	public static final String CUSTOM_SKIP_URL = BlueBerryHost
			+ "skinuse/save";

	// 上传皮肤接口
	public static final String UPLOAD_SKIP_URL = BlueBerryHost
			+ "skinuse/updateskin";

	// 获取皮肤的接口
	public static final String REPLACE_URL = BlueBerryHost + "skinuse/list";

	public static final String ZANLIST_URL = BlueBerryHost
			+ "blueberryhomeapp/praiselist"; // 赞列表展示
	public static final String ZANUSERLIST_URL = BlueBerryHost
			+ "blueberryhomeapp/praiseusercount"; // 点赞用户数

	public static final String ALL_CATEGORY_URL = BlueBerryHost
			+ "iCategory/list"; // 所有类别
	public static final String SECOND_RECORD = "http://www.service-host.example/secondcommodity/secondrecord";

	public static final String KEYWORDS_URL = BlueBerryHost
			+ "iMall/getKeywords"; // 获取热门搜索列表
	/**
	 * Builds the same string as ALL_CATEGORY_URL, so both constants reach the same endpoint.
	 */
	public static final String CATEGORY_URL = BlueBerryHost
			+ "iCategory/list"; // 类别

	public static final String HONTCITY_URL = BlueBerryHost + "iMall/hotcity"; // 热门城市

	public static final String RAISE_ORDER_USE_LANMEIBI = BlueBerryHost
			+ "raise/addorder";// 参加众筹 使用兰美币支付
	/**
	 * Endpoints written as full literals, like this one, do not follow BlueBerryHost; changing
	 * that prefix leaves them unchanged.
	 */
	public static final String SEARCH_URL = "http://www.service-host.example/appservice4/iMall/getMallList"; // 搜索

	/**
	 * Like the other literal URLs, this is a compile-time constant that Java inlines into the
	 * classes using it, so after an edit those classes must be recompiled as well.
	 */
	public static final String VOICE_VERIFY = "http://www.service-host.example/appservice4/iUserManage/voiceVerify";
	public static final String MALL_URL = "http://www.service-host.example/appservice4/iMall/init";// 首页刷新列表
	public static final String ROUND_URL = "http://www.service-host.example/appservice4/iMall/roundMallList";// 周边商家列表
	public static final String ROUND_LOCK_URL = "http://www.service-host.example/appservice4/iMall/roundComList";// 周边商品列表
	public static final String REGIST_LOGIN = "http://www.service-host.example/appservice4/iUserManage/registerAndLogin";//快速注册登陆接口

	public static final String MALLL_PRODUCT_URL = BlueBerryHost
			+ "iMall/comListByStore";// 具体商家商品列表
	public static final String PRODUCT_DETAILS = BlueBerryHost
			+ "iMall/detailed";// 具体某个商品详细信息
	public static final String STORELIST_URL = BlueBerryHost
			+ "iMall/storeDetail";// 商家详情
	public static final String STORE_INFO = BlueBerryHost
			+ "iMall/storeInfo";// 商家信息

	public static final String PRAISE_URL = BlueBerryHost + "iMall/praise"; // 点赞

	// 版本检查
	public static final String CODE_URL = BlueBerryHost
			+ "iCheckVersion/checkVersion";

	public static final String HELP_COMMON_PROBLEM_URL = "http://www.service-host.example/special/help/about.html";// 官网常见问题
	public static final String HELP_EXCHANGE_URL = "http://www.service-host.example/special/help/exchange.html";// 兑换码兑换说明
	public static final String HELP_ACTIVITY_URL = "http://www.service-host.example/special/help/activity.html";// 商家活动信息说明
	public static final String HELP_PUBLISH_ACTIVITY_URL = "http://www.service-host.example/special/help/release.html";// 发布活动说明
	public static final String HELP_GAIN_COIN_URL = "http://www.service-host.example/special/help/obtain_lmb.html";// 怎么获取兰美币

	public static final String USERINFO_URL = BlueBerryHost
			+ "iUserManage/getUserInfo";// 获得用户信息

	public static final String UPDATEPASS_URL = BlueBerryHost
			+ "iUserManage/updatepwd";// 修改密码
	public static final String FEEDBACK_URL = BlueBerryHost
			+ "iUserManage/feedback";// 意见反馈

	public static final String GETFEEDBACK_URL = BlueBerryHost
			+ "iUserManage/getfeedback";// 获取反馈回复

	public static final String SUBMITINFO_URL = BlueBerryHost
			+ "iUserManage/updateUserInfo";// 提交修改后的用户信息

	// 收藏
	public static final String SUBMIT_COLLECT_URL = "http://www.service-host.example/appservice4/iMall/collection";// 提交收藏
	public static final String COLLECT_URL = "http://www.service-host.example/appservice4/iUserManage/getFavorites";// 获取收藏列表
	public static final String DEL_COLLECT_URL = "http://www.service-host.example/appservice4/iMall/delFavorites";// 删除收藏

	/**
	 * ACTIVITE_URL and ACTIVITY_URL differ by a single letter but point to different services, so
	 * check which one is meant when changing either.
	 */
	public static final String ACTIVITE_URL = "http://www.service-host.example/appservice4/iUserManage/sendSmsMobile";// 短信发送
	public static final String ACTIVITY_URL = "http://www.service-host.example/appservice4/newactivity/listactivity"; // 活动列表
	public static final String ACTIVITY_DETAIL_URL = "http://www.service-host.example/appservice4/businessactivity/list"; // 活动列表详情页




	
	public static final String REMAIN_SCORE = BlueBerryHost
			+ "iUserManage/getUserRemainScore";// 剩余总分
	public static final String CONSUME_URL = BlueBerryHost
			+ "iUserManage/getConsume";// 抵用券
	public static final String DEL_COUSUME_URL = BlueBerryHost
			+ "iMall/delConsume";// 删除历史抵用券
	public static final String CONFIRM_RECEIPT_URL = "http://www.service-host.example/appservice4/iUserManage/confirmgoods";// 确认收货
	public static final String CONFIRM_ORDER_CORRECT = "http://www.service-host.example/appservice4/merchant/existConsume";// 校验订单码
	public static final String EXCHANGE_URL = "http://www.service-host.example/appservice4/merchant/merchantexchange";// 商家兑换
	public static final String LOG_OUT_URL = BlueBerryHost
			+ "iUserManage/exitlogin";// 退出当前账号

	// 评论
	public static final String COMMENT_URL = "http://www.service-host.example/appservice4/userbill/contentlist"; // 详情评论
	public static final String UPLOAD_COMMENT_URL = "http://www.service-host.example/appservice4/userbill/userbillsave"; // 上传评论
	
	public static final String GETSCORE_URL = "http://www.service-host.example/appservice4/iAdvert/clickAdvert"; // 点击广告获得积分
	// 商家显示方法
	public static final String PROVIDER_URL = "http://www.service-host.example/appservice4/iMall/comListByprovider"; // 商家商品列表

	public static final String SCORE_URL = "http://www.service-host.example/appservice4/iUserManage/scorelist";// 我的积分 收支明细
	// 增加联系人上传的路径
	public static final String UP_LOAD_CONTACTS_URL = "http://www.service-host.example/appservice4/iUserManage/invitationfriends";

	// 内嵌广告
	public static final String AD_URL = "http://www.service-host.example/appservice4/iAdvert/getInlineAdvert";
	// 首页广告
	public static final String INDEX_URL = "http://www.service-host.example/appservice4/iAdvert/getindexadvert";
	// 圆形广告
	public static final String CIRCLE_AD = "http://www.service-host.example/appservice4/iAdvert/getCircleAdvert";

	// 游戏广告
	public static final String GAME_AD = "http://www.service-host.example/appservice4/iAdvert/getGameAdvert";
	public static final String LOCK_URL = "http://www.service-host.example/appservice4/iAdvert/getLockAdvert";// 锁屏广告页
	public static final String RIGHT_SLIP_URL = "http://www.service-host.example/appservice4/iAdvert/unlockScore";// 右滑解锁屏幕完毕后获取积分
	public static final String TREASURE_GAME_URL = BlueBerryHost
			+ "usergame/listgame"; // 游戏列表
	// 发送短信
	public static final String SMS_URL = "http://www.service-host.example/appservice4/iUserManage/sendSms";

	// 密码找回
	public static final String FIND_PASS_URL = "http://www.service-host.example/appservice4/iUserManage/resetpwd";

	// 找回密码验证码
	public static final String FIND_CODE_URL = "http://www.service-host.example/appservice4/iUserManage/sendSms4Pwd";

	// 登录
	public static final String LOGIN_URL = "http://www.service-host.example/appservice4/iUserManage/loginUser";

	// 注册接口
	public static final String REG_URL = "http://www.service-host.example/appservice4/iUserManage/regUser";

	// 按昵称搜索商家
	public static final String CHECK_PROVIDER_URL = "http://www.service-host.example/appservice4/storeposition/searchnickname";

	// 传送用户上传的位置的经纬度
	public static final String COLLECT_PROVIDER_LOCATION_URL = "http://www.service-host.example/appservice4/storeposition/save";
	//修改位置
	public static final String UPDATE_PROVIDER_LOCATION_URL = "http://www.service-host.example/appservice4/storeposition/update";
	
	
	/**
	 * Built as a full literal rather than from BlueBerryHost, so a change of host prefix must be
	 * made here separately.
	 */
	public static final String CHECK_CARE_URL = "http://www.service-host.example/appservice4/activity/selectattentionList";
	// 分享接口
	public static final String SHARE_URL = "http://www.service-host.example/appservice4/iAdvert/share";


	public static final String SEND_SMS = "http://www.service-host.example/appservice4/iUserManage/sendSms4LoginAndRegister"; // 登录注册短信

	public static final int LHXM_USER_TYPE_ANDROID = 2;
	public static final int INSTALL = 101;
	public static final int UNINSTALL = 201;
	

	public static final String GET_SEVEN_SCORE_LIST_URL = "http://www.service-host.example/appservice4/iUserManage/score7list"; // 获取七天的积分


	public static final String EVENTS_URL = "http://www.service-host.example/appservice4/iEventMessage/addEvents";

	/**
	 * Holds the same string as GET_SEVEN_SCORE_LIST_URL, so both names reach the same endpoint.
	 */
	public static final String SCORE_WEEK_LIST = "http://www.service-host.example/appservice4/iUserManage/score7list";

	public static final String OPENEXPRESS_URL = "http://www.service-host.example/appservice4//iUserManage/openExpress";// 打开极速版
	
	// 抱抱乐的URL
	public static final String CROWD_FUNDING_URL = "http://www.service-host.example/appservice4/raise/raiseList";// 抱抱乐
	public static final String RAISE_RECORD = "http://www.service-host.example/appservice4/raise/raiseRecordList";// 我的抱抱乐记录
	
	//关键字搜索
	public static final String SEARCH_PEIXUNINFO_URL =  "http://www.service-host.example/appservice4/storeposition/searchnickname" ;//根据名字关键字搜索
	
	// 在线社团
	public static final String BUSINESS_ACTION_URL = "http://www.service-host.example/appservice4/activity/useractivitylist";// 商家个人中心
	public static final String SKIP_USER_ACTION_URL = "http://www.service-host.example/appservice4/activity/userjoinActivity";// 参与的活动
	public static final String ACTION_HOME_URL = "http://www.service-host.example/appservice4/activity/getactivitylist";// 首页展示
	public static final String ACTION_USERINFO_URL = "http://www.service-host.example/appservice4/activity/tousercenter";// 进入个人中心
	public static final String ACTION_DETAIL_URL = "http://www.service-host.example/appservice4/activity/activitydetail";// 详情页数据加载
	public static final String ACTION_CLICK_PRAISE_URL = "http://www.service-host.example/appservice4/activity/userpraise";// 点赞
	public static final String ACTION_CATEGORY_POP_URL = "http://www.service-host.example/appservice4/activity/getactivitytype";// 发起活动分类
	public static final String PUSH_ACTION_CATEGORY_POP_URL = "http://www.service-host.example/appservice4/activity/getUserActivityType";// 发起活动分类
	public static final String ACTION_CANCEL_ATTENTION_URL = "http://www.service-host.example/appservice4/activity/delattention";// 取消关注
	public static final String ACTION_COMMENT_URL = "http://www.service-host.example/appservice4/activity/addcomment";// 活动 评论
	public static final String ACTION_JOIN_URL = "http://www.service-host.example/appservice4/activity/activitysign";// 参与活动提交报名信息
	public static final String ACTION_SIGN_URL = "http://www.service-host.example/appservice4/activity/signacitivity";// 拥有抵用券后的签到
	public static final String UPLOAD_ACTION_CONTENT = "http://www.service-host.example/appservice4/activity/saveactivity";// 发起活动
	public static final String SKIP_ACTION_SIGN_URL = "http://www.service-host.example/appservice4/activity/getactivitysignList";// 签到列表
	public static final String SKIP_ACTION_REPLY_URL = "http://www.service-host.example/appservice4/activity/getcommentreplylist";// 我的回复,评论
	public static final String SKIP_ACTION_COMMENT_URL = "http://www.service-host.example/appservice4/activity/getcommentlist";// 我的回复,评论
	public static final String ADD_CARE_URL = "http://www.service-host.example/appservice4/activity/addattention";// 关注
	public static final String DEL_ACTION_URL = "http://www.service-host.example/appservice4/activity/delactivity";// 删除
	public static final String APP_IN_ULR = "http://www.service-host.example/appservice4/activity/application";// 应用
	public static final String ACTION_AD = "http://www.service-host.example/appservice4/iAdvert/getActivityAdvert";// 活动广告
	
	//直接购买
	public static final String BUY_URL = "http://www.service-host.example/appservice4/iMall/buy";//直接购买

	// 图片保存
	public static final String image_file = Environment
			.getExternalStorageDirectory() + "/imagefile";

	// 签到接口
	public static final String SIGN_URL = BlueBerryHost
			+ "iUserManage/signin";
	// 连续签到
	public static final String SIGN_CONTINUE = BlueBerryHost
			+ "iUserManage/signContinue";

	// 推荐码接口
	public static final String UPDATE_RECOMMEND = BlueBerryHost
			+ "iUserManage/updateRecommend";
	public static final String UPDATE_CITY = BlueBerryHost + "iUserManage/updateCity";

	// 事件统计类型
	public static final String left_slip = "1";
	/**
	 * The event codes are strings rather than ints; the numbering has gaps at 15 and 18 and jumps
	 * to 83 for the last entry.
	 */
	public static final String right_slip = "2";
	public static final String android_device = "2";
	public static final String click_topview_ad = "3";
	public static final String click_add_ad = "4";
	public static final String scan_product_details = "5";
	public static final String click_category_scan = "6";
	public static final String product_search = "7";
	public static final String collect_product = "8";
	public static final String huangou = "9";
	public static final String complaints = "10";
	public static final String share_product = "11";
	public static final String person_share = "12";
	public static final String login = "13";
	public static final String register = "14";
	public static final String sendCode = "16";
	public static final String personInfo = "17";
	public static final String updatePersonInfo = "19";
	public static final String sign = "20";
	public static final String updateHeadImg = "21";
	public static final String resetPWD = "22";
	public static final String updatePWD = "23";
	public static final String scoreList = "24";
	public static final String collect = "25";
	public static final String search_nearly_seven_consume_type = "83";

	// 用户图片的名称
	public static String user_photo_name = "";
	/**
	 * success and msges are shared mutable results: whichever code writes last wins, and readers
	 * see "" and false until something assigns them.
	 */
	public static boolean success = false;
	public static String msges = "";

	/**
	 * Starts false and stays that way until other code sets it.
	 */
	public static boolean is_consume_update = false;// 默认所有历史订单都是false类型。

	/**
	 * Both coordinates start at 0 and keep that value until other code stores a position.
	 */
	public static double lng = 0;// 经度
	public static double lat = 0;// 纬度
	public static String registerPhone = "10690000000000001";
	public static String unionRegPhone = "1069000000001";

	/**
	 * Stays null until other code assigns it; mKeyguardLock also starts null, so any caller must
	 * assign these before using them.
	 */
	public static KeyguardManager keyguardManager;
	public static KeyguardManager.KeyguardLock mKeyguardLock = null;
	/**
	 * The only per-instance field besides logout: each Config object starts with its own white
	 * color string, and no static code here reads it.
	 */
	public String color = "#ffffff";

	/**
	 * Uses the second line of the override file; for a file with lines A and B it returns B, and
	 * if the file is missing or has fewer than two lines it returns the same host as image_host.
	 */
	private static final String getImageHost() {
		String url = getConfig(true);
		if (url == null) {
			url = "http://img.service-host.example:82/";
		}
		return url;
	}

	/**
	 * Uses the first line of the override file; for a file with lines A and B it returns A, and if
	 * the file is missing or empty it returns the same prefix as BlueBerryHost.
	 */
	private static final String getBlueBerryHost() {
		String url = getConfig(false);
		if (url == null) {
			url = "http://www.service-host.example/appservice4/";
		}
		return url;
	}

	/**
	 * Resolved against the external-storage root each time getConfig runs, not once when the class
	 * loads.
	 */
	private static final String DEFAULT_CONFIG_FILE_NAME = "lmConfig.txt";

	/**
	 * Returns one raw line from the override file, selected by the flag, or null on any exception
	 * or when the requested line is past the end of the file.
	 */
	private static final String getConfig(boolean isImageHost) {
		File file = new File(Environment.getExternalStorageDirectory(),
				DEFAULT_CONFIG_FILE_NAME);
		BufferedReader reader = null;
		try {
			// A missing or unreadable file makes the FileReader constructor throw, which the catch
			// below turns into null.
			reader = new BufferedReader(new FileReader(file));
			if (isImageHost) {
				// Reads and discards the first line so that the image host is taken from the
				// second line and the first line is left for the BlueBerry host.
				reader.readLine();// 先读取imgHost，以免blueBerry跑到imgHost里去了
			}
			// The line is returned as read, without trimming, so stray spaces in the file become
			// part of the host string.
			return reader.readLine();
		} catch (Exception e) {
			return null;
		} finally {
			// The finally block runs on both return paths and closes the reader; close failures
			// are swallowed so that the value already chosen is still returned.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Blanks eight login-related keys in the "info" preferences, which are opened in multi-process
	 * mode, and then confirms with a toast; the static user fields in this class are left
	 * untouched.
	 */
	private void logout(final Context context){
		//清除用户登陆成功后存在缓存中的数据
		SharedPreferences sp = context.getSharedPreferences("info",
				Context.MODE_MULTI_PROCESS);
		// Each key is written through its own editor and committed on its own; keys are set to ""
		// rather than removed, so later getString calls return "" instead of their default.
		sp.edit().putString("id","").commit();
		sp.edit().putString("token","").commit();
		sp.edit().putString("nickname","").commit();
		sp.edit().putString("headerImg","").commit();
		sp.edit().putString("remain_total","").commit();
		sp.edit().putString("recommendCode","").commit();
		sp.edit().putString("mobile","").commit();
		sp.edit().putString("usercode","").commit();
		
		// Shown only after all eight commits have returned; commit results are not checked, so the
		// toast appears even if a write failed.
		new LMToast(context, "注销成功");
	}
}
