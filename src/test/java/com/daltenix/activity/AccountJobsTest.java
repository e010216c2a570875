/*
 * Drives the app's start and account screens through the Phone driver against the stubserver
 * tables, one scenario per test, checking both what the screens show and what the server records.
 * The before-hook discards the request singleton and the after-hook clears the position property,
 * since both outlive a single test. newUser adds a fresh row to the users table and returns that
 * same object, so tests read server-side changes to password, city, coins or avatar straight from
 * it. logIn writes the matching prefs so a start from the launcher goes past login, and main also
 * waits for the main screen and dismisses the mall's guide. toasts and assertTop put the shown
 * text and all toasts into failure messages.
 */
package com.daltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import stubphone.Phone;
import stubserver.Db;
import stubserver.Server;

/** Start (S1–S5) and account (AC1–AC8) jobs, from the launcher or the screen that starts them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * JUnit builds a new test instance for each test method, so every test drives its own Phone;
	 * what tests share lies in prefs, statics, system properties and the server's tables.
	 */
	final Phone phone = new Phone();

	@Before
	public void freshRequests() {
		// HttpRequest is a singleton holding the context (and so the prefs) of the test that made it
		ReflectionHelpers.setStaticField(com.daltenix.api.HttpRequest.class, "mInstance", null);
	}

	@After
	public void noGps() {
		// System properties are JVM-wide, so the position s1 sets would otherwise reach every
		// later test run in the same JVM.
		System.clearProperty("phone.gps");
	}

	/** A fresh server user (a copy of seed user 1 under a new id, mobile and token). */
	static JSONObject newUser() throws Exception {
		// The server must be running before its tables are read or written.
		Server.ensureStarted();
		// fastjson's clone copies the map, so the puts below change only the new user, while
		// fields such as password and nickname stay as seed user 1 has them.
		JSONObject u = (JSONObject) Db.user("1").clone();
		// nextInt(89999999) yields 0 to 89999998, so n always has 8 digits, 10000000 to 99999998;
		// a draw of 5 gives id 910000005 and the 11-digit mobile 13910000005.
		String n = String.valueOf(10000000 + new Random().nextInt(89999999));
		u.put("id", "9" + n);
		u.put("mobile", "139" + n);
		u.put("token", "t" + n);
		// Starting from zero lets s5 compare the balance with one ad's score exactly.
		u.put("remain_total", "0");
		u.put("usercode", "u" + n);
		// The object added is the one returned, so later server writes to this user, such as the
		// city in s1 or the password in ac3, are read directly from u.
		Db.table("users").add(u);
		return u;
	}

	/** Stores the user as logged in (as the login screen does) and marks today's update check done. */
	static void logIn(JSONObject u) {
		// commit writes synchronously, so the prefs are in place before the next phone.start reads
		// them.
		RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit().putString("id", u.getString("id"))
				.putString("token", u.getString("token")).putString("mobile", u.getString("mobile"))
				.putString("nickname", u.getString("nickname")).putString("usercode", u.getString("usercode"))
				.putString("infoisfirst", "1").putString("updatetime", com.daltenix.util.ToolUtil.getCurrentDate())
				.commit();
	}

	static String pref(String key) {
		// A missing key reads as an empty string, which tests compare against after a logout or a
		// refused login.
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).getString(key, "");
	}

	/** Texts of all toasts shown so far. */
	static String toasts() {
		StringBuilder b = new StringBuilder();
		for (Toast t : Shadow.<ShadowApplication>extract(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// A toast built from text alone has no view, so its text comes from the shadow's
			// private field; the texts() call that follows adds nothing for the null view.
			if (t.getView() == null) {
				b.append((String) ReflectionHelpers.getField(Shadow.extract(t), "text")).append('|');
			}
			texts(t.getView(), b);
		}
		// A plain toast "A" followed by a custom one holding TextViews "B" and "C" gives "A|B|C|".
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		// Depth-first: only TextView leaves, buttons included since Button extends TextView, add
		// text, each followed by '|'; other leaves and null add nothing.
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	void assertTop(Class<?> c) {
		// The failure message carries the shown text and all toasts, so a wrong screen shows where
		// the flow went.
		assertEquals(phone.shown() + toasts(), c, phone.top().getClass());
	}

	Phone main(JSONObject u) throws Exception {
		logIn(u);
		// A null target starts as from the launcher; s2 shows the same start reaching the guide
		// when nobody is logged in.
		phone.start(null);
		phone.command("wait 3500");
		assertTop(MainActivity.class);
		// Dismisses the mall's one-time guide so later taps reach the tabs.
		phone.command("tap 点击分类查看商品");
		return phone;
	}

	@Test
	public void s1SplashSendsTheGpsCityThenOpensMain() throws Exception {
		JSONObject u = newUser();
		// A position in Beijing; the assertion below expects the server to hold city code 110100
		// for this user, read through u.
		System.setProperty("phone.gps", "39.91,116.40,北京市,北京市东城区东长安街1号");
		logIn(u);
		phone.start(null);
		phone.command("wait 3500");
		assertTop(MainActivity.class);
		assertEquals("110100", u.getString("city"));
		// The start also records today as the date in the advert prefs.
		assertEquals(com.daltenix.util.ToolUtil.getCurrentDate(), RuntimeEnvironment.getApplication()
				.getSharedPreferences("adverttime_info", 0).getString("adtime", ""));
	}

	@Test
	public void s2GuidePagesLeadToLogin() throws Exception {
		// Nobody is logged in here, so the launcher start leads to the guide pages instead of the
		// main screen.
		phone.start(null);
		phone.command("wait 3500");
		assertTop(GuideVideoActivity.class);
		phone.command("tap guide_next_btn");
		phone.command("tap guide_next_btn");
		assertTrue(phone.shown(), phone.shown().contains("立即体验"));
		phone.command("tap guide_next_btn");
		assertTop(LoginActivityVFourTwo.class);
	}

	@Test
	public void s3TabsSwitchWithTheirGuides() throws Exception {
		main(newUser());
		phone.command("tap 活动");
		phone.command("wait 1000");
		assertTrue(phone.shown(), phone.shown().contains("社区图书漂流"));
		phone.command("tap 点击右上角查看我的活动");
		phone.command("tap 我的");
		assertTrue(phone.shown(), phone.shown().contains("编辑资料"));
		phone.top().finish(); // the main screen ends: its receivers and its binding to the lock service go with it
		phone.command("wait 100");
		// The application shadow keeps registered receivers and bound connections, so empty
		// results show the finished screen released both.
		ShadowApplication a = Shadow.extract(RuntimeEnvironment.getApplication());
		assertTrue(a.getReceiversForIntent(new android.content.Intent("com.daltenix.blueberry1.PROFILE_STATUS_CHANGE")).isEmpty());
		assertTrue(a.getBoundServiceConnections().toString(), a.getBoundServiceConnections().isEmpty());
	}

	@Test
	public void s4LinkOpensProductOrActivity() throws Exception {
		main(newUser());
		// type=2 opens a product and type=1 an activity, both with id 1; back returns to the main
		// screen before the second link.
		phone.command("link blueberry://open?type=2&id=1");
		phone.command("wait 1000");
		assertTop(MerchandiseDetailActivity.class);
		assertTrue(phone.shown(), phone.shown().contains("川味小馆双人火锅套餐"));
		phone.command("back");
		phone.command("link blueberry://open?type=1&id=1");
		phone.command("wait 1000");
		assertTop(ActionDetailActivity.class);
		assertTrue(phone.shown(), phone.shown().contains("周末青城山徒步"));
	}

	@Test
	public void s5BannerTapEarnsCoinsOnce() throws Exception {
		JSONObject u = newUser();
		main(u);
		phone.command("wait 1000");
		phone.command("tap top_viewPager"); // the mall's first banner, 充电宝包邮
		phone.command("wait 1000");
		// Ad 4 is that banner's row and its score the reward; since newUser starts the balance at
		// 0, the balance must equal it.
		int coins = Db.find("ads", "id", "4").getIntValue("score");
		assertEquals(coins, u.getIntValue("remain_total"));
		assertTrue(toasts(), toasts().contains("获得" + coins + "蓝莓币"));
		phone.command("back");
		// A second tap on the same banner must leave the balance unchanged, so the reward is paid
		// once.
		phone.command("tap top_viewPager");
		phone.command("wait 1000");
		assertEquals(coins, u.getIntValue("remain_total"));
	}

	@Test
	public void ac1CodeLoginRegistersTheNumberAndPromptsForDetails() throws Exception {
		Server.ensureStarted();
		// A 137 number, unlike the 139 numbers newUser makes, so the code login meets a mobile
		// with no account and must create one.
		String mobile = "137" + (10000000 + new Random().nextInt(89999999));
		phone.start("com.daltenix.activity.LoginActivityVFourTwo");
		phone.command("tap code_login_tab");
		phone.command("type code_phone_edit " + mobile);
		phone.command("tap get_code_btn");
		phone.command("wait 1000");
		assertTrue(phone.shown(), phone.shown().contains("秒后重新发送"));
		// Types a code certain to differ from the one sent: 111111 if the sent code is 000000,
		// otherwise 000000.
		phone.command("type code_edit " + ("000000".equals(Db.lastCode.get(mobile)) ? "111111" : "000000"));
		phone.command("tap code_login_btn");
		phone.command("wait 1000");
		assertTrue(toasts().contains("验证码错误"));
		phone.command("type code_edit " + Db.lastCode.get(mobile));
		phone.command("tap code_login_btn");
		phone.command("wait 1000");
		assertTop(CompleteInfoActivity.class);
		// The new user's id in prefs shows the code login both registered and logged in the
		// number.
		assertEquals(Db.userByMobile(mobile).getString("id"), pref("id"));
	}

	@Test
	public void ac1PasswordLoginRefusesAWrongPassword() throws Exception {
		JSONObject u = newUser();
		phone.start("com.daltenix.activity.LoginActivityVFourTwo");
		phone.command("type phone_edit " + u.getString("mobile"));
		phone.command("tap login_btn");
		assertTrue(toasts().contains("请输入密码"));
		// 654321 differs from 123456, the password the seed copy carries, as ac4 and ac7 show.
		phone.command("type pass_edit 654321");
		phone.command("tap login_btn");
		phone.command("wait 1000");
		assertTrue(toasts(), toasts().contains("密码错误"));
		assertEquals("", pref("id"));
		assertTop(LoginActivityVFourTwo.class);
	}

	@Test
	public void ac2RegisterWithTheSmsCode() throws Exception {
		Server.ensureStarted();
		String mobile = "136" + (10000000 + new Random().nextInt(89999999));
		phone.start("com.daltenix.activity.LoginActivityVFourTwo");
		phone.command("type phone_edit " + mobile);
		phone.command("type pass_edit abc123");
		phone.command("tap register_btn");
		assertTop(RegisterActivity.class);
		// Submitting before any code was sent is refused.
		phone.command("tap complaint_btn");
		assertTrue(toasts().contains("验证码有误"));
		phone.command("tap send_code_layout");
		phone.command("wait 1000");
		// The code arrives only as a text message and nothing types it, so the registration below
		// succeeds only if the screen takes the code from that message.
		phone.command("sms 1069000 【蓝莓】您的注册验证码是" + Db.lastCode.get(mobile) + "，请勿泄露。");
		phone.command("tap complaint_btn");
		phone.command("wait 2000");
		assertTop(MainActivity.class);
		assertEquals("abc123", Db.userByMobile(mobile).getString("password"));
		assertEquals(mobile, pref("mobile"));
	}

	@Test
	public void ac3ResetAForgottenPassword() throws Exception {
		JSONObject u = newUser();
		phone.start("com.daltenix.activity.LoginActivityVFourTwo");
		phone.command("tap find_pass_btn");
		assertTop(FindPassActivity.class);
		phone.command("type phone_edit " + u.getString("mobile"));
		phone.command("tap code_text");
		phone.command("wait 1000");
		phone.command("type new_pass_edit 777777");
		// The confirmation differs by one digit so the mismatch check is hit first; the matching
		// confirmation follows.
		phone.command("type confirm_pass_edit 777778");
		phone.command("type code_edit " + Db.lastCode.get(u.getString("mobile")));
		phone.command("tap confirm_btn");
		assertTrue(toasts().contains("两次输入的密码不一致"));
		phone.command("type confirm_pass_edit 777777");
		phone.command("tap confirm_btn");
		phone.command("wait 1000");
		assertTrue(toasts().contains("找回密码成功"));
		assertEquals("777777", u.getString("password"));
	}

	@Test
	public void ac4ChangePasswordThenLogInAgain() throws Exception {
		JSONObject u = newUser();
		main(u);
		phone.command("tap 我的");
		phone.command("tap profile_edit_selfinfo_tv");
		phone.command("tap account_update_pass_layout");
		assertTop(UpdatePassActivity.class);
		// 111111 is wrong for the copied password 123456, so the change is refused first.
		phone.command("type old_pass_edit 111111");
		phone.command("type pass_edit 888888");
		phone.command("type confirm_pass_edit 888888");
		phone.command("tap confirm_btn");
		phone.command("wait 1000");
		assertTrue(toasts().contains("原密码错误"));
		phone.command("type old_pass_edit 123456");
		phone.command("tap confirm_btn");
		phone.command("wait 1000");
		assertEquals(u + " " + Db.userByMobile(u.getString("mobile")), "888888", u.getString("password"));
		// A successful change clears the stored id and leaves the login screen, whose fields are
		// typed next.
		assertEquals("", pref("id"));
		phone.command("type phone_edit " + u.getString("mobile"));
		phone.command("type pass_edit 888888");
		phone.command("tap login_btn");
		phone.command("wait 1000");
		assertEquals(u.getString("id"), pref("id"));
		assertTop(MainActivity.class); // the details screen closed on the password change's result
	}

	@Test
	public void ac5EditPersonalDetails() throws Exception {
		JSONObject u = newUser();
		main(u);
		phone.command("tap 我的");
		phone.command("tap profile_edit_selfinfo_tv");
		phone.command("wait 1000");
		assertTop(AccountDetailActivity.class);
		phone.command("type account_nickname 小蓝");
		phone.command("tap account_sex_female");
		phone.command("type account_email a@b.cn");
		phone.command("tap account_save_btn");
		phone.command("wait 1000");
		assertEquals(u + " " + toasts(), "小蓝", u.getString("nickname"));
		assertEquals("女", u.getString("sex"));
		assertEquals("小蓝", pref("nickname"));
	}

	@Test
	public void ac6NewAvatarFromTheCamera() throws Exception {
		JSONObject u = newUser();
		main(u);
		phone.command("tap 我的");
		// A blank 40×40 PNG in a temp file serves as the photo; the camera command gets its path
		// before the take-photo tap.
		java.io.File pic = java.io.File.createTempFile("face", ".png");
		android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(pic));
		phone.command("camera " + pic);
		phone.command("tap user_head_img");
		phone.command("tap takephoto_layout");
		phone.command("wait 2000");
		// The avatar path must have moved off the default and be mirrored into prefs.
		assertTrue(u.getString("headerImg"), !"images/head/1.png".equals(u.getString("headerImg")));
		assertEquals(u.getString("headerImg"), pref("headerImg"));
	}

	@Test
	public void ac7Logout() throws Exception {
		JSONObject u = newUser();
		// The second user has blank details, so any value the details screen shows for them would
		// have to come from the first user.
		JSONObject next = newUser();
		for (String key : new String[] { "sex", "birth", "edu", "income", "email", "address" }) {
			next.put(key, "");
		}
		main(u);
		phone.command("tap 我的");
		phone.command("wait 1000");
		phone.command("tap main_profile_setting_layout");
		assertTop(SystemSettingActivity.class);
		phone.command("tap logout_btn");
		phone.command("tap logout_btn");
		assertTrue(toasts().contains("退出成功"));
		assertEquals("", pref("id"));
		// the next user sees none of the last user's details
		phone.command("tap profile_user_request_login");
		phone.command("type phone_edit " + next.getString("mobile"));
		phone.command("type pass_edit 123456");
		phone.command("tap login_btn");
		phone.command("wait 1000");
		phone.command("tap profile_edit_selfinfo_tv");
		assertTop(AccountDetailActivity.class);
		for (String key : new String[] { "birth", "edu", "income", "email", "address" }) {
			// Ids are looked up by name, account_ plus the key, in the app's package.
			int id = phone.top().getResources().getIdentifier("account_" + key, "id", "com.daltenix.blueberry");
			assertEquals(key, next.getString(key), ((TextView) phone.top().findViewById(id)).getText().toString());
		}
		// No checked marker may appear, so the first user's sex choice is not carried over.
		assertTrue(phone.shown(), !phone.shown().contains("[checked]"));
	}

	@Test
	public void ac8SignedOutWhenLoggedInElsewhere() throws Exception {
		JSONObject u = newUser();
		logIn(u);
		// The server's token changes after the prefs were written, so the token the phone sends no
		// longer matches, as when the account logs in on another phone.
		u.put("token", "other-phone");
		phone.start(null);
		phone.command("wait 3500");
		assertTrue(phone.shown() + toasts(), toasts().contains("您的账号在其他地方登录了"));
		assertTop(LoginActivityVFourTwo.class);
		assertEquals("", pref("id"));
	}
}
