// Backend stand-in (stubs/server, class MallApi): part of the small server that replaces the app's unavailable HTTP backend.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubserver.Server.Fail;
import static stubserver.Server.ok;

/**
 * Stand-in endpoints of the mall: iMall/* (home, search, detail, favourites, exchange), iCategory/list,
 * userbill/* (product comments), storeposition/* (shop positions), activity/application (shop application).
 */
public class MallApi {

	private static final Random random = new Random();

	static void routes(Map<String, Server.Handler> r) {
		r.put("iMall/init", MallApi::init);
		r.put("iMall/getKeywords", MallApi::keywords);
		r.put("iMall/hotcity", MallApi::hotcity);
		r.put("iMall/getMallList", MallApi::list);
		r.put("iMall/detailed", MallApi::detailed);
		r.put("iMall/storeDetail", MallApi::storeDetail);
		r.put("iMall/storeInfo", MallApi::storeInfo);
		r.put("iMall/comListByprovider", MallApi::byProvider);
		r.put("iMall/collection", MallApi::collection);
		r.put("iMall/buy", MallApi::buy);
		r.put("iCategory/list", MallApi::categories);
		r.put("userbill/contentlist", MallApi::comments);
		r.put("userbill/userbillsave", MallApi::saveComment);
		r.put("storeposition/searchnickname", MallApi::shops);
		r.put("storeposition/save", MallApi::saveShop);
		r.put("storeposition/update", MallApi::updateShop);
		r.put("activity/application", MallApi::application);
	}

	static JSONObject goods(String id) {
		return Db.find("merchandise", "id", id);
	}

	static JSONObject store(String id) {
		return Db.find("stores", "id", id);
	}

	/** Products on sale in the request's city (products without a city are sold everywhere). */
	private static List<JSONObject> onSale(Req q) {
		String area = q.p("areaId");
		return Db.where("merchandise", m -> "1".equals(m.getString("status"))
				&& (area.isEmpty() || m.getString("areaId").isEmpty() || area.equals(m.getString("areaId"))));
	}

	private static JSONObject recommendInfo(JSONObject m) {
		return Db.pick(m, "id", "name", "price", "viewCount", "imagePath1", "categoryId");
	}

