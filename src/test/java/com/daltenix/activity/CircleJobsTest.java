/*
 * Drives the circle screens end to end on a simulated phone, then checks both what the screens
 * show and what the server's Db tables hold afterwards. Each test logs a seed user in through
 * as(), then launches a screen with an intent from to() or detail(). It then sends text commands
 * such as tap, type, wait, swipe and item through Phone. Assertions read rows straight from Db, so
 * server-side effects such as share counts, praises and coin balances are checked without going
 * back through the app. publish() and postsOf() find posts by author and exact content, which lets
 * a test reach rows whose topicid the server assigned.
 */
package com.daltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltenix.blueberry.R;
import com.daltenix.dao.CircleInfo;

import stubphone.Phone;
import stubserver.Db;
import stubserver.Server;

/** Circle (蓝莓圈) jobs C1–C15 through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	/** The phone with that seed user logged in (prefs as the login screen writes them). */
	private Phone as(String uid) throws Exception {
		// The server is made ready on every login, before any prefs are written, so the first
		// screen launched in any test order has something to answer its requests.
		Server.ensureStarted();
		// HttpRequest is a singleton: one made in an earlier test would read that test's prefs
		java.lang.reflect.Field instance = com.daltenix.api.HttpRequest.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Clearing the static field leaves the next use of HttpRequest to build a new instance,
		// which then reads the prefs committed below.
		instance.set(null, null);
		com.daltenix.util.ScanImageManager.imgroup = null; // the album scan is kept for the process's life
		// The uid must name an existing user row, otherwise the getString calls below fail on
		// null.
		JSONObject u = Db.user(uid);
		// commit() writes synchronously, so every key is in place before the Phone below starts
		// reading prefs.
		RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit().putString("id", uid)
				.putString("token", u.getString("token")).putString("mobile", u.getString("mobile"))
				.putString("nickname", u.getString("nickname")).putString("usercode", u.getString("usercode"))
				.putString("remain_total", u.getString("remain_total")).putString("infoisfirst", "1").commit();
		return new Phone();
	}

	/** Texts of all toasts shown so far. */
	private static String toasts() {
		// Toast texts are joined with '|' in the order shown, so a contains() check can match one
		// toast's full text, for example "亲，先写点什么吧|您已经赞过了|".
		StringBuilder out = new StringBuilder();
		for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// The cast assumes every toast's view is a TextView; any other toast view would throw
			// ClassCastException here.
			out.append(((android.widget.TextView) t.getView()).getText()).append('|'); // LMToast
		}
		return out.toString();
	}

	private static Intent to(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static Intent detail(String topicid) {
		// The post's author id is looked up and passed as the "userid" extra, for example
		// detail("2") sends id "2" and the userId of post 2; an unknown topicid leaves p null and
		// throws.
		JSONObject p = Db.find("posts", "topicid", topicid);
		return to(CircleDetailActivity.class).putExtra("id", topicid).putExtra("userid", p.getString("userId"));
	}

	private static List<JSONObject> postsOf(String uid, String content) {
		// Both author and content must match exactly; with no match the list is empty, so callers
		// doing get(0) throw IndexOutOfBoundsException.
		return Db.where("posts", p -> uid.equals(p.getString("userId")) && content.equals(p.getString("content")));
	}

	private static String picture(String name, String rgb) throws Exception {
		// The name may include a subfolder, as "cover/c.png" does, which is why the parent
		// directory is created first.
		File f = new File(System.getProperty("java.io.tmpdir"), "cir2pics/" + name);
		f.getParentFile().mkdirs();
		// A 40×30 bitmap filled with one colour, for example "3366cc" parsed as "#3366cc", gives
		// each picture distinct content.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(android.graphics.Color.parseColor("#" + rgb));
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(f));
		return f.getPath();
	}

	/** Publishes a text post as the given user from the circle's write button; returns its row. */
	private JSONObject publish(Phone phone, String text) throws Exception {
		phone.launch(to(PublishCircleActivity.class));
		phone.command("type 说点什么吧 " + text);
		phone.command("tap sendbtn");
		// The wait gives the send time to reach the server before the Db lookup below.
		phone.command("wait 3000");
		// The author is whoever as() logged in; with no id saved the lookup uses "" and get(0)
		// fails.
		String uid = RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).getString("id", "");
		return postsOf(uid, text).get(0);
	}

	@Test
	public void c1FeedShowsBumpedPostFirstAndBanner() throws Exception {
		Phone phone = as("1");
		// The extra type 3 opens the tab whose list the assertions below read as the circle feed.
		phone.launch(to(MainActivity.class).putExtra("type", 3));
		phone.command("wait 2000");
		// The dialog offering "以后再说" may or may not appear, so it is dismissed only when shown.
		if (phone.shown().contains("以后再说")) {
			phone.command("tap 以后再说");
		}
		phone.command("swipe listview down");
		phone.command("wait 2000");
		android.widget.ListView list = phone.top().findViewById(com.daltenix.blueberry.R.id.listview)
				.findViewById(android.R.id.list);
		// Header views are skipped: with 1 header and 5 adapter items, first is 1 and rows is 4.
		int first = list.getHeaderViewsCount(), rows = list.getAdapter().getCount() - first;
		assertTrue(rows >= 3);
		// Each adjacent pair must have a higher score first, or an equal score with an operation
		// date not older, compared as strings; scores 5, 0, 0 pass when the two zero-score rows
		// are newest first.
		for (int i = first + 1; i < first + rows; i++) { // bumped (higher score) first, then newest
			CircleInfo a = (CircleInfo) list.getItemAtPosition(i - 1), b = (CircleInfo) list.getItemAtPosition(i);
			int sa = Db.find("posts", "topicid", a.getTopicid()).getIntValue("score");
			int sb = Db.find("posts", "topicid", b.getTopicid()).getIntValue("score");
			assertTrue(a.getContent() + " / " + b.getContent(), sa > sb || sa == sb && a.getOperationDate().compareTo(b.getOperationDate()) >= 0);
		}
		// The top row must carry a positive score, meaning at least one post has been bumped.
		assertTrue(Db.find("posts", "topicid", ((CircleInfo) list.getItemAtPosition(first)).getTopicid()).getIntValue("score") > 0);
		// The second row is built by getView with no view to reuse, so its hot icon reflects only
		// its own data and not a recycled row.
		View hot = list.getChildAt(first - list.getFirstVisiblePosition()), next = list.getAdapter().getView(first + 1, null, list);
		assertEquals(View.VISIBLE, hot.findViewById(R.id.blue_berry_circle_hot_img).getVisibility());
		assertEquals(View.GONE, next.findViewById(R.id.blue_berry_circle_hot_img).getVisibility());
		phone.command("tap top_viewPager");
		assertEquals(BrowserActivity.class, phone.top().getClass());
	}

	@Test
	public void c2LikeInPostCountsOnce() throws Exception {
		Phone phone = as("4");
		phone.launch(detail("2"));
		phone.command("wait 2000");
		int before = Db.where("postPraises", x -> "2".equals(x.getString("topicid"))).size();
		phone.command("tap zan_layout");
		phone.command("wait 2000");
		assertEquals(String.valueOf(before + 1), ((TextView) phone.top().findViewById(R.id.zancount)).getText().toString());
		assertEquals(1, Db.where("postPraises", x -> "2".equals(x.getString("topicid")) && "4".equals(x.getString("userid"))).size());
	}

	@Test
	public void c3c14ShareIntoCircleCountsAndPosts() throws Exception {
		Phone phone = as("4");
		phone.launch(to(MainActivity.class).putExtra("type", 3));
		phone.command("wait 2000");
		if (phone.shown().contains("以后再说")) {
			phone.command("tap 以后再说");
		}
		android.widget.ListView list = phone.top().findViewById(R.id.listview).findViewById(android.R.id.list);
		// The later share checks read this same row object again and expect its shareCount to have
		// changed.
		JSONObject row = Db.find("posts", "topicid", ((CircleInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getTopicid());
		int rowShares = row.getIntValue("shareCount");
		phone.command("tap share");
		phone.command("tap 蓝莓圈");
		phone.command("wait 2000");
		phone.command("back"); // not published: no share made
		phone.command("wait 1000");
		assertEquals(rowShares, row.getIntValue("shareCount"));
		phone.command("tap share");
		// Sharing to another app counts at once, unlike sharing into the circle, which counts only
		// after the new post is sent.
		phone.command("tap 其他应用");
		phone.command("wait 2000");
		assertEquals(rowShares + 1, row.getIntValue("shareCount"));
		assertTrue(phone.shown(), phone.shown().contains("分享 " + (rowShares + 1)));
		phone.launch(detail("1"));
		phone.command("wait 2000");
		int shares = Db.find("posts", "topicid", "1").getIntValue("shareCount");
		phone.command("tap share_layout");
		phone.command("tap 蓝莓圈");
		phone.command("wait 2000");
		// Opening the publish screen from the detail share must not count yet; the count rises
		// only after sendbtn publishes a copy of post 1's content as user 4.
		assertEquals(shares, Db.find("posts", "topicid", "1").getIntValue("shareCount"));
		phone.command("tap sendbtn");
		phone.command("wait 3000");
		assertEquals(1, postsOf("4", "今天在川味小馆吃到了超好吃的火锅！").size());
		assertEquals(shares + 1, Db.find("posts", "topicid", "1").getIntValue("shareCount"));
		// After sending, the phone returns to the detail screen it shared from.
		assertEquals(CircleDetailActivity.class, phone.top().getClass());
	}

	@Test
	public void c4PostWithCommentsRepliesAndPhotos() throws Exception {
		Phone phone = as("4");
		phone.launch(detail("1"));
		phone.command("wait 2000");
		assertTrue(phone.shown(), phone.shown().contains("今天在川味小馆吃到了超好吃的火锅！") && phone.shown().contains("看着就好吃"));
		phone.command("tap 更多回复");
		phone.command("wait 2000");
		assertTrue(phone.shown(), phone.shown().contains("下次一起去"));
		((ViewGroup) phone.top().findViewById(R.id.image_layout)).getChildAt(1).performClick();
		phone.command("wait 500");
		assertEquals("2/" + Db.find("posts", "topicid", "1").getJSONArray("imgs").size(),
				((TextView) phone.top().findViewById(R.id.index_text)).getText().toString());
	}

	@Test
	public void c5c15PostWithTwoAlbumPhotos() throws Exception {
		Phone phone = as("4");
		phone.launch(to(PublishCircleActivity.class));
		phone.command("gallery " + picture("a.png", "3366cc"));
		phone.command("gallery " + picture("b.png", "cc3333"));
		phone.command("type 说点什么吧 周末去青城山");
		// The dictated words are joined to the typed text with no space, which is why the post is
		// looked up as "周末去青城山爬山去".
		phone.command("say 爬山 去");
		phone.command("tap rightlayout"); // dictation adds what was said once, after the typed text
		phone.command("wait 500");
		phone.command("tap image");
		phone.command("tap 相册选择");
		phone.command("wait 1000"); // the album scan runs on its own thread
		// The first album is opened and its first two photos are picked, so the confirm button
		// shows the count 2.
		phone.command("item list 0");
		phone.command("item gridview 0");
		phone.command("item gridview 1");
		assertTrue(phone.shown(), phone.shown().contains("确定(2)"));
		phone.command("tap submit");
		phone.command("tap sendbtn");
		phone.command("wait 4000");
		List<JSONObject> posts = postsOf("4", "周末去青城山爬山去");
		assertEquals(1, posts.size());
		assertEquals(2, posts.get(0).getJSONArray("imgs").size());
	}

	@Test
	public void c6c7CommentThenReplyToIt() throws Exception {
		Phone phone = as("4");
		phone.launch(detail("2"));
		phone.command("wait 2000");
		phone.command("tap comment_layout");
		phone.command("type 写评论... 我也去");
		phone.command("tap sendbtn");
		phone.command("wait 3000");
		List<JSONObject> c = postsOf("4", "我也去");
		// A comment is stored as a post row with isreply "1" and parentid set to the commented
		// post's topicid.
		assertEquals("1", c.get(0).getString("isreply"));
		assertEquals("2", c.get(0).getString("parentid"));
		assertTrue(phone.shown(), phone.shown().contains("我也去"));
		// Row 2 of the list is taken to be the new comment; tapping it opens the reply screen for
		// that comment.
		phone.command("item list 2");
		assertEquals(AddCommentActivity.class, phone.top().getClass());
		phone.command("type 说点什么吧 几点出发");
		phone.command("tap send");
		phone.command("wait 3000");
		JSONObject r = postsOf("4", "几点出发").get(0);
		assertEquals("2", r.getString("isreply"));
		// A reply is stored with isreply "2" and its parent is the comment's own topicid, not the
		// post's.
		assertEquals(c.get(0).getString("topicid"), r.getString("parentid"));
	}

	@Test
	public void c8DeleteMyPost() throws Exception {
		Phone phone = as("4");
		JSONObject p = publish(phone, "待删除的帖子");
		phone.launch(detail(p.getString("topicid")));
		phone.command("wait 2000");
		phone.command("tap more");
		phone.command("tap delete");
		phone.command("tap 删除");
		phone.command("wait 2000");
		assertNull(Db.find("posts", "topicid", p.getString("topicid")));
	}

	@Test
	public void c9BumpMyPostForCoins() throws Exception {
		Phone phone = as("3");
		JSONObject p = publish(phone, "顶一顶");
		// The balance is read after publishing and before the bump, so only the bump's cost of 5
		// coins should separate it from the final balance.
		int coins = Db.user("3").getIntValue("remain_total");
		phone.launch(detail(p.getString("topicid")));
		phone.command("wait 2000");
		phone.command("tap more");
		phone.command("tap ding");
		assertTrue(phone.shown(), phone.shown().contains("顶贴需要5蓝莓币哦"));
		phone.command("tap confirm_btn");
		phone.command("wait 2000");
		assertEquals(coins - 5, Db.user("3").getIntValue("remain_total"));
		// The row object from publish() is read again; a new post starting at score 0 ends at 5
		// after one bump.
		assertEquals(5, p.getIntValue("score"));
	}

	@Test
	public void c10OtherUsersProfileAndPosts() throws Exception {
		Phone phone = as("4");
		phone.launch(to(CircleProfileActivity.class).putExtra("uid", "2").putExtra("usercode", Db.user("2").getString("usercode")));
		phone.command("wait 2000");
		String shown = phone.shown();
		assertTrue(shown, shown.contains("会员资料") && shown.contains("周末有人一起去青城山吗？") && shown.contains("内部员工小张"));
	}

	@Test
	public void c11c12WhoLikedMyPosts() throws Exception {
		JSONObject me = AccountJobsTest.newUser();
		Phone phone = as(me.getString("id"));
		JSONObject p = publish(phone, "七个赞的帖子");
		// Seven praise rows, from the four seed users and three fresh ones, are added straight to
		// Db without going through the app, so the profile must count rows it did not create
		// itself.
		for (String liker : new String[] {"1", "2", "3", "4", AccountJobsTest.newUser().getString("id"),
				AccountJobsTest.newUser().getString("id"), AccountJobsTest.newUser().getString("id")}) {
			Db.table("postPraises").add(new JSONObject().fluentPut("topicid", p.getString("topicid")).fluentPut("userid", liker));
		}
		phone.launch(to(CircleProfileActivity.class).putExtra("uid", me.getString("id")));
		phone.command("wait 2000");
		phone.command("tap 赞 7");
		phone.command("wait 2000");
		assertTrue(phone.shown(), phone.shown().contains("七个赞的帖子") && phone.shown().contains("(共计7个赞)"));
		phone.command("tap 查看全部");
		phone.command("wait 2000");
		String shown = phone.shown();
		// Only the seed users' nicknames are checked, since the fresh users' nicknames are not
		// known here.
		for (String u : new String[] {"1", "2", "3", "4"}) {
			assertTrue(shown, shown.contains(Db.user(u).getString("nickname")));
		}
		phone.launch(to(CircleProfileActivity.class).putExtra("uid", "1")); // another member: no 我的赞
		phone.command("wait 2000");
		assertTrue(phone.shown(), phone.shown().contains("会员资料") && !phone.top().findViewById(R.id.zancount).isShown());
	}

	@Test
	public void c13ChooseServerCover() throws Exception {
		Phone phone = as("2");
		phone.launch(to(ReplaceCoverActivtiy.class));
		phone.command("wait 2000");
		phone.command("item gridview 1");
		phone.command("tap confirm_text");
		phone.command("wait 2000");
		// Picking grid item 1 stores the server skin path ending in 2.jpg.
		assertEquals("images/skin/2.jpg", Db.user("2").getString("skinPath"));
		phone.launch(to(ReplaceCoverActivtiy.class));
		phone.command("gallery " + picture("cover/c.png", "33aa55"));
		phone.command("tap camera_layout");
		phone.command("tap cover(1)");
		phone.command("item gridview 0");
		phone.command("tap submit");
		// Polls for up to ten seconds and stops as soon as the cover screen closes.
		for (int i = 0; i < 10 && phone.top() instanceof ReplaceCoverActivtiy; i++) {
			phone.command("wait 1000"); // the upload runs on its own thread
		}
		assertTrue(Db.user("2").getString("skinPath"), !Db.user("2").getString("skinPath").startsWith("images/skin/"));
	}

	@Test
	public void rulesEmptyCommentAndSecondLikeAreRefused() throws Exception {
		Phone phone = as("1");
		phone.launch(detail("3"));
		phone.command("wait 2000");
		// The post count is taken before the empty comment, so any row it created would show up
		// below.
		int rows = Db.table("posts").size();
		phone.command("tap comment_layout");
		// The text typed is only whitespace, which the screen must treat as empty and refuse while
		// staying open.
		phone.command("type 写评论...  ");
		phone.command("tap sendbtn");
		phone.command("wait 2000");
		assertEquals(PublishCircleActivity.class, phone.top().getClass());
		phone.command("back");
		phone.command("tap zan_layout");
		phone.command("wait 2000");
		assertEquals(rows, Db.table("posts").size());
		// User 1 has already liked post 3, so the second tap must leave exactly one praise row and
		// show the already-liked toast.
		assertEquals(1, Db.where("postPraises", x -> "3".equals(x.getString("topicid")) && "1".equals(x.getString("userid"))).size());
		assertTrue(toasts(), toasts().contains("亲，先写点什么吧") && toasts().contains("您已经赞过了"));
	}
}
