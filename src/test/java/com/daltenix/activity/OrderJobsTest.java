/*
 * Exercises the orders and favourites screens, QR-code redemption by customer and shop owner, and
 * the feedback screen, checking results against stubserver Db. Before each test the server is
 * started and HttpRequest's cached instance is dropped; as() then writes the user's prefs, and
 * OrderCollectionActivity or the login path opens the screens. Tests add their own consumes and
 * favorites rows with next() ids and keep the returned JSONObject, through which the server's
 * status changes show. camera() renders a QR code to a PNG that the phone console serves as the
 * camera image. texts(), find() and rows() read the view tree and list adapters; texts() is also
 * used by MallJobsTest.
 */
package com.daltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltenix.fragment.CollectionFragment;
import com.daltenix.fragment.OrderFragment;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.twodimcodeview.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import stubphone.Phone;
import stubserver.Db;

/** Orders, favourites, exchange and feedback: jobs O1–O12 (JOBS.md), through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	private final Phone phone = new Phone();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		// Runs before every test, so each test may call as() or settings() without starting the
		// server itself.
		stubserver.Server.ensureStarted();
		// HttpRequest is a singleton holding the prefs of the test that made it
		org.robolectric.util.ReflectionHelpers.setStaticField(com.daltenix.api.HttpRequest.class, "mInstance", null);
	}

	@After
	public void noCamera() {
		// Clears the camera property after each test, so a camera image cannot carry into the next
		// one.
		System.clearProperty("phone.camera");
	}

	private void as(String id) throws Exception {
		// Takes the token exactly as Db holds it, with no restore step, and writes no usertype.
		JSONObject u = Db.user(id);
		app.getSharedPreferences("info", 0).edit().putString("id", id).putString("token", u.getString("token"))
				.putString("mobile", u.getString("mobile")).putString("nickname", u.getString("nickname"))
				.putString("usercode", u.getString("usercode")).putString("infoisfirst", "1").commit();
	}

	private static String next(String table) {
		// Yields one above the largest fid, or "1" for an empty table. For fids 3 and 7 it returns
		// "8"; a row without fid counts as 0.
		int max = 0;
		for (JSONObject o : Db.table(table)) {
			max = Math.max(max, o.getIntValue("fid"));
		}
		return String.valueOf(max + 1);
	}

	/** A fresh order of user 1 for product 1 of shop 1, newest of all: status, convertType, last day. */
	private JSONObject order(String name, String status, String type, String until) {
		// A fresh fid above every existing one makes this order the newest in consumes.
		String fid = next("consumes");
		// Fields shared by every seeded order: user 1, product 1, shop 1, 120 coins.
		JSONObject o = JSON.parseObject("{uid:'1',commodId:'1',nickname:'川味小馆',provider:'1',imagePath:'',imagePath1:'',"
				+ "price:'120',marketprice:'168',issingle:'0',outTime:'',buyTime:'2026-12-01 10:00:00',costTime:''}");
		o.put("fid", fid);
		o.put("name", name);
		o.put("status", status);
		o.put("convertType", type);
		// The same last day serves as both the exchange deadline and the fastest out date.
		o.put("exchangeDate", until);
		o.put("fastestOutDate", until);
		// Codes derived from the fid stay unique per order: fid 12 gives "7712".
		o.put("exchangeCode", "77" + fid);
		o.put("consumeCode", "77" + fid);
		Db.table("consumes").add(o);
		return o;
	}

	private void favourite(String uid, String commodId) {
		// Favourites get their own next() id from the favorites table.
		Db.table("favorites").add(JSON.parseObject("{fid:'" + next("favorites") + "',uid:'" + uid + "',commodId:'" + commodId
				+ "',operationDate:'2026-12-09 10:00:00'}"));
	}

	/** Profile → orders & favourites (ProfileFragment's intent). */
	private void orders(String uid) throws Exception {
		as(uid);
		phone.launch(new Intent(app, OrderCollectionActivity.class));
		// Gives the order and favourites lists time to load from the server.
		phone.command("wait 1500");
	}

	private void net(String line) throws Exception {
		phone.command(line);
		phone.command("wait 1500");
	}

	private void see(String... texts) {
		for (String t : texts) {
			assertTrue(t + " in " + phone.shown(), phone.shown().contains(t));
		}
	}

	private void toast(String t) {
		StringBuilder b = new StringBuilder();
		// Scans every toast shown during the test, not only the latest, joined by '|'. A check
		// therefore passes even if another toast came later.
		for (Toast shown : Shadow.<ShadowApplication>extract(app).getShownToasts()) {
			texts(shown.getView(), b).append('|');
		}
		assertTrue(t + " in " + b, b.toString().contains(t));
	}

	/**
	 * Appends a view's own text before its children's, depth-first. Views that are neither
	 * TextView nor ViewGroup add nothing, and the same builder is returned for chaining.
	 */
	static StringBuilder texts(View v, StringBuilder b) {
		if (v instanceof TextView) {
			b.append(((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), b);
		}
		return b;
	}

	/** All rows (as JSON) of the list inside the given fragment, or of the top activity. */
	private String rows(Class<?> fragment) {
		// Defaults to the whole window, which is what rows(null) reads.
		View root = phone.top().getWindow().getDecorView();
		if (fragment != null) {
			// If no fragment matches, root stays the decor view. If several match, the last one
			// wins.
			for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
				if (fragment.isInstance(f)) {
					root = f.getView();
				}
			}
		}
		// Takes the first ListView found in root and fails with an exception if there is none.
		ListView list = list(root);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is serialised with fastjson, one per line, so header rows count as
			// lines too.
			s.append(JSON.toJSONString(list.getAdapter().getItem(i))).append('\n');
		}
		return s.toString();
	}

	private static ListView list(View v) {
		return find(v, ListView.class);
	}

	/** The first view of the type in the tree. */
	private static <T extends View> T find(View v, Class<T> type) {
		// A pre-order, depth-first search that returns null when no view of the type exists.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Points the camera at a QR code of the text. */
	private void camera(String text) throws Exception {
		// A 200x200 QR code of the text.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				// A set module becomes black (0) and an unset one white (0xffffff).
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		File f = File.createTempFile("code", ".png");
		// The PNG is removed when the JVM exits.
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		phone.command("camera " + f);
	}

	@Test
	public void o1OrdersByStatus() throws Exception {
		// Four orders: unused with a far-off last day, unused past its day, used and rated
		// (issingle "1"), and used but unrated.
		order("待用套餐", "0", "0", "2099-12-31");
		order("过期套餐", "0", "0", "2020-01-01");
		order("已评套餐", "1", "0", "2099-12-31").put("issingle", "1"); // commented on
		order("待评套餐", "1", "0", "2099-12-31");
		orders("1");
		// The default tab lists both unused orders, including the expired one.
		assertTrue(rows(OrderFragment.class).contains("待用套餐") && rows(OrderFragment.class).contains("过期套餐"));
		net("tap no_use_order");
		assertTrue(rows(OrderFragment.class).contains("待用套餐"));
		assertFalse(rows(OrderFragment.class).contains("过期套餐"));
		net("tap out_of_date_order");
		assertTrue(rows(OrderFragment.class).contains("过期套餐"));
		assertFalse(rows(OrderFragment.class).contains("待用套餐"));
		net("tap used_order");
		String used = rows(OrderFragment.class);
		assertTrue(used, used.contains("已评套餐") && used.contains("待评套餐") && !used.contains("待用套餐"));
		// The to-rate tab keeps only used orders still at issingle "0".
		net("tap no_comment_order");
		String rate = rows(OrderFragment.class);
		assertTrue(rate, rate.contains("待评套餐") && !rate.contains("已评套餐") && !rate.contains("待用套餐"));
	}

	@Test
	public void o1PullUpLoadsTheNextPageUntilTheLast() throws Exception {
		// Eleven orders for user 3, one more than the ten rows the first load shows.
		for (int i = 0; i < 11; i++) {
			order("分页套餐" + i, "0", "0", "2099-12-31").put("uid", "3");
		}
		orders("3");
		// Ten orders plus the header give 11 lines; split drops the trailing empty part, so 11 - 1
		// = 10.
		assertEquals(10, rows(OrderFragment.class).split("\n").length - 1); // and the header row
		ListView list = list(phone.top().getWindow().getDecorView());
		// Selecting the last row puts the list at its end, so the swipe counts as a pull-up.
		list.setSelection(list.getCount() - 1); // scrolled to the end
		phone.command("wait 100");
		net("swipe listview up");
		// The closing quote matters: without it "分页套餐10", already on the first page, would also
		// match.
		assertTrue(rows(OrderFragment.class).contains("分页套餐0\""));
		list.setSelection(list.getCount() - 1);
		phone.command("wait 100");
		net("swipe listview up");
		// A second pull-up finds no more rows and must show the app's no-more-data toast.
		toast(app.getString(com.daltenix.blueberry.R.string.no_more_data));
	}

	@Test
	public void o2DeleteOrderStaysDeletedAfterAReload() throws Exception {
		// A mailed order (status "2", convertType "1") is seeded, so confirming its receipt can
		// change the list after the delete.
		JSONObject mailed = order("在途礼品", "2", "1", "2099-12-31");
		JSONObject o = order("删除套餐", "0", "0", "2099-12-31");
		orders("1");
		phone.command("hold 删除套餐");
		see("删除消费记录", "商品尚未使用，确定删除吗？");
		net("tap 确定");
		toast("删除成功！");
		// The deleted row is gone from Db, not only from the screen.
		assertNull(Db.find("consumes", "fid", o.getString("fid")));
		// a later row change (confirming receipt) must not bring it back
		phone.command("tap 确认收货");
		net("tap 确定");
		// Status "1" confirms the receipt went through before the list is checked.
		assertEquals("1", mailed.getString("status"));
		String rows = rows(OrderFragment.class);
		assertFalse(rows, rows.contains("删除套餐"));
	}

	@Test
	public void o3RedeemByScanningTheShopsCode() throws Exception {
		JSONObject o = order("扫码套餐", "0", "0", "2099-12-31");
		orders("1");
		// "2" is another shop's id, while the order belongs to shop 1, so redemption must be
		// refused.
		camera("2"); // another shop's code
		phone.command("tap 扫码兑换");
		assertEquals(ExchangeConfirmActivity.class, phone.top().getClass());
		net("tap confirm_btn");
		toast("该商品不属于此商家");
		// The refused scan leaves the order unused.
		assertEquals("0", o.getString("status"));
		camera("1");
		phone.command("tap 扫码兑换");
		see("扫码套餐");
		net("tap confirm_btn");
		assertEquals(ExchangeSuccessActivity.class, phone.top().getClass());
		see("兑换成功", "扫码套餐");
		assertEquals("1", o.getString("status"));
	}

	@Test
	public void o4ShowMyExchangeCode() throws Exception {
		JSONObject o = order("亮码套餐", "0", "0", "2099-12-31");
		orders("1");
		phone.command("tap oc_scan_my_dimension_code_to_exchange");
		// The first ImageView in the dialog's custom area holds the QR image. CaptureActivity's
		// static decode must read back the order's exchange code.
		ImageView shown = find(ShadowDialog.getLatestDialog().findViewById(android.R.id.custom), ImageView.class);
		assertEquals(o.getString("exchangeCode"), ReflectionHelpers.callStaticMethod(CaptureActivity.class, "decode",
				ClassParameter.from(Bitmap.class, ((BitmapDrawable) shown.getDrawable()).getBitmap())));
	}

	@Test
	public void o5ConfirmReceipt() throws Exception {
		// Mailed order; confirming receipt must set status "1", keep the row and offer rating.
		JSONObject o = order("邮寄礼品", "2", "1", "2099-12-31");
		orders("1");
		phone.command("tap 确认收货");
		net("tap 确定");
		assertEquals("1", o.getString("status"));
		assertTrue(rows(OrderFragment.class).contains("邮寄礼品"));
		see("评价");
	}

	@Test
	public void o6ShareThenBackToTheMall() throws Exception {
		JSONObject o = order("分享套餐", "0", "0", "2099-12-31");
		orders("1");
		// Scanning the order's own provider id passes the shop check.
		camera(o.getString("provider"));
		phone.command("tap 扫码兑换");
		net("tap confirm_btn");
		phone.command("tap share_btn");
		phone.command("tap 蓝莓圈");
		// The share text must carry the price with the coin unit, the product name, and SHARE_URL
		// followed by the product id.
		see(o.getString("price") + "蓝莓币", "分享套餐", ToolUtil.SHARE_URL + o.getString("commodId"));
		phone.command("back");
		net("tap back_mall_layout");
		// The start-up prompt does not always appear, so it is tapped only when shown.
		if (phone.shown().contains("以后再说")) {
			phone.command("tap 以后再说");
		}
		see(Db.find("merchandise", "id", o.getString("commodId")).getString("name")); // the mall's products
	}

	@Test
	public void o7o8FavouritesListedAndOneRemoved() throws Exception {
		// Two favourites for user 2, one of which is removed below.
		favourite("2", "1");
		favourite("2", "6");
		orders("2");
		phone.command("tap 收藏");
		String before = rows(CollectionFragment.class);
		assertTrue(before.contains("川味小馆双人火锅套餐") && before.contains("北京烤鸭半只"));
		phone.command("hold 北京烤鸭半只");
		net("tap 确定");
		toast("删除成功！");
		assertFalse(rows(CollectionFragment.class).contains("北京烤鸭半只"));
		// The favourite row must be gone from Db as well as from the list.
		assertTrue(Db.where("favorites", f -> "2".equals(f.getString("uid")) && "6".equals(f.getString("commodId"))).isEmpty());
	}

	@Test
	public void o9ExchangeAFavouriteOnTheSpot() throws Exception {
		favourite("2", "2");
		orders("2");
		// Balance before; product 2 costs 15 coins, so exactly 15 must come off.
		int coins = Db.user("2").getIntValue("remain_total");
		phone.command("tap 收藏");
		phone.command("tap 立即兑换");
		net("tap confirm_btn");
		see("查看订单");
		assertEquals(coins - 15, Db.user("2").getIntValue("remain_total"));
		assertFalse(Db.where("consumes", c -> "2".equals(c.getString("uid")) && "2".equals(c.getString("commodId"))).isEmpty());
		net("tap chakan");
		assertTrue(rows(OrderFragment.class).contains("龙抄手一碗"));
	}

	@Test
	public void o9NotEnoughCoinsLeavesThemUntouched() throws Exception {
		// User 4 lacks the coins for product 1, so the exchange must be refused.
		favourite("4", "1");
		orders("4");
		int coins = Db.user("4").getIntValue("remain_total");
		phone.command("tap 收藏");
		phone.command("tap 立即兑换");
		net("tap confirm_btn");
		toast("蓝莓币不足");
		assertEquals(coins, Db.user("4").getIntValue("remain_total"));
		assertFalse(phone.shown().contains("查看订单"));
	}

	@Test
	public void o10FeedbackNeedsSomeWordsAndJoinsTheConversation() throws Exception {
		as("1");
		phone.launch(new Intent(app, ComplaintsActivity.class));
		phone.command("wait 1500");
		// rows(null) reads the feedback conversation list of the whole activity.
		String seeded = rows(null);
		// The seeded question must come before its reply.
		assertTrue(seeded, seeded.indexOf("锁屏广告可以少一点吗") < seeded.indexOf("感谢反馈"));
		int stored = Db.table("feedback").size();
		// A three-character message is below the minimum, so nothing is stored.
		phone.command("type complaints_content 太短了");
		net("tap btn_send");
		toast("您输入的内容太少！");
		assertEquals(stored, Db.table("feedback").size());
		phone.command("type complaints_content 兑换的电影票无法使用，请尽快处理");
		net("tap btn_send");
		toast("非常感谢");
		assertEquals(stored + 1, Db.table("feedback").size());
		String after = rows(null);
		// The new message must be appended after the last seeded reply.
		assertTrue(after, after.indexOf("感谢反馈") < after.indexOf("兑换的电影票无法使用"));
	}

	@Test
	public void o11ContactServiceByQqOrPhone() throws Exception {
		as("1");
		phone.launch(new Intent(app, ComplaintsActivity.class));
		// The console's output is captured in UTF-8 and restored in finally, even if a tap throws.
		// The captured text must show the QQ scheme and a tel: URI.
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true, "UTF-8"));
		try {
			phone.command("tap qq_client_layout");
			phone.command("tap call_phone_num_btn");
		} finally {
			System.setOut(out);
		}
		String s = seen.toString("UTF-8");
		assertTrue(s, s.contains("mqqwpa://") && s.contains("tel:"));
	}

	@Test
	public void o12ShopOwnerRedeemsACustomersCode() throws Exception {
		// Two unused orders of user 1; the second is moved to shop 2.
		JSONObject mine = order("到店套餐", "0", "0", "2099-12-31");
		JSONObject other = order("别家套餐", "0", "0", "2099-12-31");
		other.put("provider", "2");
		// Logs in as the seed user with this mobile, whose settings show the shop scan row.
		settings("13800000003");
		camera(other.getString("exchangeCode"));
		// Another shop's code is refused and its order stays unused.
		net("tap setting_shop_scan_code_root");
		toast("该兑换码不属于本店");
		camera(mine.getString("exchangeCode"));
		// Tapping the preview scans the camera image.
		net("tap capture_preview");
		see("到店套餐");
		net("tap confirm_btn");
		// Only the matching order is redeemed; the other shop's order keeps status "0".
		assertEquals("1", mine.getString("status"));
		assertEquals("0", other.getString("status"));
		phone.command("back");
		net("tap setting_shop_scan_code_root");
		// A code already redeemed is refused on a second scan.
		toast("该兑换码已使用");
		// logged out, the next user on the phone is a customer: no scan row
		phone.command("back");
		phone.command("tap logout_btn");
		phone.command("tap logout_btn");
		Db.user("3").put("token", "seed-token-3"); // the server ended his session; other tests sign him in
		// A customer's settings must hide the scan row.
		settings("13800000001");
		assertEquals(View.GONE, phone.top().findViewById(com.daltenix.blueberry.R.id.setting_shop_scan_code_root).getVisibility());
	}

	/** Launcher → login as that seed user → main → 我的 → settings. */
	private void settings(String mobile) throws Exception {
		// Marks the prefs so the first-run screens are skipped before the launcher starts.
		app.getSharedPreferences("info", 0).edit().putString("infoisfirst", "1").commit();
		// A null start launches the app's launcher activity.
		phone.start(null);
		phone.command("wait 3500");
		phone.command("type phone_edit " + mobile);
		phone.command("type pass_edit 123456");
		net("tap login_btn");
		// The start-up prompt and the mall guide appear only on some starts, so each is tapped
		// only when shown.
		if (phone.shown().contains("以后再说")) {
			phone.command("tap 以后再说");
		}
		if (phone.shown().contains("点击分类查看商品")) {
			phone.command("tap 点击分类查看商品");
		}
		phone.command("tap 我的");
		phone.command("tap main_profile_setting_layout");
	}
}