	private static JSONObject init(Req q) {
		JSONObject out = ok();
		out.put("topAdverts", AdvertApi.ads(q, "mall"));
		JSONObject second = (JSONObject) Db.seed.getJSONObject("second").clone();
		second.put("count", String.valueOf(Db.where("raise", r -> "2".equals(r.getString("status"))).size()));
		out.put("second", second);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject m : onSale(q)) {
			if ("1".equals(m.getString("recommend")) && rows.size() < q.i("pageSize", 10)) {
				rows.add(recommendInfo(m));
			}
		}
		out.put("rows", rows);
		return out;
	}

	private static JSONObject keywords(Req q) {
		JSONObject out = ok();
		List<JSONObject> rows = new ArrayList<>();
		for (Object k : Db.seed.getJSONArray("keywords")) {
			JSONObject o = new JSONObject();
			o.put("keyword", k);
			rows.add(o);
		}
		out.put("rows", rows);
		return out;
	}

	private static JSONObject hotcity(Req q) {
		JSONObject out = ok();
		out.put("rows", Db.where("cities", c -> "1".equals(c.getString("hot"))));
		return out;
	}

	/** Search and filter: keywords, category (or its group), coin range, sort; with the distance to the shop. */
	private static JSONObject list(Req q) {
		String words = q.p("keywords"), cat = q.p("categoryId");
		boolean group = "1".equals(q.p("parentcategoryId"));
		int from = q.i("startgold", Integer.MIN_VALUE), to = q.i("endgold", Integer.MAX_VALUE);
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject m : onSale(q)) {
			if (!words.isEmpty() && !m.getString("name").contains(words) && !m.getString("intro").contains(words)) {
				continue;
			}
			if (!cat.isEmpty() && !cat.equals(m.getString("categoryId")) && !(group && cat.equals(parentOf(m)))) {
				continue;
			}
			int price = m.getIntValue("price");
			if (price < from || price > to) {
				continue;
			}
			JSONObject row = Db.pick(m, "id", "name", "viewCount", "imagePath1", "price", "inventory_total",
					"inventory_remain", "categoryId", "uploadtime");
			JSONObject s = store(m.getString("provider"));
			row.put("nickname", s == null ? "" : s.getString("name"));
			row.put("dis", s == null ? "0.00" : Db.dis(q, s));
			found.add(row);
		}
		String order = q.p("order");
		if (!order.isEmpty()) {
			Comparator<JSONObject> c = order.equals("uploadtime") ? Comparator.comparing(o -> o.getString(order))
					: Comparator.comparingDouble(o -> o.getDoubleValue(order));
			found.sort("desc".equals(q.p("sort")) ? c.reversed() : c);
		} else if (q.d("lat") != 0) {
			found.sort(Comparator.comparingDouble(o -> o.getDoubleValue("dis")));
		}
		return Db.page(ok(), found, q);
	}

	private static String parentOf(JSONObject m) {
		for (JSONObject c : Db.table("categories")) {
			for (Object s : c.getJSONArray("categorylist")) {
				if (m.getString("categoryId").equals(((JSONObject) s).getString("id"))) {
					return c.getString("id");
				}
			}
		}
		return "";
	}

	private static JSONObject detailed(Req q) {
		JSONObject m = goods(q.p("id", "comId"));
		if (m == null) {
			throw new Fail("商品不存在或已下架");
		}
		m.put("viewCount", String.valueOf(m.getIntValue("viewCount") + 1));
		JSONObject e = Db.pick(m, "id", "name", "price", "marketprice", "convertway", "convertType", "exchangeDate",
				"intro", "isnolimit", "limit", "limittotal", "inventory_remain", "inventory_total", "provider",
				"imagePath1", "imagePath2", "viewCount", "status", "categoryId", "outlink");
		JSONObject s = store(m.getString("provider"));
		e.put("nickname", s == null ? "" : s.getString("name"));
		e.put("address", s == null ? "" : s.getString("address"));
		e.put("phone", s == null ? "" : s.getString("telephone"));
		e.put("lat", s == null ? "" : s.getString("lat"));
		e.put("lng", s == null ? "" : s.getString("lng"));
		String id = m.getString("id");
		e.put("commenttotal", String.valueOf(Db.where("posts", p -> id.equals(p.getString("comid"))).size()));
		JSONObject viewer = q.viewer();
		if (viewer != null && "1".equals(m.getString("isnolimit"))) { // what is left of the period's allowance
			e.put("limittotal", String.valueOf(m.getIntValue("limittotal") - bought(m, viewer)));
		}
		e.put("hasFav", viewer != null && !Db.where("favorites",
				f -> id.equals(f.getString("commodId")) && viewer.getString("id").equals(f.getString("uid"))).isEmpty());
		List<JSONObject> rec = new ArrayList<>();
		for (JSONObject o : Db.table("merchandise")) {
			if (!o.getString("id").equals(id) && "1".equals(o.getString("status"))
					&& (o.getString("provider").equals(m.getString("provider")) || "1".equals(o.getString("recommend")))
					&& rec.size() < 4) {
				rec.add(Db.pick(o, "id", "name", "price", "imagePath1"));
			}
		}
		e.put("recommended", rec);
		JSONObject out = ok();
		out.put("rows", e);
		return out;
	}

	private static JSONObject storeDetail(Req q) {
		JSONObject s = store(q.p("id"));
		if (s == null) {
			throw new Fail("商家不存在");
		}
		JSONObject out = ok();
		out.putAll(Db.pick(s, "id", "imagePath", "name", "address", "telephone", "phone", "openTime", "iswifi",
				"iscard", "lat", "lng", "userided"));
		out.put("dis", Db.dis(q, s));
		return out;
	}

	private static JSONObject storeInfo(Req q) {
		JSONObject s = store(q.p("id"));
		if (s == null) {
			throw new Fail("商家不存在");
		}
		JSONObject out = ok();
		out.put("rows", s.getJSONArray("info"));
		return out;
	}

	private static JSONObject byProvider(Req q) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject m : Db.where("merchandise", m -> q.p("id").equals(m.getString("provider"))
				&& "1".equals(m.getString("status")))) {
			rows.add(recommendInfo(m));
		}
		return Db.page(ok(), rows, q);
	}

	private static JSONObject collection(Req q) {
		JSONObject u = q.user("uid", "userId");
		JSONObject m = goods(q.p("cid"));
		if (m == null) {
			throw new Fail("商品不存在");
		}
		if (!Db.where("favorites", f -> m.getString("id").equals(f.getString("commodId"))
				&& u.getString("id").equals(f.getString("uid"))).isEmpty()) {
			throw new Fail("您已收藏过该商品");
		}
		JSONObject f = new JSONObject(true);
		f.put("uid", u.getString("id"));
		f.put("commodId", m.getString("id"));
		f.put("operationDate", Db.now());
		Db.insert("favorites", "fid", f);
		return ok("收藏成功");
	}

	/**
	 * Exchanges a product for coins: checks stock, deadline and the per-period cap, charges the price,
	 * and makes the order (an exchange code to show at the shop, a mailing, or a Unicom top-up).
	 */
	private static JSONObject buy(Req q) {
		JSONObject u = q.user();
		JSONObject m = goods(q.p("commodId"));
		if (m == null || !"1".equals(m.getString("status"))) {
			throw new Fail("商品不存在或已下架");
		}
		if (m.getIntValue("inventory_remain") <= 0) {
			throw new Fail("商品已兑完");
		}
		if (!m.getString("exchangeDate").isEmpty() && m.getString("exchangeDate").compareTo(Db.today()) < 0) {
			throw new Fail("商品已过兑换期");
		}
		String type = m.getString("convertType");
		if ("1".equals(type) && (q.p("personName").isEmpty() || q.p("personAddress").isEmpty())) {
			throw new Fail("请填写收货人和地址");
		}
		if ("2".equals(type) && !q.p("personTel").matches("1\\d{10}")) {
			throw new Fail("请输入正确的联通号码");
		}
		if ("1".equals(m.getString("isnolimit")) && bought(m, u) >= m.getIntValue("limittotal")) {
			throw new Fail("已达到兑换次数上限");
		}
		Db.coins(u, -m.getIntValue("price"), "兑换：" + m.getString("name"));
		m.put("inventory_remain", String.valueOf(m.getIntValue("inventory_remain") - 1));
		JSONObject s = store(m.getString("provider"));
		JSONObject o = new JSONObject(true);
		o.put("uid", u.getString("id"));
		o.put("commodId", m.getString("id"));
		o.put("name", m.getString("name"));
		o.put("nickname", s == null ? "" : s.getString("name"));
		o.put("provider", m.getString("provider"));
		o.put("imagePath", m.getString("imagePath1"));
		o.put("imagePath1", m.getString("imagePath1"));
		o.put("price", m.getString("price"));
		o.put("marketprice", m.getString("marketprice"));
		o.put("convertType", type);
		o.put("status", "1".equals(type) ? "2" : "2".equals(type) ? "1" : "0");
		o.put("issingle", "0");
		o.put("userStatus", "1");
		o.put("outTime", m.getString("outTime"));
		o.put("exchangeDate", m.getString("exchangeDate"));
		o.put("fastestOutDate", m.getString("outTime"));
		o.put("exchangeCode", String.format("%08d", random.nextInt(100000000)));
		o.put("consumeCode", o.getString("exchangeCode"));
		o.put("buyTime", Db.now());
		o.put("costTime", "2".equals(type) ? Db.today() : "");
		o.put("personName", q.p("personName"));
		o.put("personTel", q.p("personTel"));
		o.put("personAddress", q.p("personAddress"));
		o.put("expressremark", q.p("expressremark"));
		o.put("expressName", "");
		o.put("expressNo", "");
		Db.insert("consumes", "fid", o);
		JSONObject out = ok("2".equals(type) ? "兑换成功，话费将充值到" + q.p("personTel") : "兑换成功");
		out.put("exchangeCode", o.getString("exchangeCode"));
		out.put("consumeId", o.getString("fid"));
		out.put("remain_total", u.getString("remain_total"));
		return out;
	}

	/** How often the user exchanged the product in its period (the last day, week or month). */
	private static int bought(JSONObject m, JSONObject u) {
		Calendar c = Calendar.getInstance();
		c.add("1".equals(m.getString("limit")) ? Calendar.DAY_OF_MONTH
				: "2".equals(m.getString("limit")) ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, -1);
		String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
		return Db.where("consumes", o -> o.getString("uid").equals(u.getString("id"))
				&& o.getString("commodId").equals(m.getString("id")) && o.getString("buyTime").compareTo(since) > 0).size();
	}

	private static JSONObject categories(Req q) {
		JSONObject out = ok();
		for (JSONObject c : Db.table("categories")) {
			for (Object s : c.getJSONArray("categorylist")) {
				((JSONObject) s).put("parentId", c.getString("id"));
			}
		}
		out.put("rows", Db.table("categories"));
		return out;
	}

	/** A product's comments, newest first; each with its reply count. */
	private static JSONObject comments(Req q) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : Db.newest(Db.where("posts", p -> q.p("comid").equals(p.getString("comid"))), "topicid")) {
			JSONObject u = Db.user(p.getString("userId"));
			JSONObject c = Db.pick(p, "topicid", "content", "imagePath1", "imagePath2", "imagePath3");
			c.put("userid", u.getString("id"));
			c.put("nickname", u.getString("nickname"));
			c.put("mobile", u.getString("mobile"));
			c.put("billheaderImg", u.getString("headerImg"));
			c.put("contentbillDate", p.getString("operationDate"));
			c.put("replaycommentresult", String.valueOf(CircleApi.replies(p.getString("topicid")).size()));
			rows.add(c);
		}
		return Db.page(ok(), rows, q);
	}

	/** Multipart: a comment with up to 3 photos on a used order's product. */
	private static JSONObject saveComment(Req q) {
		JSONObject u = q.user("userid", "userId");
		JSONObject o = Db.find("consumes", "fid", q.p("consumeid"));
		if (o != null && "1".equals(o.getString("issingle"))) {
			throw new Fail("您已评价过该商品");
		}
		if (q.p("content").isEmpty()) {
			throw new Fail("请输入评价内容");
		}
		JSONObject p = new JSONObject(true);
		p.put("kind", "bill");
		p.put("comid", q.p("comid"));
		p.put("consumeid", q.p("consumeid"));
		p.put("userId", u.getString("id"));
		p.put("content", q.p("content"));
		p.put("operationDate", Db.now());
		String[] parts = {"file", "file1", "file2"};
		int n = 1;
		for (String part : parts) {
			byte[] data = q.file(part);
			if (data != null) {
				p.put("imagePath" + n++, Db.upload(data, "bill"));
			}
		}
		Db.insert("posts", "topicid", p);
		if (o != null) {
			o.put("issingle", "1");
			o.put("commentDescription", "您已评价过该商品");
		}
		return ok("评价成功");
	}

	/** The shops an insider may place on the map; those whose name holds `nickname` when given. */
	private static JSONObject shops(Req q) {
		if (!"1".equals(q.user().getString("isinsider"))) {
			throw new Fail("仅限内部人员使用");
		}
		String name = q.p("nickname");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject s : Db.where("stores", s -> name.isEmpty() || s.getString("name").contains(name))) {
			JSONObject o = Db.pick(s, "id", "address", "lat", "lng");
			o.put("nickname", s.getString("name"));
			list.add(o);
		}
		JSONObject out = ok();
		out.put("list", list);
		return out;
	}

	private static JSONObject saveShop(Req q) {
		if (!"1".equals(q.user().getString("isinsider"))) {
			throw new Fail("仅限内部人员使用");
		}
		if (q.p("name").isEmpty() || q.p("lat").isEmpty()) {
			throw new Fail("请填写商家名称并定位");
		}
		JSONObject s = new JSONObject(true);
		s.put("name", q.p("name"));
		s.put("address", q.p("address"));
		s.put("lat", q.p("lat"));
		s.put("lng", q.p("lng"));
		s.put("telephone", "");
		s.put("phone", "");
		s.put("openTime", "");
		s.put("iswifi", "0");
		s.put("iscard", "0");
		s.put("imagePath", "");
		s.put("userided", "");
		s.put("info", new ArrayList<>());
		Db.insert("stores", "id", s);
		return ok("保存成功");
	}

	private static JSONObject updateShop(Req q) {
		if (!"1".equals(q.user().getString("isinsider"))) {
			throw new Fail("仅限内部人员使用");
		}
		JSONObject s = store(q.p("id"));
		if (s == null) {
			throw new Fail("商家不存在");
		}
		s.put("lat", q.p("lat"));
		s.put("lng", q.p("lng"));
		return ok("修改成功");
	}

	private static JSONObject application(Req q) {
		for (String f : new String[] {"storename", "storeaddress", "contact", "telephone"}) {
			if (q.p(f).isEmpty()) {
				throw new Fail("请填写完整的申请信息");
			}
		}
		if (!Db.where("applications", a -> q.p("storename").equals(a.getString("storename"))).isEmpty()) {
			throw new Fail("该店铺已提交过申请");
		}
		JSONObject a = new JSONObject(true);
		for (String f : new String[] {"storename", "storeaddress", "contact", "telephone"}) {
			a.put(f, q.p(f));
		}
		a.put("userId", q.p("userId"));
		a.put("operationDate", Db.now());
		Db.insert("applications", "id", a);
		return ok("申请已提交，我们会尽快与您联系");
	}
}
