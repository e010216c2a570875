/*
 * Drives the settings, lock-password, lock-screen, push and update screens, with a fresh user
 * created and logged in before each test. Lock passwords sit in prefs "info", number_password for
 * the PIN and digital_password for the pattern, and tests compare them with MD5Util's hash of the
 * digits. Helpers reach the settings screen through the main screen, enter PINs by tapping digit
 * buttons named in English words, and fetch the page a web screen loaded so its content can be
 * checked. Intents the app starts or broadcasts are read back from the application shadow.
 */
package com.daltenix.activity;

import static com.daltenix.activity.AccountJobsTest.newUser;
import static com.daltenix.activity.AccountJobsTest.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.daltenix.blueberry.R;
import com.daltenix.util.MD5Util;

import stubphone.Phone;

/** Settings and lock passwords (ST1–ST7), lock screen, push and updates (L1–L6). */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

	/**
	 * A new test instance, and so a new Phone, is made for each test method.
	 */
	final Phone phone = new Phone();
	JSONObject user;

	@Before
	public void loggedIn() throws Exception {
		// The request singleton is discarded before the new user logs in, so requests use this
		// test's context and prefs.
		ReflectionHelpers.setStaticField(com.daltenix.api.HttpRequest.class, "mInstance", null);
		user = newUser();
		AccountJobsTest.logIn(user);
	}

	@After
	public void noGps() {
		// l5 sets a position, and system properties are JVM-wide.
		System.clearProperty("phone.gps");
	}

	static SharedPreferences info() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", 0);
	}

	void assertTop(Class<?> c) {
		assertEquals(phone.shown() + toasts(), c, phone.top().getClass());
	}

	void see(String text) {
		assertTrue(phone.shown() + toasts(), phone.shown().contains(text));
	}

	/** The page the top web screen loaded, as the server serves it. */
	String page() throws Exception {
		// The URL comes from the web view's shadow and the page is fetched again over
		// java.net.URL, so the server must be reachable from the test JVM; URL and body are
		// returned together so both appear in failure messages.
		String url = Shadows.shadowOf(((BrowserActivity) phone.top()).mWebView).getLastLoadedUrl();
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return url + " " + new String(in.readAllBytes(), "UTF-8");
		}
	}

	void main() throws Exception {
		phone.start(null);
		phone.command("wait 3500");
		// Dismisses the mall guide; unlike AccountJobsTest.main, the screen on top is not checked.
		phone.command("tap 点击分类查看商品");
	}

	void settings() throws Exception {
		main();
		phone.command("tap 我的");
		phone.command("tap main_profile_setting_layout");
		assertTop(SystemSettingActivity.class);
	}

	void pin(String digits) throws Exception {
		String[] names = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine" };
		for (char c : digits.toCharArray()) {
			// c - '0' maps each digit to its button name, so "2580" taps two, five, eight, zero; a
			// non-digit would index outside the array.
			phone.command("tap " + names[c - '0']);
		}
	}

	@Test
	public void st1LockSwitchOffAsksForThePin() throws Exception {
		// Stores the hash as a set PIN would, so switching the lock off must ask for 2580.
		info().edit().putString("number_password", MD5Util.getMD5String("2580")).commit();
		settings();
		phone.command("tap setting_lock_check");
		assertTop(PinNumbersActivity.class);
		pin("1111");
		assertTrue(toasts().contains("密码错误，请重试"));
		// With default true this passes even if nothing was stored; the later check with default
		// true passes only on a stored false, and the last, with default false, only on a stored
		// true.
		assertTrue(info().getBoolean("setting_lock_check", true));
		pin("2580");
		assertTop(SystemSettingActivity.class);
		assertEquals(false, info().getBoolean("setting_lock_check", true));
		phone.command("tap setting_lock_check");
		assertTrue(info().getBoolean("setting_lock_check", false));
	}

	@Test
	public void st2ChooseThePasswordKind() throws Exception {
		settings();
		phone.command("tap setting_lock_pass_layout");
		phone.command("tap lock_pass_number_layout"); // none → number
		pin("1234");
		pin("1234");
		// The PIN is entered twice, to set and to confirm it.
		assertEquals(MD5Util.getMD5String("1234"), info().getString("number_password", ""));
		assertTrue(checked(R.id.lock_pass_number_check));
		phone.command("tap lock_pass_pattern_layout"); // number → pattern, after the old PIN
		pin("1111");
		// A wrong old PIN leaves the stored hash as it was; the right one follows.
		assertEquals(MD5Util.getMD5String("1234"), info().getString("number_password", ""));
		pin("1234");
		// Two right swipes draw the pattern and then confirm it.
		phone.command("swipe gesturepwd_create_lockview right");
		phone.command("swipe gesturepwd_create_lockview right");
		String pattern = info().getString("digital_password", "");
		// 32 characters, the length of an MD5 hex string.
		assertEquals(32, pattern.length());
		// Setting the pattern clears the PIN, so only one kind is stored.
		assertEquals("", info().getString("number_password", ""));
		assertTrue(checked(R.id.lock_pass_pattern_check));
		phone.command("tap lock_pass_none_layout"); // pattern → none, after the old pattern
		// A left swipe draws a different pattern, which is refused and leaves the stored one.
		phone.command("swipe gesturepwd_create_lockview left");
		assertEquals(pattern, info().getString("digital_password", ""));
		phone.command("swipe gesturepwd_create_lockview right");
		assertEquals("", info().getString("digital_password", ""));
		assertTrue(checked(R.id.lock_pass_none_check));
	}

	boolean checked(int id) {
		return ((android.widget.CheckBox) phone.top().findViewById(id)).isChecked();
	}

	@Test
	public void st3SetAndClearThePin() throws Exception {
		settings();
		phone.command("tap num_setting_lock_check");
		assertTop(PinNumbersActivity.class);
		pin("1234");
		// A mismatched second entry is refused; the next two entries match.
		pin("4321");
		assertTrue(toasts().contains("两次输入的密码不一致"));
		pin("1234");
		pin("1234");
		assertTrue(toasts().contains("数字密码设置成功"));
		assertEquals(MD5Util.getMD5String("1234"), info().getString("number_password", ""));
		phone.command("tap num_setting_lock_check");
		// With a PIN set, tapping the switch again asks for it and then clears it.
		pin("1234");
		assertEquals("", info().getString("number_password", ""));
	}

	@Test
	public void st4SetThePattern() throws Exception {
		settings();
		phone.command("tap digital_setting_lock_check");
		assertTop(PatternCodeActivity.class);
		phone.command("swipe gesturepwd_create_lockview right");
		see("请再次绘制解锁图案");
		phone.command("swipe gesturepwd_create_lockview right");
		assertTrue(toasts().contains("图案密码设置成功"));
		assertTrue(info().getString("digital_password", "").length() == 32);
	}

	@Test
	public void st5CloseSystemLockOpensSystemSettings() throws Exception {
		settings();
		phone.command("tap setting_close_screen");
		// getNextStartedActivity takes the next intent from the shadow's queue; the tap must have
		// asked for the system lock chooser.
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.settings.ChooseLockGeneric", next.getComponent().getClassName());
	}

	@Test
	public void st6XiaomiFirstRunShowsSpecialSetting() throws Exception {
		// The maker name is set by reflection, so the first start takes the maker-specific route
		// to the special settings screen.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
		try {
			phone.start(null);
			phone.command("wait 3500");
			assertTop(SpecialSettingActivity.class);
			phone.command("tap setting");
			Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The settings tap opens a screen addressed to this app's package.
			assertEquals("package:com.daltenix.blueberry", String.valueOf(next.getData()));
		} finally {
			// Restored in finally, so a failed assertion doesn't leave later tests running under
			// that maker name.
			ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
		}
	}

	@Test
	public void st7HelpGuideAndAboutPages() throws Exception {
		settings();
		phone.command("tap setting_about_layout");
		assertTop(BrowserActivity.class);
		assertTrue(page(), page().contains("<h1>关于蓝莓</h1>"));
		// Two backs leave the about page and the settings screen before right_img is tapped.
		phone.command("back");
		phone.command("back");
		phone.command("tap right_img");
		String[] categories = { "one", "two", "three", "four", "five" };
		String[] subjects = { "获取蓝莓币", "兑换", "商家活动", "发布活动", "常见问题" };
		for (int i = 0; i < categories.length; i++) { // each title opens the page on its subject
			phone.command("tap help_type_" + categories[i] + "_root");
			// (?s) lets . match line breaks; [^<]* allows other text around the subject inside the
			// h1 but no nested tag.
			assertTrue(page(), page().matches("(?s).*<h1>[^<]*" + subjects[i] + "[^<]*</h1>.*"));
			phone.command("back");
		}
	}

	@Test
	public void l1l2l3LockScreenUnlockAndOpenTheAd() throws Exception {
		main();
		// The lock screen is launched by hand; the date check after the screen-off broadcast
		// expects it to show today.
		phone.launch(new Intent(RuntimeEnvironment.getApplication(), com.daltenix.lock.LockBakActivity.class));
		phone.command("broadcast android.intent.action.SCREEN_OFF");
		see(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
		phone.command("swipe root right"); // the unlock also ends the lock screen behind it
		assertTop(MainActivity.class);
		phone.command("wait 1000");
		phone.command("broadcast android.intent.action.SCREEN_OFF");
		// A left swipe opens the current ad, here the hot pot product, and pays its reward.
		phone.command("swipe root left");
		phone.command("wait 1000");
		assertTop(MerchandiseDetailActivity.class);
		see("川味小馆双人火锅套餐");
		int afterClick = user.getIntValue("remain_total");
		// newUser started the balance at zero, so any reward makes it positive.
		assertTrue(afterClick > 0);
		phone.command("back");
		phone.command("broadcast android.intent.action.SCREEN_OFF");
		phone.command("swipe root left"); // the next ad, a web page
		phone.command("wait 1000");
		// The ad page's URL carries a ticket made of token and id joined by underscores, then a
		// further part.
		assertTrue(page(), page().contains("ticket=" + user.getString("token") + "_" + user.getString("id") + "_")
				&& page().contains("<h1>新用户指南</h1>"));
		// The web ad adds exactly ad 2's score to the balance.
		assertEquals(afterClick + stubserver.Db.find("ads", "id", "2").getIntValue("score"), user.getIntValue("remain_total"));
		afterClick = user.getIntValue("remain_total");
		phone.command("back");
		phone.command("broadcast android.intent.action.SCREEN_OFF");
		phone.command("swipe root right");
		phone.command("wait 1000");
		// The unlock swipe is also expected to raise the balance.
		assertTrue(user.getIntValue("remain_total") > afterClick);
	}

	@Test
	public void l4PushNotificationsOpenTheirScreens() throws Exception {
		main();
		// custom_content is JSON whose msgType selects the screen: 1 gives the activity detail, 3
		// the circle detail for topic 1.
		String push = "broadcast com.tencent.android.tpush.action.PUSH_MESSAGE title=t content=c custom_content=";
		phone.command(push + "{\"msgType\":\"1\",\"id\":\"1\",\"userid\":\"1\"}");
		phone.command("notifications 0");
		phone.command("wait 1000");
		assertTop(ActionDetailActivity.class);
		see("周末青城山徒步");
		phone.command("back");
		phone.command(push + "{\"msgType\":\"3\",\"id\":\"1\",\"userid\":\"2\"}");
		phone.command("notifications 0");
		phone.command("wait 1000");
		assertTop(CircleDetailActivity.class);
		// The circle screen must show the content of the post with topicid 1.
		see(stubserver.Db.find("posts", "topicid", "1").getString("content"));
	}

	@Test
	public void l5PushRegisteredUnderTheAccountAndTheCity() throws Exception {
		info().edit().putString("id", "").commit(); // logs in on the login screen
		System.setProperty("phone.gps", "39.91,116.40,北京市,北京市东城区东长安街1号");
		phone.start(null);
		phone.command("wait 3500");
		phone.command("type phone_edit " + user.getString("mobile"));
		phone.command("type pass_edit 123456");
		phone.command("tap login_btn");
		phone.command("wait 3000");
		// The push account, read from a static field of the push manager class, must be the user's
		// usercode.
		assertEquals(user.getString("usercode"), ReflectionHelpers.getStaticField(
				com.tencent.android.tpush.XGPushManager.class, "account"));
		String tags = "";
		// Each broadcast whose operation is settag adds its tag and a space, so two tags in order
		// give "510100 110100 ".
		for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("settag".equals(i.getStringExtra("operation"))) {
				tags += i.getStringExtra("tag") + " ";
			}
		}
		assertEquals("510100 110100 ", tags); // the chosen city (成都市 until one is picked), then the phone's (北京市)
	}

	@Test
	public void l6CheckUpdateByHandDownloadsTheApk() throws Exception {
		settings();
		phone.command("tap setting_check_update_android_root");
		phone.command("wait 1000");
		// The update dialog names the version the server offers.
		see("发现新版本 4.3.0");
		phone.command("tap 立即更新");
		phone.command("wait 2000");
		Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The download ends with an install intent typed as an Android package archive.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
