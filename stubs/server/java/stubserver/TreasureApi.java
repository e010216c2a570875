// Backend stand-in (stubs/server, class TreasureApi): part of the small server that replaces the app's unavailable HTTP backend.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static stubserver.Server.Fail;
import static stubserver.Server.ok;

/**
 * Stand-in endpoints of the treasure tab and the wallet: usergame/listgame, raise/* (crowdfunding),
 * iUserManage/ signContinue, getUserRemainScore, score7list, scorelist, updateRecommend, invitationfriends.
 */
public class TreasureApi {

	static void routes(Map<String, Server.Handler> r) {
		r.put("usergame/listgame", TreasureApi::games);
		r.put("raise/raiseList", TreasureApi::raiseList);
		r.put("raise/addorder", TreasureApi::addOrder);
		r.put("raise/raiseRecordList", TreasureApi::records);
		r.put("iUserManage/signContinue", TreasureApi::signIn);
		r.put("iUserManage/getUserRemainScore", TreasureApi::remain);
		r.put("iUserManage/score7list", TreasureApi::week);
		r.put("iUserManage/scorelist", TreasureApi::ledger);
		r.put("iUserManage/updateRecommend", TreasureApi::recommend);
		r.put("iUserManage/invitationfriends", TreasureApi::invite);
	}

