/*
 * Runs game, treasure, crowdfunding, profile, wallet, invitation and carrier-credit flows end to
 * end with the stub phone and stub server. Each test gets its phone from open or a wrapper built
 * on it (games, raise, award), which logs a user in and leaves the mall tab showing. The test then
 * drives the screens with text commands and checks the top activity, the shown text, the last
 * toast, intents that left the app and rows in Db. Tests that spend or earn coins read the
 * balances just before acting, so their checks measure one step's change whatever earlier tests
 * left behind.
 */
package com.daltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.daltenix.blueberry.R;
import com.daltenix.view.ProgressWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipFile;

import stubphone.Phone;
import stubserver.Db;
import stubserver.Server;

/** Jobs T1–T11 (games, treasure, crowdfunding) and P1–P10 (profile, wallet, award, Unicom), from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class TreasureProfileJobsTest {

	/** Launcher → splash → login as that seed user → main (mall tab, its guide closed). */
	private Phone open(String mobile) throws Exception {
		// a new phone is a new process: the request singleton must not keep the last test's context
		org.robolectric.util.ReflectionHelpers.setStaticField(com.daltenix.api.HttpRequest.class, "mInstance", null);
		// Marks the first run as done, so the splash leads straight to login; unlike StartTest, no
		// guide_skip tap follows the splash wait.
		RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit().putString("infoisfirst", "1").commit();
		Phone phone = new Phone();
		phone.start(null);
		phone.command("wait 3500");
		phone.command("type phone_edit " + mobile);
		phone.command("type pass_edit 123456");
		phone.command("tap login_btn");
		// Polls for the main screen with at most ten one-second waits, because the login reply may
		// take a while; the loop stops early once MainActivity is on top, and if it never arrives
		// the later steps fail instead.
		for (int i = 0; i < 10 && !(phone.top() instanceof MainActivity); i++) {
			phone.command("wait 1000");
		}
		// One more wait lets the main screen settle; the prompt is tapped only when its text is
		// shown, because not every login brings it up.
		phone.command("wait 1000");
		if (phone.shown().contains("以后再说")) {
			phone.command("tap 以后再说");
		}
		phone.command("tap 点击分类查看商品");
		return phone;
	}

	/**
	 * Logs in as seed user 13800000002, opens the games tab, waits for its list and dismisses that
	 * tab's guide image, the start point of every games test.
	 */
	private Phone games() throws Exception {
		Phone phone = open("13800000002");
		phone.command("tap 夺宝");
		phone.command("wait 1500");
		phone.command("tap guide_game_default_img_id");
		return phone;
	}

	/**
	 * Requires the top activity to hold an m_webview ProgressWebView; the URL comes from
	 * Robolectric's WebView shadow, which records what was last loaded instead of rendering it.
	 */
	private static String page(Phone phone) {
		ProgressWebView web = (ProgressWebView) phone.top().findViewById(R.id.m_webview);
		return Shadow.<ShadowWebView>extract(web.getWebView()).getLastLoadedUrl();
	}

	/**
	 * Takes the most recently shown toast and reads its TextView when it has a custom view, else
	 * asks ShadowToast; fails with an index error when no toast was shown, as get(-1) runs on an
	 * empty list.
	 */
	private static String toast() {
		List<Toast> toasts = Shadow.<ShadowApplication>extract(RuntimeEnvironment.getApplication()).getShownToasts();
		Toast t = toasts.get(toasts.size() - 1);
		return t.getView() != null ? ((android.widget.TextView) t.getView()).getText().toString()
				: org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void t1GamesListAndSearch() throws Exception {
		Phone phone = games();
		assertTrue(phone.shown(), phone.shown().contains("蓝莓消消乐") && phone.shown().contains("蓝莓游戏大厅"));
		phone.command("type search_edit 跑酷");
		phone.command("tap header_search_text");
		phone.command("wait 1500");
		assertTrue(phone.shown().contains("蓝莓跑酷"));
		assertFalse(phone.shown().contains("蓝莓消消乐"));
		// With the search field cleared, the search tap yields only the prompt toast checked
		// below.
		phone.command("type search_edit ");
		phone.command("tap header_search_text");
		assertEquals("请输入搜索内容", toast());
	}

	@Test
	public void t2GameDetail() throws Exception {
		Phone phone = games();
		phone.command("item list 2");
		assertEquals(GameDetailActivity.class, phone.top().getClass());
		assertTrue(phone.shown(), phone.shown().contains("1280") && phone.shown().contains("休闲益智"));
	}

	/** The started intent that left the app last (to another app or the system). */
	private static Intent sent() {
		// Robolectric's getNextStartedActivity removes the intent it returns from its recorded
		// queue, so each call gives the next one and null once none is left.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void t3CompanionGameDownloadUpgradeAndStart() throws Exception {
		Phone phone = games();
		phone.command("item list 4");
		assertTrue(phone.shown().contains("蓝莓游戏大厅"));
		phone.command("tap start_action_btn");
		assertTrue(phone.shown(), phone.shown().contains("下载游戏？"));
		phone.command("tap 下载");
		phone.command("wait 2000");
		// The download tap, after its wait, hands an APK install intent to the system; its data
		// path is the file that was saved.
		Intent install = sent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file is opened as a zip, and its one known entry must end with the server path
		// of version 2 of the game, tying the file to that download.
		try (ZipFile apk = new ZipFile(install.getData().getPath())) { // the game's APK from its path on the server
			assertTrue(new String(apk.getInputStream(apk.getEntry("stand-in.txt")).readAllBytes(), "UTF-8").endsWith("apk/blueberrygame-2.apk"));
		}
		phone.command("back");
		// Version 1 installed against a listed version 2 turns the row's action into upgrade;
		// installing version 2 then turns it into start.
		phone.command("install com.daltenix.blueberrygame 1"); // older than the listed version 2
		phone.command("wait 1500");
		assertTrue(phone.shown(), phone.shown().contains("蓝莓游戏大厅 客户端游戏 3200 2 升级"));
		phone.command("install com.daltenix.blueberrygame 2");
		phone.command("wait 1500");
		assertTrue(phone.shown(), phone.shown().contains("蓝莓游戏大厅 客户端游戏 3200 2 启动"));
		phone.command("item list 4");
		phone.command("tap start_action_btn");
		// Starting an installed client game launches the game's own activity with the logged-in
		// user's id; seed user 13800000002 is user 2 in Db, as the coin helpers below also assume.
		Intent game = sent();
		assertEquals("com.daltenix.blueberrygame.ChallengeStartActivity", game.getComponent().getClassName());
		assertEquals("2", game.getStringExtra("userId"));
		phone.command("back");
		// Removing the package brings the row back to the not-installed state after the wait.
		phone.command("uninstall com.daltenix.blueberrygame");
		phone.command("wait 1500");
		assertTrue(phone.shown(), phone.shown().contains("蓝莓游戏大厅 客户端游戏 3200 2 未安装"));
	}

	@Test
	public void t4H5GameOpensInWebActivity() throws Exception {
		Phone phone = games();
		// The start button tapped straight from the list belongs to the H5 game, so it opens
		// WebActivity with that game's page instead of launching an app.
		phone.command("tap start_action_btn");
		assertEquals(WebActivity.class, phone.top().getClass());
		assertTrue(page(phone), page(phone).startsWith("http://www.service-host.example/h5/game/xiaoxiaole.html"));
	}

	@Test
	public void t5TreasureCardOpensTreasurePage() throws Exception {
		Phone phone = open("13800000002");
		phone.command("tap scare_buying_root");
		assertEquals(WebActivity.class, phone.top().getClass());
		assertTrue(page(phone), page(phone).contains("duobao"));
	}

	@Test
	public void t6TreasureRecordFromProfile() throws Exception {
		Phone phone = open("13800000002");
		phone.command("tap 我的");
		phone.command("wait 1500");
		phone.command("tap scare_buying_btn");
		assertEquals(WebActivity.class, phone.top().getClass());
		assertTrue(page(phone).startsWith("https://www.shop.example/secondcommodity/secondrecord"));
	}

	/**
	 * Logs in, opens the crowdfunding list from the mall's cash_ticket_root entry and waits for
	 * the list to load.
	 */
	private Phone raise(String mobile) throws Exception {
		Phone phone = open(mobile);
		phone.command("tap cash_ticket_root");
		phone.command("wait 1500");
		return phone;
	}

	@Test
	public void t7CrowdfundingList() throws Exception {
		// Started here because this test writes to Db before any phone is opened.
		Server.ensureStarted();
		JSONObject p = new JSONObject();
		p.put("id", "99"); // listed first, newest
		p.put("status", "2");
		p.put("total", "20");
		// The end date is twelve days after today in yyyy-MM-dd, computed at run time so the list
		// always reads 12 days left whatever day the test runs.
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 12);
		p.put("endDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
		Db.table("raise").add(p);
		// Four records from two distinct users, so the participant count shown must be 2, counting
		// people rather than records.
		for (String user : new String[] {"7001", "7001", "7002", "7002"}) { // two people, two shares each
			JSONObject x = new JSONObject();
			x.put("raiseId", "99");
			x.put("userId", user);
			x.put("count", "1");
			Db.table("raiseRecords").add(x);
		}
		try {
			Phone phone = raise("13800000002");
			assertEquals(RaiseProductListActivity.class, phone.top().getClass());
			assertTrue(phone.shown(), phone.shown().contains("已筹： 20% 2人参与 12天后结束"));
			assertTrue(phone.shown(), phone.shown().contains("敬请期待"));
			phone.command("item list 2"); // the ended product does not open
			assertEquals(RaiseProductListActivity.class, phone.top().getClass());
		} finally {
			Db.table("raise").remove(p); // the other tests' list as the seed has it
		}
	}

	@Test
	public void t8JoinCrowdfundingFromItsPage() throws Exception {
		Phone phone = raise("13800000002");
		phone.command("item list 2");
		assertEquals(PraiseDetilActivity.class, phone.top().getClass());
		assertTrue(page(phone).contains("/h5/raise/1.html?userId=2"));
		phone.command("tap 立即参与");
		assertEquals(OrderSureActivity.class, phone.top().getClass());
		assertTrue(phone.shown().contains("蓝牙耳机众筹"));
		// Balance and share count are read just before confirming, so assertJoinedOnce checks the
		// change from this one join and not totals left by other tests.
		int coins = coins("2"), shares = shares("2");
		phone.command("tap order_sure_btn");
		phone.command("wait 1500");
		assertEquals("参与成功", toast());
		// After a successful join the app returns to the product page rather than staying on the
		// order screen.
		assertEquals(PraiseDetilActivity.class, phone.top().getClass());
		assertJoinedOnce(coins, shares);
	}

	private static int coins(String uid) {
		return Db.user(uid).getIntValue("remain_total");
	}

	private static int shares(String uid) {
		return Db.where("raiseRecords", x -> uid.equals(x.getString("userId"))).size();
	}

	/** User 2 holds one more share of product 1, paid with its price in coins. */
	private static void assertJoinedOnce(int coins, int shares) {
		// The last matching record is taken as the one just added, which assumes Db.where keeps
		// the order rows were added in.
		List<JSONObject> mine = Db.where("raiseRecords", x -> "2".equals(x.getString("userId")));
		assertEquals(shares + 1, mine.size());
		assertEquals("1", mine.get(mine.size() - 1).getString("raiseId"));
		assertEquals("1", mine.get(mine.size() - 1).getString("count"));
		// Worked example: with 100 coins before and product 1 priced 10, the balance afterwards
		// must read exactly 90.
		assertEquals(coins - Db.find("raise", "id", "1").getIntValue("price"), coins("2"));
	}

	@Test
	public void t9ShareCrowdfundingToCircle() throws Exception {
		Phone phone = raise("13800000002");
		phone.command("item list 2");
		// Sharing to other apps goes through the system chooser; the wrapped text must end with
		// the product's url as stored in Db.
		phone.command("tap right_btn");
		phone.command("tap 其他应用");
		String text = sharedText();
		assertTrue(text, text.endsWith(Db.find("raise", "id", "1").getString("url")));
		phone.command("tap right_btn");
		phone.command("tap 蓝莓圈");
		assertEquals(ShareCircleActivity.class, phone.top().getClass());
	}

	/** The text last shared to another app (through the system's chooser). */
	private static String sharedText() {
		Intent chooser = sent();
		// The chooser intent carries the real share intent under EXTRA_INTENT, whose EXTRA_TEXT is
		// the shared text; fails with a NullPointerException when nothing was started.
		return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void t10t11RecordsAndWinnersPageJoinAgain() throws Exception {
		Phone phone = raise("13800000002");
		// rightlayout on the list opens the user's participation records, which must include the
		// seeded headset product.
		phone.command("tap rightlayout");
		phone.command("wait 1500");
		assertEquals(RaiseRecordActivity.class, phone.top().getClass());
		assertTrue(phone.shown(), phone.shown().contains("蓝牙耳机众筹"));
		phone.command("tap raise_bt");
		assertEquals(WinningListActivity.class, phone.top().getClass());
		// Joining again from the winners page goes through the same order screen as from the
		// product page.
		phone.command("tap 立即参与");
		assertEquals(OrderSureActivity.class, phone.top().getClass());
		int coins = coins("2"), shares = shares("2");
		phone.command("tap order_sure_btn");
		phone.command("wait 1500");
		assertEquals("参与成功", toast());
		assertJoinedOnce(coins, shares);
	}

	@Test
	public void raiseJoinNeedsEnoughCoins() throws Exception {
		Phone phone = raise("13800000004");
		// The balance is cut after login, so the server sees 5 coins when the order is confirmed.
		Db.userByMobile("13800000004").put("remain_total", "5"); // a share costs 10
		phone.command("item list 2");
		phone.command("tap 立即参与");
		phone.command("tap order_sure_btn");
		phone.command("wait 1500");
		assertTrue(toast(), toast().contains("蓝莓币不足"));
		// The refused order leaves the balance at 5 and the order screen on top.
		assertEquals("5", Db.userByMobile("13800000004").getString("remain_total"));
		assertEquals(OrderSureActivity.class, phone.top().getClass());
	}

	@Test
	public void p1ProfileSummaryOrLoginPrompt() throws Exception {
		// A new user with a nickname built from its own id keeps this test independent of what
		// other tests did to seeded accounts.
		JSONObject u = AccountJobsTest.newUser();
		u.put("nickname", "新人" + u.getString("id"));
		Phone phone = open(u.getString("mobile"));
		phone.command("tap 我的");
		phone.command("wait 1500");
		assertEquals(u.getString("nickname"), text(phone, R.id.user_name));
		assertEquals("今日签到", text(phone, R.id.profile_sign_tv));
		phone.command("tap main_profile_setting_layout");
		phone.command("tap logout_btn");
		phone.command("tap logout_btn"); // the confirmation
		assertEquals(MainActivity.class, phone.top().getClass());
		// Once logged out, the profile hides the name and shows the login prompt, while the
		// sign-in label keeps its text.
		assertEquals(View.GONE, phone.top().findViewById(R.id.user_name).getVisibility());
		assertEquals(View.VISIBLE, phone.top().findViewById(R.id.profile_user_request_login).getVisibility());
		assertEquals("今日签到", text(phone, R.id.profile_sign_tv));
		phone.command("tap profile_sign_tv");
		phone.command("wait 1500");
		assertEquals("请先登录", toast());
		phone.command("tap profile_user_request_login");
		assertEquals(LoginActivityVFourTwo.class, phone.top().getClass());
	}

	/**
	 * Reads a TextView on the top activity by id; throws ClassCastException if the view is of
	 * another type and NullPointerException if the id is not on screen.
	 */
	private static String text(Phone phone, int id) {
		return ((TextView) phone.top().findViewById(id)).getText().toString();
	}

	@Test
	public void p2SignInOncePerDay() throws Exception {
		JSONObject u = AccountJobsTest.newUser();
		Phone phone = open(u.getString("mobile"));
		phone.command("tap 我的");
		phone.command("wait 1500");
		phone.command("tap profile_sign_tv");
		phone.command("wait 1500");
		String shown = phone.shown();
		// The first sign-in gives 5 coins with a one-day streak and announces 10 for tomorrow.
		assertTrue(shown, shown.contains("+5 蓝莓币") && shown.contains("已连续签到1天") && shown.contains("明日签到可+10蓝莓币"));
		// u is read again after the sign-in, so the check expects the server's change to this
		// user's coins to show on it.
		assertEquals(5, u.getIntValue("remain_total"));
		phone.command("back");
		assertEquals("今日已签", text(phone, R.id.profile_sign_tv));
		// the app started again: a tap before the profile arrives reaches the server, which refuses a second sign-in
		phone = new Phone();
		phone.start(null);
		phone.command("wait 3500");
		phone.command("tap 我的");
		phone.command("tap profile_sign_tv");
		phone.command("wait 1500");
		// The server's refusal arrives as a toast; the balance stays 5 and the label still shows
		// the day as signed.
		assertEquals("今天已经签过了", toast());
		assertEquals(5, u.getIntValue("remain_total"));
		assertEquals("今日已签", text(phone, R.id.profile_sign_tv));
	}

	@Test
	public void p3p4p5WalletBalanceChartAndHistory() throws Exception {
		JSONObject u = AccountJobsTest.newUser();
		for (int i = 0; i < 11; i++) { // an old history: ten times +2, once -4
			JSONObject s = new JSONObject();
			s.put("userId", u.getString("id"));
			s.put("score", i == 0 ? "-4" : "2");
			s.put("title", i == 0 ? "兑换：旧物" : "旧奖励" + i);
			// Every row is dated 2020, outside any seven-day window, so they count in the totals
			// but not in the weekly figures.
			s.put("operationDate", "2020-01-01 10:00:00");
			Db.table("scores").add(s);
		}
		// Worked numbers: 16 coins now plus today's 5 gives a balance of 21; seven-day income is
		// just those 5 with spending 0; totals are 10×2+5 = 25 income and 4 spending.
		u.put("remain_total", "16");
		Phone phone = open(u.getString("mobile"));
		phone.command("tap 我的");
		phone.command("wait 1500");
		phone.command("tap profile_sign_tv"); // +5 today
		phone.command("wait 1500");
		phone.command("back");
		phone.command("tap profile_my_bucket_tv");
		phone.command("wait 2000");
		assertEquals(MyWalletActivity.class, phone.top().getClass());
		assertEquals("21", text(phone, R.id.coin_total_coins_tv));
		String shown = phone.shown();
		assertTrue(shown, shown.contains("七日收益：5") && shown.contains("七日支出：0"));
		phone.command("tap detail_layout");
		phone.command("wait 1500");
		shown = phone.shown();
		assertTrue(shown, shown.contains("总收益：25") && shown.contains("总支出：4") && shown.contains("兑换：旧物"));
		phone.command("tap payout");
		assertEquals(MainActivity.class, phone.top().getClass());
		// The payout link switches MainActivity to the tab at index 2.
		assertEquals(2, ((MainActivity) phone.top()).mSelectedIndex);
	}

	/**
	 * Logs in, opens the profile tab, waits for it and opens the invitation award page.
	 */
	private Phone award(String mobile) throws Exception {
		Phone phone = open(mobile);
		phone.command("tap 我的");
		phone.command("wait 1500");
		phone.command("tap main_profile_award_layout");
		return phone;
	}

	@Test
	public void p6p7InviteCodeCopyAndShare() throws Exception {
		Phone phone = award("13800000002");
		// Seed user 2's invitation code appears on the page.
		assertTrue(phone.shown(), phone.shown().contains("BB100002"));
		phone.command("tap paste_text");
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying puts the download link ending in the user's code on the clipboard.
		assertEquals("http://www.app-link.example/down/BB100002", clip.getText().toString());
		phone.command("tap right_img");
		phone.command("tap 其他应用");
		String text = sharedText();
		// The shared text must begin with ToolUtil.DESC_STR and end with the share link.
		assertTrue(text, text.startsWith(com.daltenix.util.ToolUtil.DESC_STR) && text.endsWith("http://www.app-share.example/down/"));
	}

	@Test
	public void p8EnterInviterCode() throws Exception {
		JSONObject u = AccountJobsTest.newUser();
		// The new user gets its own code so that entering it can be refused.
		u.put("recommendCode", "BB" + u.getString("id"));
		Phone phone = award(u.getString("mobile"));
		phone.command("tap mine_invite_contacts_btn");
		// Confirming with the field empty gives the empty-code toast.
		phone.command("tap code_input_ok_btn");
		assertEquals("推荐码不能为空", toast());
		phone.command("tap mine_invite_contacts_btn");
		phone.command("type invite_code_receive_et " + u.getString("recommendCode"));
		phone.command("tap code_input_ok_btn");
		phone.command("wait 1500");
		assertEquals("不能填写自己的邀请码", toast());
		// Inviter user 3's balance is read first, so its reward is checked as a difference.
		int inviter = coins("3");
		phone.command("tap mine_invite_contacts_btn");
		phone.command("type invite_code_receive_et BB100003");
		phone.command("tap code_input_ok_btn");
		phone.command("wait 1500");
		assertEquals("推荐成功", toast());
		// Both sides get 50 coins: the new user's balance reads 50 and user 3's grows by 50.
		assertEquals(50, u.getIntValue("remain_total"));
		assertEquals(inviter + 50, coins("3"));
	}

	@Test
	public void p9InviteContactsBySms() throws Exception {
		Phone phone = award("13800000002");
		// Each contact command adds an entry to the phone's contacts before the invite screen
		// reads them.
		phone.command("contact 张三 13911112222");
		phone.command("contact 李四 13922223333");
		phone.command("tap invite_contacts_btn");
		phone.command("wait 1500");
		assertEquals(InviteContactsActivity.class, phone.top().getClass());
		assertTrue(phone.shown(), phone.shown().contains("张三") && phone.shown().contains("李四"));
		phone.command("tap invite_btn");
		assertTrue(phone.shown().contains("确定向好友发出邀请吗？"));
		// Standard output is captured around the confirm tap only, because the invitation text is
		// checked in what gets printed; the finally restores it even if the tap throws, so later
		// output still reaches the console.
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
		try {
			phone.command("tap 确定");
		} finally {
			System.setOut(out);
		}
		// The printed text must include the download link for user 2.
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("http://download.example/down/u2"));
	}

	@Test
	public void p10UnicomCreditChecksNumbersThenBuys() throws Exception {
		Phone phone = open("13800000002");
		phone.command("tap search_layout");
		phone.command("type search_edit 联通");
		phone.command("tap right_text_btn");
		phone.command("wait 1500");
		phone.command("tap 联通话费10元");
		phone.command("wait 1500");
		phone.command("tap 立即兑换");
		assertEquals(UnionBlueberryActivity.class, phone.top().getClass());
		// Three attempts: numbers that differ, a matching number 13912345678 refused as not a
		// Unicom number, then a matching 13012345678 that is accepted.
		phone.command("type phone 13012345678");
		phone.command("type confirm_phone 13012345679");
		phone.command("tap confirm_btn");
		assertEquals("对不起，你两次输入的手机号码不一致！", toast());
		phone.command("type phone 13912345678");
		phone.command("type confirm_phone 13912345678");
		phone.command("tap confirm_btn");
		assertEquals("你输入的不是联通号码", toast());
		phone.command("type phone 13012345678");
		phone.command("type confirm_phone 13012345678");
		phone.command("tap confirm_btn");
		// A valid pair takes a second confirm_btn tap before the exchange goes through.
		phone.command("tap confirm_btn");
		phone.command("wait 1500");
		assertTrue(phone.shown(), phone.shown().contains("兑换成功"));
	}
}
