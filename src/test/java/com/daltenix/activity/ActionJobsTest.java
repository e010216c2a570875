/*
 * Robolectric tests of the activity (活动) screens: browsing, likes, comments, sign-ups, creation,
 * editing, deletion, check-in codes and follows. as logs a seed user in through the preferences
 * and starts the app. detail and centre then open an activity's page or a user's activity centre.
 * fresh adds a separate activity row so a test can change it without touching the seed rows. Tests
 * drive the screens with Phone commands and assert on the Db rows the screens change through
 * Server, and on the shown text and toasts.
 */
package com.daltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.view.twodimcodeview.CaptureActivity;
import com.daltenix.view.twodimcodeview.SkipCodeActionCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import stubphone.Phone;
import stubserver.Db;
import stubserver.Server;

/** Action (活动) jobs A1–A18 through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActionJobsTest {

	/** The phone with that seed user logged in (prefs as the login screen writes them). */
	private Phone as(String uid) throws Exception {
		Server.ensureStarted();
		// The private static singleton is cleared through reflection, so it is rebuilt in this
		// test's application.
		java.lang.reflect.Field instance = com.daltenix.api.HttpRequest.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		JSONObject u = Db.user(uid);
		// No updatetime is written, so the launch can offer an update; the 以后再说 button is tapped
		// if it appears.
		RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit().putString("id", uid)
				.putString("token", u.getString("token")).putString("mobile", u.getString("mobile"))
				.putString("nickname", u.getString("nickname")).putString("usercode", u.getString("usercode"))
				.putString("infoisfirst", "1").commit();
		Phone phone = new Phone();
		phone.start(null); // the splash sets the city the lists are asked for
		phone.command("wait 3500");
		if (phone.shown().contains("以后再说")) {
			phone.command("tap 以后再说");
		}
		return phone;
	}

	private static String toasts() {
		StringBuilder out = new StringBuilder();
		for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Each toast's view is cast to TextView, and its text is followed by '|'.
			out.append(((android.widget.TextView) t.getView()).getText()).append('|');
		}
		return out.toString();
	}

	private static Intent to(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private Phone detail(String uid, String actionId) throws Exception {
		Phone phone = as(uid);
		phone.launch(to(ActionDetailActivity.class).putExtra("actionId", actionId));
		phone.command("wait 3000");
		return phone;
	}

	private Phone centre(String uid, String of) throws Exception {
		Phone phone = as(uid);
		phone.launch(to(ActionBusinessInfoActivity.class).putExtra("uid", of));
		phone.command("wait 3000");
		return phone;
	}

	/**
	 * Static, so every added activity row and sign-up in a run gets a new id.
	 */
	private static int next = 900000;

	/** A fresh activity row of that owner (status "1" approved, "0" awaiting approval). */
	private static JSONObject fresh(String admin, String status, int score) {
		Server.ensureStarted();
		// A round trip through JSON text gives a deep copy of seed activity 1, so changes never
		// reach the seed row.
		JSONObject a = JSONObject.parseObject(JSONObject.toJSONString(Db.find("activities", "id", "1")));
		a.put("id", String.valueOf(next++));
		a.put("title", "测试" + a.getString("id"));
		a.put("adminId", admin);
		a.put("status", status);
		a.put("score", String.valueOf(score));
		a.put("areaId", "0"); // kept out of the city's list
		a.put("operationDate", "2000-01-01 00:00:00");
		Db.table("activities").add(a);
		return a;
	}

	/** Scrolls the screen's list to row n so that the rows below the tall header are laid out. */
	private static void scroll(Phone phone, int n) throws Exception {
		((android.widget.ListView) phone.top().findViewById(android.R.id.list)).setSelection(n);
		// A short wait lets the list lay out the rows it jumped to.
		phone.command("wait 200");
	}

	private static int coins(String uid) {
		return Db.user(uid).getIntValue("remain_total");
	}

	private static String file(String name) {
		// All pictures go in one folder under the system temp directory. mkdirs creates it on
		// first use and does nothing afterwards.
		File f = new File(System.getProperty("java.io.tmpdir"), "act2pics/" + name);
		f.getParentFile().mkdirs();
		return f.getPath();
	}

	private static String picture() throws Exception {
		String p = file("photo.png");
		// An all-black 40x30 PNG; only a readable image file is needed.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(p));
		return p;
	}

	private static String qr(String text) throws Exception {
		// Encoded at 200x200. Each set module is painted black (0) and each clear one white, so
		// the file decodes back to the same text.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			}
		}
		// The text goes into the file name, for example qr900001.png, so codes for different texts
		// do not overwrite each other.
		String p = file("qr" + text + ".png");
		ImageIO.write(img, "png", new File(p));
		return p;
	}

	@Test
	public void a1BrowseByCategory() throws Exception {
		Phone phone = as("1");
		phone.command("tap 点击分类查看商品"); // the mall tab's guide
		phone.command("tap 活动");
		phone.command("wait 2500");
		String all = phone.shown();
		assertTrue(all, all.contains("社区图书漂流") && all.contains("川味小馆美食品鉴会"));
		phone.command("tap 点击右上角查看我的活动"); // the tab's guide
		JSONObject added = fresh("2", "1", 0);
		added.put("areaId", ""); // in every city's list, from now on
		try {
			// Pulling down reloads the list, so the row added after the first load appears.
			phone.command("swipe listview down");
			phone.command("wait 2000");
			assertTrue(phone.shown().contains(added.getString("title")));
		} finally {
			// Removed even when the check fails, so the row cannot appear in later list checks.
			Db.table("activities").remove(added);
		}
		phone.command("tap main_select_layout");
		phone.command("tap 公益");
		phone.command("wait 2000");
		String shown = phone.shown();
		// The 公益 filter keeps the book-sharing activity and drops the food-tasting one.
		assertTrue(shown, shown.contains("社区图书漂流") && !shown.contains("川味小馆美食品鉴会"));
		phone.command("swipe listview up");
		// Pulling up past the end asks for another page and gets the no-more-data toast.
		assertTrue(toasts().contains("没有更多数据了"));
	}

	@Test
	public void a2LikeOnceOnly() throws Exception {
		// Owned by user 2 and liked by user 4. A fresh row starts with no likes, so the count must
		// be exactly 1.
		JSONObject a = fresh("2", "1", 0);
		Phone phone = detail("4", a.getString("id"));
		phone.command("tap praise_layout");
		phone.command("wait 1500");
		assertEquals(1, Db.where("actPraises", p -> a.getString("id").equals(p.getString("activityid"))).size());
		phone.command("tap praise_layout"); // a second like is not counted
		phone.command("wait 1500");
		assertEquals(1, Db.where("actPraises", p -> a.getString("id").equals(p.getString("activityid"))).size());
	}

	@Test
	public void a3DetailCommentsAndReplies() throws Exception {
		Phone phone = detail("3", "1");
		// Row 2 lies below the tall header; scrolling to it lays out the comment rows.
		scroll(phone, 2);
		String shown = phone.shown();
		assertTrue(shown, shown.contains("周末青城山徒步") && shown.contains("报名了，期待！"));
		phone.command("tap skip_more_reply_text");
		phone.command("wait 1500");
		assertTrue(phone.shown().contains("记得穿登山鞋"));
	}

	@Test
	public void a4OwnerSeesSignUps() throws Exception {
		Phone phone = detail("1", "1");
		phone.command("tap header_sign_layout");
		String shown = phone.shown();
		for (JSONObject s : Db.where("actSigns", s -> "1".equals(s.getString("activityid")))) {
			// Each sign-up for activity 1 appears as the user's nickname, a space, and then its
			// operationDate.
			assertTrue(shown, shown.contains(Db.user(s.getString("userid")).getString("nickname") + " " + s.getString("operationDate")));
		}
	}

	@Test
	public void a5JoinPaysCoinsAndEnoughCoinsAreNeeded() throws Exception {
		// Costs 5 coins; owned by user 3 and joined by user 4.
		JSONObject a = fresh("3", "1", 5);
		int before = coins("4");
		Phone phone = detail("4", a.getString("id"));
		phone.command("tap others_action");
		assertTrue(phone.shown().contains("5"));
		phone.command("tap confirm_btn");
		phone.command("wait 2000");
		assertEquals(ActionSignSuccessActivity.class, phone.top().getClass());
		assertEquals(before - 5, coins("4"));
		// A cost of 100000 that user 4 cannot pay. The balance stays at before - 5 and no sign-up
		// row is made.
		JSONObject dear = fresh("3", "1", 100000);
		phone = detail("4", dear.getString("id"));
		phone.command("tap others_action");
		phone.command("tap confirm_btn");
		phone.command("wait 2000");
		assertEquals(before - 5, coins("4"));
		assertTrue(Db.where("actSigns", s -> dear.getString("id").equals(s.getString("activityid"))).isEmpty());
	}

	@Test
	public void a6ShareFromTheMenu() throws Exception {
		Phone phone = detail("2", "1");
		phone.command("tap right_img");
		phone.command("tap share_layout");
		phone.command("tap 其他应用");
		// The share chooser's start intent wraps the real share intent under EXTRA_INTENT.
		Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/activities/detail/1/" + Config.cityCode));
	}

	@Test
	public void a7CommentWithPhotoAndEmptyIsRefused() throws Exception {
		JSONObject a = fresh("2", "1", 0);
		Phone phone = detail("3", a.getString("id"));
		phone.command("tap comment_layout");
		assertEquals(ActionCommentActivity.class, phone.top().getClass());
		// Sending with neither text nor a photo must be refused.
		phone.command("tap send_text");
		assertTrue(toasts().contains("尚未填写评论或内容太少"));
		phone.command("camera " + picture());
		phone.command("tap add_img_layout");
		phone.command("tap 拍照");
		phone.command("type comment_edit 风景很好");
		phone.command("tap send_text");
		phone.command("wait 3000");
		JSONObject c = Db.find("actComments", "activityid", a.getString("id"));
		assertEquals("风景很好", c.getString("content"));
		// The one photo taken through the camera command is stored with the comment.
		assertEquals(1, c.getJSONArray("imgs").size());
		assertEquals(ActionDetailActivity.class, phone.top().getClass());
		scroll(phone, 2);
		assertTrue(phone.shown(), phone.shown().contains("风景很好"));
	}

	@Test
	public void a8ReplyToAComment() throws Exception {
		Phone phone = detail("3", "1");
		// Opens row 2 of the list, the comment whose reply must get parentid 1 below.
		phone.command("item list 2");
		// reply_btn is tapped once to open the input and once more to send after typing.
		phone.command("tap reply_btn");
		phone.command("type reply_edit 一起去");
		phone.command("tap reply_btn");
		phone.command("wait 2000");
		assertTrue(toasts().contains("回复成功"));
		JSONObject r = Db.find("actComments", "content", "一起去");
		assertEquals("1", r.getString("parentid"));
		assertEquals("3", r.getString("userid"));
	}

	@Test
	public void a9CallAndDirections() throws Exception {
		Phone phone = detail("2", "1");
		JSONObject a = Db.find("activities", "id", "1");
		phone.command("tap action_contact_way_text");
		Intent call = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:" + a.getString("telephone"), call.getDataString());
		phone.command("tap action_guide_layout");
		Intent route = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Directions use a geo URI that starts with the row's lat and lng.
		assertTrue(route.getDataString(), route.getDataString().startsWith("geo:" + a.getString("lat") + "," + a.getString("lng") + "?"));
	}

	@Test
	public void a10CreateCostsCoins() throws Exception {
		int before = coins("1");
		Phone phone = as("1");
		phone.launch(to(StartActionActivity.class));
		// This GPS fix supplies the address that must end up on the created row.
		phone.command("gps 30.66 104.06 成都市 成都市锦江区红星路1号");
		phone.command("wait 2000");
		phone.command("tap action_confirm_text");
		// Confirming before choosing a type must be refused.
		assertTrue(toasts().contains("请选择活动类型"));
		phone.command("tap category_layout");
		phone.command("tap 户外");
		phone.command("type action_theme_edit 周末骑行");
		phone.command("type action_phone_edit 13800000001");
		phone.command("type action_person_count_edit 10");
		phone.command("tap action_start_time_edit");
		// Accepts the time the picker offers.
		phone.command("tap OK");
		phone.command("tap action_end_time_edit");
		phone.command("tap OK");
		phone.command("tap location_layout");
		phone.command("wait 1000");
		phone.command("tap confirm_btn");
		phone.command("type action_content_edit 绕城绿道骑行");
		phone.command("camera " + picture());
		phone.command("tap action_main_upload_text");
		phone.command("tap 拍照");
		phone.command("tap action_confirm_text");
		phone.command("tap confirm_btn");
		phone.command("wait 3000");
		assertTrue(toasts().contains("活动发起成功，请等待审核"));
		JSONObject a = Db.find("activities", "title", "周末骑行");
		assertEquals("1", a.getString("adminId"));
		assertEquals("成都市锦江区红星路1号", a.getString("address"));
		// Creation charges exactly 10 coins, whatever the seed balance was.
		assertEquals(before - 10, coins("1"));
	}

	@Test
	public void a11EditWhileAwaitingApproval() throws Exception {
		// Status 0, awaiting approval; for its owner, others_action opens the edit screen instead
		// of joining.
		JSONObject a = fresh("1", "0", 0);
		Phone phone = detail("1", a.getString("id"));
		phone.command("tap others_action");
		assertEquals(UpdateActionActivity.class, phone.top().getClass());
		// Waits for the edit screen to load the row before the title is changed.
		phone.command("wait 3000");
		phone.command("type action_theme_edit 改过的标题");
		phone.command("tap action_confirm_text");
		phone.command("wait 3000");
		assertEquals(toasts(), "改过的标题", Db.find("activities", "id", a.getString("id")).getString("title"));
	}

	@Test
	public void a12DeleteMyActivity() throws Exception {
		JSONObject a = fresh("1", "0", 0);
		Phone phone = detail("1", a.getString("id"));
		phone.command("tap right_img");
		phone.command("tap del_layout");
		// Confirms the delete dialog.
		phone.command("tap 确定");
		phone.command("wait 2000");
		assertTrue(toasts().contains("删除活动成功"));
		assertNull(Db.find("activities", "id", a.getString("id")));
	}

	@Test
	public void a13MyActivityCentre() throws Exception {
		Phone phone = centre("1", "1");
		String shown = phone.shown();
		// The centre must show 个人资料 and the title of at least one of user 1's own activities.
		assertTrue(shown, shown.contains("个人资料")
				&& !Db.where("activities", o -> "1".equals(o.getString("adminId")) && shown.contains(o.getString("title"))).isEmpty());
		phone.command("tap join_action_layout");
		phone.command("wait 1500");
		assertTrue(phone.shown().contains("社区图书漂流"));
	}

	@Test
	public void a14PublisherProfile() throws Exception {
		Phone phone = detail("1", "2");
		phone.command("tap info_layout");
		phone.command("wait 2000");
		assertEquals(ActionBusinessInfoActivity.class, phone.top().getClass());
		assertEquals(Db.user(Db.find("activities", "id", "2").getString("adminId")).getString("nickname"),
				((TextView) phone.top().findViewById(R.id.name_text)).getText().toString());
	}

	@Test
	public void a15ShowCheckInCode() throws Exception {
		JSONObject a = fresh("2", "1", 0); // the newest, the list's first row
		Phone phone = centre("2", "2");
		phone.command("tap two_code_img");
		// The code is shown as the view of the latest AlertDialog, an ImageView.
		ImageView code = (ImageView) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// decode is reached through reflection and called as a static method with a null target.
		// The bitmap must decode to the new activity's id.
		Method decode = CaptureActivity.class.getDeclaredMethod("decode", Bitmap.class);
		decode.setAccessible(true);
		assertEquals(a.getString("id"), decode.invoke(null, ((BitmapDrawable) code.getDrawable()).getBitmap()));
	}

	@Test
	public void a16CheckInByScanningOnce() throws Exception {
		JSONObject a = fresh("2", "1", 0);
		// A sign-up for user 3 with signStatus 0, so the check-in can be seen changing it to 1.
		JSONObject s = new JSONObject();
		s.put("id", String.valueOf(next++));
		s.put("activityid", a.getString("id"));
		s.put("userid", "3");
		s.put("operationDate", "2026-12-01 09:00:00");
		s.put("signStatus", "0");
		Db.table("actSigns").add(s);
		Phone phone = centre("3", "3");
		phone.command("tap join_action_layout");
		phone.command("wait 1500");
		// A code for a different text comes first, and the status must stay 0.
		phone.command("camera " + qr("nothere"));
		phone.command("tap two_code_img");
		phone.command("wait 1500");
		assertEquals("0", s.getString("signStatus"));
		// Leaves the scan screen if it is still open after the mismatch, so the next tap starts a
		// new scan of the new picture.
		if (phone.top() instanceof SkipCodeActionCaptureActivity) {
			phone.command("back");
		}
		phone.command("camera " + qr(a.getString("id")));
		phone.command("tap two_code_img");
		phone.command("wait 1500");
		assertTrue(toasts().contains("签到成功"));
		assertEquals("1", s.getString("signStatus"));
	}

	@Test
	public void a17FollowThenUnfollow() throws Exception {
		Phone phone = centre("4", "2");
		// The same button follows and then unfollows, adding and then removing the attentions row.
		phone.command("tap edit_info_img_btn");
		phone.command("wait 1500");
		assertFalse(Db.where("attentions", o -> "4".equals(o.getString("userid")) && "2".equals(o.getString("adminid"))).isEmpty());
		phone.command("tap edit_info_img_btn");
		phone.command("wait 1500");
		assertTrue(Db.where("attentions", o -> "4".equals(o.getString("userid")) && "2".equals(o.getString("adminid"))).isEmpty());
	}

	@Test
	public void a18WhomAUserFollows() throws Exception {
		Phone phone = centre("1", "1");
		phone.command("tap care_layout");
		phone.command("wait 1500");
		assertEquals(CareActivity.class, phone.top().getClass());
		assertTrue(phone.shown().contains(Db.user("3").getString("nickname")));
		phone = centre("4", "2");
		phone.command("tap care_layout");
		phone.command("wait 1500");
		String shown = phone.shown();
		// Every user that user 2 follows must be listed by nickname.
		for (JSONObject o : Db.where("attentions", o -> "2".equals(o.getString("userid")))) {
			assertTrue(shown, shown.contains(Db.user(o.getString("adminid")).getString("nickname")));
		}
	}
}
