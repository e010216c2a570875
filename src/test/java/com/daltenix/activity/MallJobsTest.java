/*
 * Drives the mall screens against the stubserver tables, from browsing, search and product pages
 * to coin exchanges, shop pages, reviews and shop records. Each test logs in by writing prefs for
 * a seed user or a newUser, then either starts from the splash screen or launches one screen by
 * intent, and checks the screens' texts together with the rows the server holds afterwards.
 * Console commands that send requests go through net, which waits after each one. Dialog rows and
 * some clicks are performed directly so the intent they start can be read from the application
 * shadow. The after-hook puts back the position property and the city statics that a city choice
 * changes.
 */
package com.daltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.daltenix.bean.ActionMainBean;
import com.daltenix.blueberry.R;
import com.daltenix.city.CityListActivity;
import com.daltenix.post.City_cnActivity;
import com.daltenix.view.twodimcodeview.PeixunSureActivity;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubphone.Phone;
import stubserver.Db;

/** Mall jobs M1–M20 (JOBS.md), through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

	/**
	 * A new test instance, and so a new Phone, is made for each test method.
	 */
	private final Phone phone = new Phone();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void noFix() {
		// m2, m4 and m18 to m20 set a position, and system properties are JVM-wide.
		System.clearProperty("phone.gps");
		com.daltenix.util.Config.cityName = "成都市"; // statics a city choice leaves behind
		// 510100 goes with 成都市, the default city m1 expects to see.
		com.daltenix.util.Config.cityCode = "510100";
	}

	/** Seed user id (1..4) logged in with the token the server holds, as the login screen leaves prefs "info". */
	private void as(String id) throws Exception {
		// The server must be running before Db.user is read.
		stubserver.Server.ensureStarted();
		// The request singleton is discarded so requests use the login written below.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.daltenix.api.HttpRequest.class, "mInstance", null);
		// An empty id means logged out: the empty object gives null for each field, and putString
		// with null removes that key, so only the empty id and infoisfirst remain.
		JSONObject u = id.isEmpty() ? new JSONObject() : Db.user(id);
		if (!id.isEmpty() && u.getString("token") == null) { // logged out by an earlier test
			// u is the server's own record (m9 also sets coins through Db.user), so the new token
			// is held by the server and written to prefs below alike.
			u.put("token", "seed-token-" + id);
		}
		app.getSharedPreferences("info", 0).edit().putString("id", id).putString("token", u.getString("token"))
				.putString("mobile", u.getString("mobile")).putString("nickname", u.getString("nickname"))
				.putString("usercode", u.getString("usercode")).putString("usertype", u.getString("usertype"))
				.putString("infoisfirst", "1").commit();
	}

	private void mall(String id) throws Exception {
		as(id);
		phone.start("com.daltenix.activity.SplashActivity");
		phone.command("wait 3500");
		phone.command("tap 以后再说");
		phone.command("tap 点击分类查看商品"); // the mall's one-time guide
		phone.command("wait 1200");
	}

	private void detail(String user, String id) throws Exception {
		as(user);
		// Opens the product page straight from an intent with the product id, skipping the mall;
		// as(user) runs first so the page loads under that login.
		phone.launch(new Intent(app, MerchandiseDetailActivity.class).putExtra("id", id));
		phone.command("wait 1200");
	}

	/** A console command that reaches the server: lets its answer arrive. */
	private void net(String line) throws Exception {
		phone.command(line);
		phone.command("wait 1200");
	}

	private void see(String... texts) {
		for (String t : texts) {
			// The failure message names the missing text and all shown text.
			assertTrue(t + " in " + phone.shown(), phone.shown().contains(t));
		}
	}

	private int coins(String uid) {
		// Reads the balance from the server's record, not from the screen.
		return Db.user(uid).getIntValue("remain_total");
	}

	private JSONObject lastOrder(String uid) {
		List<JSONObject> l = Db.where("consumes", o -> uid.equals(o.getString("uid")));
		// Takes the last row matching uid as the newest order; it throws when the user has none.
		return l.get(l.size() - 1);
	}

	/** The texts in the top screen's view with that id. */
	private String text(int id) {
		return OrderJobsTest.texts(phone.top().findViewById(id), new StringBuilder()).toString();
	}

	private String toast() {
		Toast t = ShadowToast.getLatestToast();
		// A toast whose view is a TextView is read from that view, any other from the shadow's
		// text; a toast must have been shown, or t is null.
		return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Clicks row N of the dialog's list here, not through the console (which would hand on what it starts). */
	private void choose(int n) {
		ListView l = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// getChildAt counts only the rows laid out in the list view, so n must be a visible row.
		l.performItemClick(l.getChildAt(n), n, n);
	}

	/** What the app last asked another app to do (dial, map), after a click made here: "ACTION DATA". */
	private String asked() {
		// Each call takes the next started intent off the shadow's queue; with none, i is null and
		// this throws.
		Intent i = Shadow.<ShadowApplication>extract(app).getNextStartedActivity();
		return i.getAction() + " " + i.getData();
	}

	/** The titles of the activities the top screen's list holds (all loaded rows). */
	private String listed() {
		ListView l = (ListView) phone.top().findViewById(android.R.id.list);
		// Each title is closed by '|' on both sides, so a check for "|title|" matches whole titles
		// only: titles A and AB give "|A|AB|", where "|A|" finds A but not AB.
		StringBuilder b = new StringBuilder("|");
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Rows of any other type in the adapter are skipped.
			if (l.getAdapter().getItem(i) instanceof ActionMainBean) {
				b.append(((ActionMainBean) l.getAdapter().getItem(i)).getTitle()).append('|');
			}
		}
		return b.toString();
	}

	@Test
	public void m1MallHomeShowsBannersCategoriesAndProducts() throws Exception {
		mall("1");
		assertEquals(MainActivity.class, phone.top().getClass());
		see("成都市", "美食", "休闲娱乐", "更多", "夺宝奇兵", "川味小馆双人火锅套餐", "龙抄手一碗", "星光影城电影票");
		assertFalse(phone.shown().contains("北京烤鸭半只")); // sold in 北京 only
		net("tap top_viewPager"); // banner 充电宝包邮: a product
		assertEquals(MerchandiseDetailActivity.class, phone.top().getClass());
		see("蓝莓充电宝（邮寄）");
	}

	@Test
	public void m2PickedCityChangesTheMallAndStaysAtTheNextStart() throws Exception {
		// A position in 成都, so the later restart locates the phone there.
		System.setProperty("phone.gps", "30.66,104.07,成都市,成都市锦江区春熙路1号");
		mall("1");
		phone.command("tap city_layout");
		assertEquals(CityListActivity.class, phone.top().getClass());
		// Picking a city returns to the mall for that city.
		net("tap 北京市");
		assertEquals(MainActivity.class, phone.top().getClass());
		see("北京市", "北京烤鸭半只");
		assertFalse(phone.shown().contains("龙抄手一碗"));
		// the next start locates the phone in 成都 again: the chosen city stays
		phone.start("com.daltenix.activity.SplashActivity");
		phone.command("wait 3500");
		see("北京市", "北京烤鸭半只");
	}

	@Test
	public void m3SearchByKeywordChecksLength() throws Exception {
		as("1");
		phone.launch(new Intent(app, SearchActivity.class));
		phone.command("wait 1200");
		see("全部", "火锅", "电影");
		// A 16-character keyword leaves the search screen on top; the 2-character one below opens
		// the list.
		phone.command("type search_edit 火锅火锅火锅火锅火锅火锅火锅火锅");
		net("tap right_text_btn");
		assertEquals(SearchActivity.class, phone.top().getClass());
		phone.command("type search_edit 火锅");
		net("tap right_text_btn");
		assertEquals(MerchandiseListActivity.class, phone.top().getClass());
		see("川味小馆双人火锅套餐");
		assertFalse(phone.shown().contains("龙抄手一碗"));
		phone.command("tap leftlayout"); // the list ends and stops listening for search locations
		// The receiver for search location changes must be gone once the list has ended.
		assertTrue(Shadow.<ShadowApplication>extract(app).getReceiversForIntent(new Intent("com.daltenix.blueberry1.CHANGE_CITY_FORSEARCH")).isEmpty());
	}

	@Test
	public void m4ListSortsAndFiltersByCoins() throws Exception {
		mall("1");
		net("tap 美食");
		assertEquals(MerchandiseListActivity.class, phone.top().getClass());
		phone.command("tap 离我最近");
		net("tap 价格最低");
		String s = phone.shown();
		// The cheaper item must come before the hot pot set; the >= 0 part also proves it is
		// shown.
		assertTrue(s, s.indexOf("龙抄手一碗") >= 0 && s.indexOf("龙抄手一碗") < s.indexOf("川味小馆双人火锅套餐"));
		phone.command("tap 筛选");
		// Under 100 coins keeps the cheap item and drops the hot pot set.
		net("tap 100以下");
		see("龙抄手一碗");
		assertFalse(phone.shown().contains("川味小馆双人火锅套餐"));
		phone.command("tap 100以下"); // the coin tab now shows the chosen range
		net("tap 1000-5000");
		see("随便逛逛");
		// A new position is set before choosing another location, and the location screen's
		// confirm must hand that address back to the list.
		System.setProperty("phone.gps", "30.65,104.08,成都市,成都市锦江区红星路9号");
		net("tap 选择其他位置");
		assertEquals(LocationActivity.class, phone.top().getClass());
		net("tap confirm_btn");
		assertEquals(MerchandiseListActivity.class, phone.top().getClass());
		see("红星路9号");
	}

	@Test
	public void m5MoreCategoriesOpenListsAndPages() throws Exception {
		mall("1");
		phone.command("tap 更多");
		assertEquals(MoreCategoryActivity.class, phone.top().getClass());
		see("美食", "火锅", "小吃", "邮寄商品", "数码");
		net("tap 小吃");
		assertEquals(MerchandiseListActivity.class, phone.top().getClass());
		see("龙抄手一碗");
		assertFalse(phone.shown().contains("川味小馆双人火锅套餐"));
		phone.command("back");
		net("tap 蓝莓攻略"); // type 2: a web page
		assertEquals(BrowserActivity.class, phone.top().getClass());
	}

	@Test
	public void m6ProductDetailShowsPriceStockAndShop() throws Exception {
		detail("1", "2");
		// The expected name, stock and price come from the server's row for product 2, not from
		// literals.
		JSONObject m = Db.find("merchandise", "id", "2");
		see(m.getString("name"), "到店兑换", "长期有效", "川味小馆", "成都市青羊区宽窄巷子8号", "(库存" + m.getString("inventory_remain") + ")");
		// b_price must show the price alone.
		assertEquals(m.getString("price"), text(R.id.b_price));
		assertEquals("库存剩余 " + m.getString("inventory_remain"), text(R.id.exchange_text));
		String rec = text(R.id.recommend_viewPager);
		assertTrue(rec, rec.contains("川味小馆双人火锅套餐") && rec.contains("星光影城电影票")); // the shop's, the recommended
		assertFalse(rec, rec.contains(m.getString("name")) || rec.contains("联通话费10元")); // itself, neither
	}

	@Test
	public void m7CommentsListed() throws Exception {
		as("1");
		// Two posts on product 3 by user 4; q copies p, so it keeps comid, user and date and adds
		// a picture.
		JSONObject p = new JSONObject();
		p.put("topicid", "7001");
		p.put("comid", "3");
		p.put("userId", "4");
		p.put("content", "画面清楚，座位舒服");
		p.put("operationDate", "2026-12-01 10:00:00");
		Db.table("posts").add(p);
		JSONObject q = (JSONObject) p.clone();
		q.put("topicid", "7002");
		q.put("content", "爆米花好吃");
		q.put("imagePath1", "images/bill/6a.jpg");
		Db.table("posts").add(q);
		detail("1", "3");
		see("评论(2)");
		net("tap comment_layout_btn");
		see("画面清楚，座位舒服", "爆米花好吃", "李小花");
		((android.view.ViewGroup) phone.top().findViewById(com.daltenix.blueberry.R.id.image_layout)).getChildAt(0).performClick();
		phone.command("wait 300");
		assertEquals(MultiImageActivity.class, phone.top().getClass());
	}

	@Test
	public void m8FavouriteNeedsLoginThenIsStored() throws Exception {
		// An empty id means no login, so favouriting sends the visitor to the login screen.
		detail("", "6");
		net("tap favorite");
		assertEquals(LoginActivityVFourTwo.class, phone.top().getClass());
		detail("4", "6");
		net("tap favorite");
		see("已收藏");
		// Exactly one row, so the favourite was stored once.
		assertEquals(1, Db.where("favorites", f -> "4".equals(f.getString("uid")) && "6".equals(f.getString("commodId"))).size());
	}

	@Test
	public void m9ShopExchangeCountsDownTheDailyAllowance() throws Exception {
		// A fresh user, so the daily allowance starts unused and this test's orders are the only
		// ones under its id.
		String uid = AccountJobsTest.newUser().getString("id");
		// Db.user returns the server's record, so the server checks against these 500 coins.
		Db.user(uid).put("remain_total", "500");
		JSONObject m = Db.find("merchandise", "id", "1"); // two a day
		detail(uid, "1");
		// Before any exchange the page shows the day's full allowance.
		assertEquals("当天剩余 " + m.getString("limittotal"), text(R.id.exchange_text));
		net("tap duihuan");
		net("tap ok");
		see("兑换成功", "立即使用", "查看订单");
		// One exchange costs one price: 500 less the product's price.
		assertEquals(500 - m.getIntValue("price"), coins(uid));
		JSONObject o = lastOrder(uid);
		assertEquals("1", o.getString("commodId"));
		net("tap chakan");
		see(o.getString("exchangeCode"), m.getString("name"));
		net("back"); // the product page again
		assertEquals("当天剩余 " + (m.getIntValue("limittotal") - 1), text(R.id.exchange_text));
		net("tap duihuan");
		net("tap ok");
		net("tap youhui");
		see("川味小馆");
		// Reloading the page shows the allowance used up after two exchanges.
		detail(uid, "1");
		assertEquals("当天已兑完", text(R.id.exchange_text));
		net("tap duihuan");
		net("tap ok"); // a third today
		// The third exchange is refused, leaving 500 less two prices, e.g. 300 with a price of
		// 100, and two orders.
		assertEquals("已达到兑换次数上限", toast());
		assertEquals(500 - 2 * m.getIntValue("price"), coins(uid));
		assertEquals(2, Db.where("consumes", c -> uid.equals(c.getString("uid"))).size());
	}

	@Test
	public void m10MailExchangeChecksAddressAndStoresIt() throws Exception {
		detail("1", "4");
		net("tap duihuan");
		// A mail product opens the address form first.
		assertEquals(City_cnActivity.class, phone.top().getClass());
		phone.command("type name 王五");
		net("tap confirm_btn");
		assertEquals(City_cnActivity.class, phone.top().getClass()); // no address: 请填写详细地址
		phone.command("tap privance_layout");
		net("tap 北京市");
		phone.command("type address 朝阳路1号");
		net("tap confirm_btn");
		// Two confirms: the address form, then the exchange itself.
		net("tap confirm_btn");
		see("兑换成功");
		JSONObject o = lastOrder("1");
		assertEquals("4", o.getString("commodId"));
		assertEquals("王五", o.getString("personName"));
		// The stored address must hold both the picked province and the typed street.
		assertTrue(o.getString("personAddress"), o.getString("personAddress").contains("北京市") && o.getString("personAddress").contains("朝阳路1号"));
	}

	@Test
	public void m11CallOrNavigateToTheShop() throws Exception {
		detail("1", "1");
		JSONObject s = Db.find("stores", "id", "1");
		// The shop's numbers are split on the full-width comma; the test uses the first two.
		String[] phones = s.getString("telephone").split("，");
		// Only the prefix geo:lat,lng? is compared, so whatever follows the '?' goes unchecked.
		String map = Intent.ACTION_VIEW + " geo:" + s.getString("lat") + "," + s.getString("lng") + "?";
		phone.command("tap phone_btn");
		see("请选择要拨打的电话", phones[0], phones[1]);
		// Choosing the row here keeps the dial intent in the shadow queue for asked().
		choose(1);
		assertEquals(Intent.ACTION_DIAL + " tel:" + phones[1], asked());
		// Clicked directly so the map intent it starts can be read next.
		phone.top().findViewById(R.id.location_layout).performClick();
		String a = asked();
		assertTrue(a, a.startsWith(map));
		net("tap enter_btn"); // the shop's page
		phone.command("tap phone");
		choose(0);
		assertEquals(Intent.ACTION_DIAL + " tel:" + phones[0], asked());
		phone.top().findViewById(R.id.location).performClick();
		a = asked();
		assertTrue(a, a.startsWith(map));
		// The complaint button dials the shop's phone field, not one of its telephone numbers.
		phone.top().findViewById(R.id.tousu).performClick();
		assertEquals(Intent.ACTION_DIAL + " tel:" + s.getString("phone"), asked());
	}

	@Test
	public void m12ShareProductToCircle() throws Exception {
		detail("1", "2");
		phone.command("tap rightlayout");
		see("分享到", "蓝莓圈", "其他应用");
		phone.command("tap 蓝莓圈");
		assertEquals(ShareCircleActivity.class, phone.top().getClass());
		// The shared content must carry the product name.
		assertTrue(phone.top().getIntent().getStringExtra("content").contains("龙抄手一碗"));
	}

	@Test
	public void m13MerchantPageShowsInfoAndItsProducts() throws Exception {
		detail("1", "2");
		net("tap enter_btn");
		assertEquals(MerchantsDetailActivity.class, phone.top().getClass());
		see("川味小馆", "公里", "营业时间: 10:00-22:00", "投诉电话: 4000000001");
		// The list sits inside the listview container; the header and footer views that the
		// adapter also counts are subtracted.
		ListView list = (ListView) phone.top().findViewById(com.daltenix.blueberry.R.id.listview).findViewById(android.R.id.list);
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		// Must equal the number of products whose provider is shop 1.
		assertEquals(Db.where("merchandise", m -> "1".equals(m.getString("provider"))).size(), rows);
	}

	@Test
	public void m14ShopEnvironment() throws Exception {
		as("1");
		phone.launch(new Intent(app, MerchantsDetailActivity.class).putExtra("mid", "1"));
		phone.command("wait 1200");
		net("tap huanjing");
		assertEquals(StoreInfoActivity.class, phone.top().getClass());
		see("大堂", "可容纳80人同时用餐", "包间");
	}

	/** A shop's 活动: the activities its merchant started (the merchant sees his own page), or none. */
	@Test
	public void m15MerchantActivitiesOrNone() throws Exception {
		as("1");
		// The shop's owner, userided, whose activities the page lists.
		String owner = Db.find("stores", "id", "1").getString("userided");
		phone.launch(new Intent(app, MerchantsDetailActivity.class).putExtra("mid", "1"));
		phone.command("wait 1200");
		net("tap huodong");
		see(Db.user(owner).getString("nickname"), "TA的活动");
		for (JSONObject a : Db.table("activities")) {
			// A visitor sees exactly the owner's activities with status 1; every activity is
			// checked both ways, so all others must be absent.
			boolean his = owner.equals(a.getString("adminId")) && "1".equals(a.getString("status"));
			assertEquals(a.getString("title"), his, listed().contains("|" + a.getString("title") + "|"));
		}
		as(owner); // the merchant on his own shop
		phone.launch(new Intent(app, MerchantsDetailActivity.class).putExtra("mid", "1"));
		phone.command("wait 1200");
		net("tap huodong");
		see("个人资料", "我的活动");
		for (JSONObject a : Db.table("activities")) {
			// On his own shop the owner sees all his activities, whatever their status.
			assertEquals(a.getString("title"), owner.equals(a.getString("adminId")), listed().contains("|" + a.getString("title") + "|"));
		}
		as("1");
		phone.launch(new Intent(app, MerchantsDetailActivity.class).putExtra("mid", "2"));
		phone.command("wait 1200");
		net("tap huodong");
		// Shop 2's merchant has started none, so only a toast appears.
		assertEquals("此商家还没有发起活动", toast());
	}

	@Test
	public void m16ShareMerchantPage() throws Exception {
		as("1");
		phone.launch(new Intent(app, MerchantsDetailActivity.class).putExtra("mid", "2").putExtra("commentyid", "3"));
		phone.command("wait 1200");
		phone.command("tap rightlayout");
		phone.command("tap 蓝莓圈");
		assertEquals(ShareCircleActivity.class, phone.top().getClass());
		// The shared content must carry the shop's name.
		assertTrue(phone.top().getIntent().getStringExtra("content").contains("星光影城"));
	}

	@Test
	public void m17RateUsedProductWithPhoto() throws Exception {
		as("4");
		// An unrated use (issingle 0) of product 2 by user 4; the object added is the one kept, so
		// the server's later update shows in o.
		JSONObject o = new JSONObject();
		o.put("fid", "7017");
		o.put("uid", "4");
		o.put("commodId", "2");
		o.put("issingle", "0");
		Db.table("consumes").add(o);
		phone.launch(new Intent(app, CommentActivity.class).putExtra("id", "2").putExtra("consumeid", "7017")
				.putExtra("name", "龙抄手一碗").putExtra("coin", "15").putExtra("marketPrice", "20")
				.putExtra("date", "2026-12-01").putExtra("imagepath", "").putExtra("position", 0));
		see("龙抄手一碗");
		net("tap confirm_btn"); // 请填写评价内容
		assertEquals(CommentActivity.class, phone.top().getClass());
		java.io.File pic = java.io.File.createTempFile("m17", ".png");
		android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(pic));
		new java.io.File(com.daltenix.util.Config.image_file).mkdirs(); // kept from the phone of an earlier test
		// The camera command gets the picture before the taps that take a photo.
		phone.command("camera " + pic);
		phone.command("tap upload_photo_layout");
		phone.command("tap first_photo_img");
		phone.command("tap take_photo_text");
		phone.command("type comment_content_edit 抄手很好吃");
		net("tap confirm_btn");
		phone.command("wait 2000");
		// Leaving the screen shows the review was accepted.
		assertFalse(phone.top() instanceof CommentActivity);
		JSONObject c = Db.find("posts", "consumeid", "7017");
		assertEquals("抄手很好吃", c.getString("content"));
		assertFalse(c.getString("imagePath1").isEmpty());
		// The server marks the use as rated once the review is stored.
		assertEquals("1", o.getString("issingle"));
	}

	@Test
	public void m18RecordShopPosition() throws Exception {
		System.setProperty("phone.gps", "30.61,104.01,成都市,成都市武侯区");
		as("2");
		phone.launch(new Intent(app, GetMallLocationActivity.class));
		phone.command("type collect_shop_name_edit 春熙茶馆");
		phone.command("type collect_shop_address_edit 春熙路1号");
		net("tap collect_confirm_btn_text");
		assertFalse(phone.top() instanceof GetMallLocationActivity);
		JSONObject s = Db.find("stores", "name", "春熙茶馆");
		// The stored latitude must match the position property within 1e-6.
		assertEquals(30.61, Double.parseDouble(s.getString("lat")), 1e-6);
	}

	@Test
	public void m19CorrectChosenShopPosition() throws Exception {
		System.setProperty("phone.gps", "30.62,104.02,成都市,成都市锦江区");
		as("2");
		phone.launch(new Intent(app, GetMallLocationActivity.class));
		phone.command("tap collect_cancel_btn_img");
		// Cancel, then check location, leads to choosing an existing shop.
		phone.command("tap check_location_text");
		assertEquals(PeixunSureActivity.class, phone.top().getClass());
		net("tap confirm_btn"); // no name: 请输入商家名称
		phone.command("type search_edit 影城");
		net("tap confirm_btn");
		see("星光影城");
		assertFalse(phone.shown().contains("川味小馆"));
		// The first result row picks the found shop and returns to the record screen.
		net("item listview 0");
		assertEquals(GetMallLocationActivity.class, phone.top().getClass());
		see("星光影城");
		net("tap check_confirm_btn_text");
		net("tap confirm_btn");
		// Shop 2's latitude now equals the phone's 30.62.
		assertEquals(30.62, Double.parseDouble(Db.find("stores", "id", "2").getString("lat")), 1e-6);
	}

	@Test
	public void m20ApplyForShopChecksPhone() throws Exception {
		System.setProperty("phone.gps", "30.63,104.03,成都市,成都市青羊区人民中路1号");
		as("4");
		phone.launch(new Intent(app, ProviderApplicationActivity.class));
		phone.command("type shop_name_edit 小花花店");
		phone.command("type shop_contact_edit 李小花");
		phone.command("type shop_contact_phone_edit 12345");
		// A five-digit number is refused and the form stays.
		net("tap confirm_btn"); // 请检查输入的联系电话是否正确
		assertEquals(ProviderApplicationActivity.class, phone.top().getClass());
		// An 11-digit number passes the check.
		phone.command("type shop_contact_phone_edit 13912345678");
		phone.command("tap location_layout");
		assertEquals(LocationActivity.class, phone.top().getClass());
		net("tap confirm_btn");
		see("人民中路1号");
		net("tap confirm_btn");
		assertFalse(phone.top() instanceof ProviderApplicationActivity);
		// Exactly one application row carries the new shop name.
		assertEquals(1, Db.where("applications", a -> "小花花店".equals(a.getString("storename"))).size());
	}

	@Test
	public void exchangeRefusedWithoutEnoughCoinsOrStock() throws Exception {
		detail("4", "3"); // 20 coins, price 60
		// Balance, stock and order count are taken before the attempt to show the refusal changed
		// none of them.
		int before = coins("4");
		int stock = Db.find("merchandise", "id", "3").getIntValue("inventory_remain");
		int orders = Db.where("consumes", o -> "4".equals(o.getString("uid"))).size();
		net("tap duihuan");
		net("tap ok");
		assertFalse(phone.shown().contains("兑换成功"));
		assertEquals(before, coins("4"));
		assertEquals(stock, Db.find("merchandise", "id", "3").getIntValue("inventory_remain"));
		assertEquals(orders, Db.where("consumes", o -> "4".equals(o.getString("uid"))).size());
		detail("4", "7"); // sold out
		see("当天剩余 0", "(库存0)");
		// A sold-out product hides the exchange button.
		assertEquals(android.view.View.GONE, phone.top().findViewById(com.daltenix.blueberry.R.id.duihuan).getVisibility());
	}
}
