// Backend stand-in (stubs/server, class OrderApi): part of the small server that replaces the app's unavailable HTTP backend.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Server.Fail;
import static stubserver.Server.ok;

/**
 * Stand-in endpoints of orders and favourites: iUserManage/getConsume, confirmgoods, getFavorites,
 * feedback, getfeedback; iMall/delConsume, delFavorites; merchant/existConsume, merchantexchange.
 */
public class OrderApi {

	static void routes(Map<String, Server.Handler> r) {
		r.put("iUserManage/getConsume", OrderApi::orders);
		r.put("iUserManage/confirmgoods", OrderApi::confirmgoods);
		r.put("iMall/delConsume", OrderApi::delConsume);
		r.put("iUserManage/getFavorites", OrderApi::favorites);
		r.put("iMall/delFavorites", OrderApi::delFavorites);
		r.put("iUserManage/feedback", OrderApi::feedback);
		r.put("iUserManage/getfeedback", OrderApi::getfeedback);
		r.put("merchant/merchantexchange", OrderApi::merchantexchange);
		r.put("merchant/existConsume", OrderApi::existConsume);
	}

	private static boolean expired(JSONObject o) {
		String out = o.getString("fastestOutDate");
		return out != null && !out.isEmpty() && out.compareTo(Db.today()) < 0;
	}

	static JSONObject consumeBean(JSONObject o) {
		JSONObject b = Db.pick(o, "fid", "commodId", "name", "nickname", "imagePath", "imagePath1", "price",
				"marketprice", "status", "issingle", "convertType", "outTime", "exchangeDate", "fastestOutDate",
				"consumeCode", "exchangeCode", "costTime", "expressName", "expressNo", "provider");
		JSONObject m = MallApi.goods(o.getString("commodId"));
		b.put("userStatus", m != null && "1".equals(m.getString("status")) ? "1" : "0");
		b.put("commentDescription", o.getString("commentDescription"));
		b.put("currentTime", Db.today());
		return b;
	}

	/** The user's orders, newest first, by status ("" all), issingle ("" any) and nowtime ("1" expired, "0" not). */
	private static JSONObject orders(Req q) {
		JSONObject u = q.user("uid", "userId");
		String status = q.p("status"), single = q.p("issingle"), now = q.p("nowtime");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : Db.newest(Db.where("consumes", o -> u.getString("id").equals(o.getString("uid"))), "fid")) {
			if ((status.isEmpty() || status.equals(o.getString("status")))
					&& (single.isEmpty() || single.equals(o.getString("issingle")))
					&& (now.isEmpty() || now.equals(expired(o) ? "1" : "0"))) {
				rows.add(consumeBean(o));
			}
		}
		return Db.page(ok(), rows, q);
	}

	private static JSONObject mine(Req q, String table, String idField, String id) {
		JSONObject u = q.user();
		JSONObject o = Db.find(table, idField, id);
		if (o == null || !u.getString("id").equals(o.getString("uid"))) {
			throw new Fail("记录不存在");
		}
		return o;
	}

	private static JSONObject confirmgoods(Req q) {
		JSONObject o = mine(q, "consumes", "fid", q.p("id"));
		if (!"2".equals(o.getString("status"))) {
			throw new Fail("该订单不在配送中");
		}
		o.put("status", "1");
		o.put("costTime", Db.today());
		return ok("已确认收货");
	}

	private static JSONObject delConsume(Req q) {
		JSONObject o = mine(q, "consumes", "fid", q.p("cid"));
		Db.table("consumes").remove(o);
		return ok("删除成功");
	}

	private static JSONObject favorites(Req q) {
		JSONObject u = q.user("uid", "userId");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject f : Db.newest(Db.where("favorites", f -> u.getString("id").equals(f.getString("uid"))), "fid")) {
			JSONObject m = MallApi.goods(f.getString("commodId"));
			if (m == null) {
				continue;
			}
			JSONObject b = Db.pick(m, "name", "price", "imagePath1", "exchangeDate", "convertType", "convertway",
					"provider", "inventory_remain", "marketprice");
			b.put("fid", f.getString("fid"));
			b.put("commodId", m.getString("id"));
			b.put("userStatus", "1".equals(m.getString("status")) ? "1" : "0");
			rows.add(b);
		}
		return Db.page(ok(), rows, q);
	}

	private static JSONObject delFavorites(Req q) {
		Db.table("favorites").remove(mine(q, "favorites", "fid", q.p("cid")));
		return ok("已取消收藏");
	}

	private static JSONObject feedback(Req q) {
		JSONObject u = q.user();
		if (q.p("content").isEmpty()) {
			throw new Fail("请输入反馈内容");
		}
		JSONObject f = new JSONObject(true);
		f.put("uid", u.getString("id"));
		f.put("content", q.p("content"));
		f.put("backInfo", null);
		f.put("operationDate", Db.now());
		Db.insert("feedback", "id", f);
		return ok("感谢您的反馈");
	}

	/** The user's feedback, newest first (the app turns each page round into a conversation), with the service's answers. */
	private static JSONObject getfeedback(Req q) {
		JSONObject u = q.user();
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject f : Db.newest(Db.where("feedback", f -> u.getString("id").equals(f.getString("uid"))), "id")) {
			JSONObject b = Db.pick(f, "id", "content", "operationDate");
			b.put("backInfo", f.getString("backInfo"));
			rows.add(b);
		}
		return Db.page(ok(), rows, q);
	}

	/**
	 * An unused order is redeemed: by its customer at the shop whose code they scanned (id = shop id), or by
	 * the owner of the order's shop after scanning the customer's code (id = the owner's bindadminId).
	 */
	private static JSONObject merchantexchange(Req q) {
		JSONObject u = q.user();
		JSONObject o = Db.find("consumes", "exchangeCode", q.p("code"));
		JSONObject s = o == null ? null : MallApi.store(o.getString("provider"));
		boolean owner = s != null && u.getString("id").equals(s.getString("userided"));
		if (o == null || !owner && !u.getString("id").equals(o.getString("uid"))) {
			throw new Fail("兑换码无效");
		}
		String id = q.p("id");
		if (!owner && !id.equals(o.getString("provider"))) {
			throw new Fail("该商品不属于此商家");
		}
		if (!"0".equals(o.getString("status"))) {
			throw new Fail("该兑换码已使用");
		}
		if (expired(o)) {
			throw new Fail("该兑换码已过期");
		}
		o.put("status", "1");
		o.put("costTime", Db.today());
		return ok("兑换成功");
	}

	/** A merchant checks a customer's exchange code: it must be an unused order of one of the merchant's shops. */
	private static JSONObject existConsume(Req q) {
		JSONObject u = q.user();
		JSONObject o = Db.find("consumes", "exchangeCode", q.p("code"));
		JSONObject s = o == null ? null : MallApi.store(o.getString("provider"));
		if (o == null || s == null || !u.getString("id").equals(s.getString("userided"))) {
			throw new Fail("该兑换码不属于本店");
		}
		if (!"0".equals(o.getString("status")) || expired(o)) {
			throw new Fail("该兑换码已使用或已过期");
		}
		JSONObject out = ok("兑换码有效");
		out.putAll(consumeBean(o));
		return out;
	}
}