	private static JSONObject games(Req q) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject g : Db.table("games")) {
			if (q.p("name").isEmpty() || g.getString("name").contains(q.p("name"))) {
				rows.add(g);
			}
		}
		return Db.page(ok(), rows, q);
	}

	/** Shares of a crowdfunding product taken so far. */
	private static int taken(JSONObject r) {
		int taken = 0;
		for (JSONObject x : Db.where("raiseRecords", x -> r.getString("id").equals(x.getString("raiseId")))) {
			taken += x.getIntValue("count");
		}
		return taken;
	}

	/** A crowdfunding product with its progress: raiseuserCount people taking part, percent of total taken, days left. */
	private static JSONObject raiseBean(JSONObject r) {
		JSONObject o = Db.pick(r, "id", "name", "status", "imgpath", "url", "price", "total", "endDate", "intro");
		int taken = taken(r);
		Set<String> people = new HashSet<>();
		for (JSONObject x : Db.where("raiseRecords", x -> r.getString("id").equals(x.getString("raiseId")))) {
			people.add(x.getString("userId"));
		}
		o.put("raiseuserCount", String.valueOf(people.size()));
		o.put("percent", (taken * 100 / Math.max(1, r.getIntValue("total"))) + "%");
		try {
			long left = new SimpleDateFormat("yyyy-MM-dd").parse(r.getString("endDate")).getTime()
					- new SimpleDateFormat("yyyy-MM-dd").parse(Db.today()).getTime();
			o.put("endDay", String.valueOf(Math.max(0, TimeUnit.MILLISECONDS.toDays(left))));
		} catch (java.text.ParseException e) {
			o.put("endDay", "0");
		}
		return o;
	}

	private static JSONObject raiseList(Req q) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : Db.newest(new ArrayList<>(Db.table("raise")), "id")) {
			rows.add(raiseBean(r));
		}
		return Db.page(ok(), rows, q);
	}

	/** Takes shares of an open crowdfunding product for coins; the product closes when all are taken. */
	private static JSONObject addOrder(Req q) {
		JSONObject u = q.user();
		JSONObject r = Db.find("raise", "id", q.p("id", "raiseId", "raiseid", "productId"));
		if (r == null) {
			throw new Fail("众筹商品不存在");
		}
		if (!"2".equals(r.getString("status")) || r.getString("endDate").compareTo(Db.today()) < 0) {
			throw new Fail("该众筹已结束");
		}
		int count = Math.max(1, q.i("count", q.i("num", 1)));
		int left = r.getIntValue("total") - taken(r);
		if (count > left) {
			throw new Fail("剩余份数不足，仅剩" + left + "份");
		}
		Db.coins(u, -count * r.getIntValue("price"), "参与众筹：" + r.getString("name"));
		JSONObject x = new JSONObject(true);
		x.put("raiseId", r.getString("id"));
		x.put("userId", u.getString("id"));
		x.put("count", count);
		x.put("operationDate", Db.now());
		Db.insert("raiseRecords", "id", x);
		if (count == left) {
			r.put("status", "3");
		}
		JSONObject out = ok("参与成功");
		out.put("remain_total", u.getString("remain_total"));
		return out;
	}

	private static JSONObject records(Req q) {
		JSONObject u = q.user();
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject x : Db.newest(Db.where("raiseRecords", x -> u.getString("id").equals(x.getString("userId"))), "id")) {
			JSONObject r = Db.find("raise", "id", x.getString("raiseId"));
			JSONObject o = Db.pick(r, "name", "imgpath", "url", "status");
			o.put("id", x.getString("id"));
			o.put("raiseId", x.getString("raiseId"));
			o.put("count", x.getString("count"));
			o.put("operationDate", x.getString("operationDate"));
			rows.add(o);
		}
		return Db.page(ok(), rows, q);
	}

	/** Today's sign-in: coins by the length of the streak (rules.signScores), once a day. */
	private static JSONObject signIn(Req q) {
		JSONObject u = q.user();
		String today = Db.today();
		if (today.equals(u.getString("signin"))) {
			throw new Fail("今天已经签过了");
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		int days = yesterday.equals(u.getString("signin")) ? u.getIntValue("signDays") + 1 : 1;
		JSONArray scores = Db.seed.getJSONObject("rules").getJSONArray("signScores");
		int score = scores.getIntValue(Math.min(days, scores.size()) - 1);
		int next = scores.getIntValue(Math.min(days + 1, scores.size()) - 1);
		Db.coins(u, score, "签到");
		u.put("signin", today);
		u.put("signDays", String.valueOf(days));
		JSONObject out = ok("签到成功");
		out.put("signScore", String.valueOf(score));
		out.put("signDays", String.valueOf(days));
		out.put("signNext", String.valueOf(next));
		return out;
	}

	private static JSONObject remain(Req q) {
		JSONObject out = ok();
		out.put("score", q.user().getString("remain_total"));
		return out;
	}

	private static List<JSONObject> ledgerOf(JSONObject u) {
		return Db.newest(Db.where("scores", s -> u.getString("id").equals(s.getString("userId"))), "id");
	}

	/** Coins earned and spent on each of the last 7 days. */
	private static JSONObject week(Req q) {
		JSONObject u = q.user();
		JSONArray titles = new JSONArray(), income = new JSONArray(), expense = new JSONArray();
		int gain = 0, spent = 0;
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -6);
		for (int i = 0; i < 7; i++) {
			String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			int in = 0, out = 0;
			for (JSONObject s : ledgerOf(u)) {
				if (s.getString("operationDate").startsWith(day)) {
					int v = s.getIntValue("score");
					if (v > 0) {
						in += v;
					} else {
						out -= v;
					}
				}
			}
			titles.add(day.substring(5));
			income.add(in);
			expense.add(out);
			gain += in;
			spent += out;
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		JSONObject out = ok();
		out.put("tags", JSONArray.parseArray("[\"收入\",\"支出\"]"));
		out.put("titles", titles);
		JSONArray values = new JSONArray();
		values.add(income);
		values.add(expense);
		out.put("values", values);
		out.put("gainCoins", String.valueOf(gain));
		out.put("consumeCoins", String.valueOf(spent));
		return out;
	}

	private static JSONObject ledger(Req q) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject s : ledgerOf(q.user())) {
			JSONObject o = Db.pick(s, "id", "score", "title", "operationDate");
			o.put("type", s.getIntValue("score") >= 0 ? "1" : "2");
			rows.add(o);
		}
		return q.p("pageSize").isEmpty() ? ok().fluentPut("rows", rows) : Db.page(ok(), rows, q);
	}

	/** Enters a referrer's code once: both get rules.recommendScore coins. */
	private static JSONObject recommend(Req q) {
		JSONObject u = q.user();
		JSONObject ref = Db.find("users", "recommendCode", q.p("recommend"));
		if (ref == null) {
			throw new Fail("邀请码不存在");
		}
		if (ref == u) {
			throw new Fail("不能填写自己的邀请码");
		}
		if (u.getString("recommended") != null) {
			throw new Fail("您已填写过邀请码");
		}
		u.put("recommended", ref.getString("id"));
		int award = Db.seed.getJSONObject("rules").getIntValue("recommendScore");
		Db.coins(ref, award, "推荐好友");
		Db.coins(u, award, "填写邀请码");
		return ok("填写成功，获得" + award + "蓝莓币");
	}

	private static JSONObject invite(Req q) {
		JSONObject out = ok();
		out.put("rows", UserApi.contacts(q, q.user()));
		return out;
	}
}
