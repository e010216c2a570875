// Backend stand-in (stubs/server, class AdvertApi): part of the small server that replaces the app's unavailable HTTP backend.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Server.Fail;
import static stubserver.Server.ok;

/** Stand-in endpoints of the ads: iAdvert/* (splash, lock screen and tab banners, coins for clicks and unlocks). */
public class AdvertApi {

	static void routes(Map<String, Server.Handler> r) {
		r.put("iAdvert/queryDynamic", AdvertApi::queryDynamic);
		r.put("iAdvert/getLockAdvert", q -> slot(q, "lock"));
		r.put("iAdvert/getActivityAdvert", q -> slot(q, "action"));
		r.put("iAdvert/getCircleAdvert", q -> slot(q, "circle"));
		r.put("iAdvert/getGameAdvert", q -> slot(q, "game"));
		r.put("iAdvert/clickAdvert", AdvertApi::clickAdvert);
		r.put("iAdvert/unlockScore", AdvertApi::unlockScore);
	}

	/** Today's splash pictures, one per screen ratio. */
	private static JSONObject queryDynamic(Req q) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject s : Db.table("splash")) {
			if (s.getString("startDate").compareTo(Db.today()) <= 0 && s.getString("endDate").compareTo(Db.today()) >= 0) {
				rows.add(Db.pick(s, "id", "imgPath56", "imgPath60", "imgPath66"));
			}
		}
		if (rows.isEmpty()) {
			throw new Fail("暂无广告");
		}
		JSONObject out = ok();
		out.put("rows", rows);
		return out;
	}

	/** The ads of one slot for the request's city (ads without a city show everywhere). */
	static List<JSONObject> ads(Req q, String slot) {
		List<JSONObject> rows = new ArrayList<>();
		String area = q.p("areaId");
		for (JSONObject a : Db.where("ads", a -> slot.equals(a.getString("slot")))) {
			if (area.isEmpty() || a.getString("areaId").isEmpty() || area.equals(a.getString("areaId"))) {
				rows.add(Db.pick(a, "id", "preview", "website", "title", "adtype", "content", "score"));
			}
		}
		return rows;
	}

	private static JSONObject slot(Req q, String slot) {
		JSONObject out = ok();
		out.put("rows", ads(q, slot));
		return out;
	}

	/** Coins for opening an ad: the ad's score, once a day per user and ad. */
	private static JSONObject clickAdvert(Req q) {
		JSONObject u = q.user("userId", "uid", "userid");
		String adId = q.p("advertId", "adId", "advertid", "id");
		JSONObject ad = Db.find("ads", "id", adId);
		if (ad == null) {
			throw new Fail("广告不存在");
		}
		String key = u.getString("id") + "/" + adId + "/" + Db.today();
		if (Db.find("adClicks", "key", key) != null) {
			throw new Fail("今天已领取过该广告的蓝莓币");
		}
		JSONObject click = new JSONObject();
		click.put("key", key);
		click.put("type", q.p("type"));
		Db.insert("adClicks", "id", click);
		int score = ad.getIntValue("score");
		Db.coins(u, score, "浏览广告：" + ad.getString("title"));
		return award(u, score);
	}

	/** Coins for unlocking the phone, up to the day's limit. */
	private static JSONObject unlockScore(Req q) {
		JSONObject u = q.user("userId", "uid", "userid");
		JSONObject rules = Db.seed.getJSONObject("rules");
		String key = u.getString("id") + "/" + Db.today();
		List<JSONObject> today = Db.where("unlocks", o -> key.equals(o.getString("key")));
		if (today.size() >= rules.getIntValue("unlockDailyMax")) {
			throw new Fail("今天的解锁奖励已领完");
		}
		JSONObject unlock = new JSONObject();
		unlock.put("key", key);
		unlock.put("advertId", q.p("advertId", "adId", "id"));
		Db.insert("unlocks", "id", unlock);
		int score = rules.getIntValue("unlockScore");
		Db.coins(u, score, "滑屏解锁");
		return award(u, score);
	}

	private static JSONObject award(JSONObject u, int score) {
		JSONObject out = ok("获得" + score + "蓝莓币");
		out.put("score", String.valueOf(score));
		out.put("remain_total", u.getString("remain_total"));
		return out;
	}
}
