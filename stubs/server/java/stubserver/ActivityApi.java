// Backend stand-in (stubs/server, class ActivityApi): part of the small server that replaces the app's unavailable HTTP backend.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Server.Fail;
import static stubserver.Server.ok;

/**
 * Stand-in endpoints of the activities (events): activity/* (lists, detail, likes, joining and check-in,
 * comments and replies, create/edit/delete, profiles, follows).
 */
public class ActivityApi {

	private static int imageIds;

	static void routes(Map<String, Server.Handler> r) {
		r.put("activity/getactivitylist", ActivityApi::list);
		r.put("activity/getactivitytype", ActivityApi::types);
		r.put("activity/activitydetail", ActivityApi::detail);
		r.put("activity/getcommentlist", ActivityApi::comments);
		r.put("activity/getcommentreplylist", ActivityApi::replies);
		r.put("activity/getactivitysignList", ActivityApi::signList);
		r.put("activity/userpraise", ActivityApi::praise);
		r.put("activity/activitysign", ActivityApi::join);
		r.put("activity/signacitivity", ActivityApi::checkIn);
		r.put("activity/addcomment", ActivityApi::addComment);
		r.put("activity/saveactivity", ActivityApi::save);
		r.put("activity/delactivity", ActivityApi::delete);
		r.put("activity/tousercenter", ActivityApi::userCenter);
		r.put("activity/useractivitylist", ActivityApi::created);
		r.put("activity/userjoinActivity", ActivityApi::joined);
		r.put("activity/addattention", ActivityApi::follow);
		r.put("activity/delattention", ActivityApi::unfollow);
		r.put("activity/selectattentionList", ActivityApi::following);
	}

	private static JSONObject activity(String id) {
		JSONObject a = Db.find("activities", "id", id);
		if (a == null) {
			throw new Fail("活动不存在或已删除");
		}
		return a;
	}

	private static int count(String table, String field, String value) {
		return Db.where(table, o -> value.equals(o.getString(field))).size();
	}

	private static boolean has(String table, String f1, String v1, String f2, String v2) {
		return !Db.where(table, o -> v1.equals(o.getString(f1)) && v2.equals(o.getString(f2))).isEmpty();
	}

	/** A list row (dao.ActionInfo / ActionMainBean) as seen by the viewer. */
	private static JSONObject row(JSONObject a, Req q, String viewerId) {
		JSONObject o = Db.pick(a, "id", "title", "content", "lat", "lng", "activityopenDate", "activityendDate",
				"activityimage", "adminId", "address", "shareTotal", "operationDate", "peoplecount", "activityTypeId",
				"status", "score");
		String id = a.getString("id");
		JSONObject type = Db.find("activityTypes", "id", a.getString("activityTypeId"));
		o.put("name", type == null ? "" : type.getString("name"));
		o.put("dis", Db.dis(q, a));
		o.put("joinTotal", String.valueOf(count("actSigns", "activityid", id)));
		o.put("commentTotal", String.valueOf(Db.where("actComments",
				c -> id.equals(c.getString("activityid")) && "0".equals(c.getString("parentid"))).size()));
		o.put("praiseTotal", String.valueOf(count("actPraises", "activityid", id)));
		o.put("isnotpra", has("actPraises", "activityid", id, "userid", viewerId) ? "1" : "0");
		JSONObject sign = Db.where("actSigns", s -> id.equals(s.getString("activityid"))
				&& viewerId.equals(s.getString("userid"))).stream().findFirst().orElse(null);
		o.put("signStatus", sign == null ? "0" : sign.getString("signStatus"));
		JSONObject admin = Db.user(a.getString("adminId"));
		o.put("nickname", admin.getString("nickname"));
		o.put("headerImg", admin.getString("headerImg"));
		o.put("mobile", admin.getString("mobile"));
		return o;
	}

	/** Approved activities of the city, newest first, optionally of one type. */
	private static JSONObject list(Req q) {
		String area = q.p("areaId"), type = q.p("typeid");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : Db.newest(Db.where("activities", a -> "1".equals(a.getString("status"))), "id")) {
			if ((type.isEmpty() || type.equals(a.getString("activityTypeId")))
					&& (area.isEmpty() || a.getString("areaId").isEmpty() || area.equals(a.getString("areaId")))) {
				rows.add(row(a, q, q.p("userid")));
			}
		}
		return Db.page(ok(), rows, q);
	}

	private static JSONObject types(Req q) {
		JSONObject out = ok();
		out.put("list", Db.table("activityTypes"));
		out.put("score", Db.seed.getJSONObject("rules").getString("activityCreateScore"));
		return out;
	}

	private static JSONObject detail(Req q) {
		JSONObject a = activity(q.p("id"));
		String viewer = q.p("userid", "userId");
		JSONObject out = ok();
		out.putAll(row(a, q, viewer));
		out.put("telephone", a.getString("telephone"));
		out.put("acticityimg", a.getJSONArray("images"));
		out.put("isnotpra", "1".equals(out.getString("isnotpra")));
		out.put("isjoin", has("actSigns", "activityid", a.getString("id"), "userid", viewer));
		out.put("score", a.getIntValue("score"));
		return out;
	}

	private static JSONObject person(String userId) {
		JSONObject u = Db.user(userId);
		return Db.pick(u, "headerImg", "nickname", "mobile");
	}

	private static JSONObject comments(Req q) {
		String id = q.p("activityid");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : Db.newest(Db.where("actComments", c -> id.equals(c.getString("activityid"))
				&& "0".equals(c.getString("parentid"))), "id")) {
			JSONObject o = Db.pick(c, "id", "userid", "operationDate", "content");
			o.putAll(person(c.getString("userid")));
			o.put("listreply", String.valueOf(count("actComments", "parentid", c.getString("id"))));
			o.put("commentimg", c.getJSONArray("imgs"));
			rows.add(o);
		}
		JSONObject out = Db.page(ok(), rows, q);
		out.put("total", rows.size());
		return out;
	}

	private static JSONObject replies(Req q) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : Db.where("actComments", c -> q.p("parentid").equals(c.getString("parentid")))) {
			JSONObject o = Db.pick(c, "id", "content", "operationDate");
			o.put("uid", c.getString("userid"));
			o.putAll(person(c.getString("userid")));
			JSONObject to = Db.user(c.getString("replayUserId"));
			o.put("runickname", to == null ? "" : to.getString("nickname"));
			o.put("rumobile", to == null ? "" : to.getString("mobile"));
			rows.add(o);
		}
		return Db.page(ok(), rows, q);
	}

	private static JSONObject signList(Req q) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject s : Db.where("actSigns", s -> q.p("activityid").equals(s.getString("activityid")))) {
			JSONObject o = Db.pick(s, "userid", "operationDate", "signStatus");
			o.putAll(person(s.getString("userid")));
			rows.add(o);
		}
		JSONObject out = Db.page(ok(), rows, q);
		out.put("total", rows.size());
		return out;
	}

	private static JSONObject praise(Req q) {
		JSONObject u = q.user("userid", "userId");
		JSONObject a = activity(q.p("activityid"));
		if (has("actPraises", "activityid", a.getString("id"), "userid", u.getString("id"))) {
			throw new Fail("您已经赞过了");
		}
		JSONObject p = new JSONObject();
		p.put("activityid", a.getString("id"));
		p.put("userid", u.getString("id"));
		Db.insert("actPraises", "id", p);
		return ok("点赞成功");
	}

	/** Joins an activity, paying its coin cost. */
	private static JSONObject join(Req q) {
		JSONObject u = q.user("userid", "userId");
		JSONObject a = activity(q.p("activityid"));
		String id = a.getString("id");
		if (u.getString("id").equals(a.getString("adminId"))) {
			throw new Fail("不能报名自己发起的活动");
		}
		if (has("actSigns", "activityid", id, "userid", u.getString("id"))) {
			throw new Fail("您已报名该活动");
		}
		if (a.getString("activityendDate").compareTo(Db.today()) < 0) {
			throw new Fail("活动已结束");
		}
		int limit = a.getIntValue("peoplecount");
		if (limit > 0 && count("actSigns", "activityid", id) >= limit) {
			throw new Fail("报名人数已满");
		}
		Db.coins(u, -a.getIntValue("score"), "报名活动：" + a.getString("title"));
		JSONObject s = new JSONObject(true);
		s.put("activityid", id);
		s.put("userid", u.getString("id"));
		s.put("operationDate", Db.now());
		s.put("signStatus", "0");
		Db.insert("actSigns", "id", s);
		return ok("报名成功");
	}

	/** Checks in at a joined activity (the owner's QR code holds the activity id). */
	private static JSONObject checkIn(Req q) {
		JSONObject u = q.user("userid", "userId");
		String id = activity(q.p("activityid", "id")).getString("id");
		JSONObject s = Db.where("actSigns", o -> id.equals(o.getString("activityid"))
				&& u.getString("id").equals(o.getString("userid"))).stream().findFirst().orElse(null);
		if (s == null) {
			throw new Fail("您未报名该活动");
		}
		if ("1".equals(s.getString("signStatus"))) {
			throw new Fail("您已签到");
		}
		s.put("signStatus", "1");
		return ok("签到成功");
	}

	/** Multipart: a comment (parentId "0", files file1..file3) or a reply (parentId = comment id). */
	private static JSONObject addComment(Req q) {
		JSONObject u = q.user("userId", "userid");
		JSONObject a = activity(q.p("activityId"));
		if (q.p("content").isEmpty()) {
			throw new Fail("请输入评论内容");
		}
		JSONObject c = new JSONObject(true);
		c.put("activityid", a.getString("id"));
		c.put("userid", u.getString("id"));
		c.put("content", q.p("content"));
		String parent = q.p("parentId");
		c.put("parentid", parent.isEmpty() ? "0" : parent);
		c.put("replayUserId", q.p("replayUserId"));
		c.put("operationDate", Db.now());
		JSONArray imgs = new JSONArray();
		for (String part : new String[] {"file1", "file2", "file3"}) {
			byte[] data = q.file(part);
			if (data != null) {
				String path = Db.upload(data, "comment");
				JSONObject img = new JSONObject();
				img.put("imgPath", path);
				img.put("oldimgPath", path);
				imgs.add(img);
			}
		}
		c.put("imgs", imgs);
		Db.insert("actComments", "id", c);
		return ok("评论成功");
	}

	private static String date(String ymd) {
		String[] p = ymd.split("-");
		if (p.length != 3) {
			return ymd;
		}
		return String.format("%s-%02d-%02d", p[0], UserApi.parse(p[1]), UserApi.parse(p[2]));
	}

	/**
	 * Multipart create (no id; costs coins; awaits approval) or edit (id): main picture `file`, slots
	 * `file1..3` with `file{N}id` naming the picture they replace (an id alone deletes it).
	 */
	private static JSONObject save(Req q) {
		JSONObject u = q.user("adminId", "userId");
		boolean create = q.p("id").isEmpty();
		JSONObject a;
		if (create) {
			if (q.p("title").isEmpty() || q.p("activityTypeId").isEmpty()) {
				throw new Fail("请填写活动标题和类别");
			}
			Db.coins(u, -Db.seed.getJSONObject("rules").getIntValue("activityCreateScore"), "发起活动：" + q.p("title"));
			a = new JSONObject(true);
			a.put("adminId", u.getString("id"));
			a.put("status", "0");
			a.put("score", "0");
			a.put("shareTotal", "0");
			a.put("operationDate", Db.now());
			a.put("activityimage", "");
			a.put("images", new JSONArray());
			Db.insert("activities", "id", a);
		} else {
			a = activity(q.p("id"));
			if (!u.getString("id").equals(a.getString("adminId"))) {
				throw new Fail("只能编辑自己发起的活动");
			}
			if ("1".equals(a.getString("status"))) {
				throw new Fail("活动已通过审核，不能编辑");
			}
		}
		for (String f : new String[] {"title", "content", "address", "activityTypeId", "lat", "lng", "peoplecount",
				"telephone", "areaId"}) {
			if (create || q.params.containsKey(f)) {
				a.put(f, q.p(f));
			}
		}
		a.put("activityopenDate", date(q.p("activityopenDates")));
		a.put("activityendDate", date(q.p("activityendDates")));
		if (q.file("file") != null) {
			a.put("activityimage", Db.upload(q.file("file"), "activity"));
		}
		JSONArray images = a.getJSONArray("images");
		for (int n = 1; n <= 3; n++) {
			String old = q.p("file" + n + "id");
			byte[] data = q.file("file" + n);
			if (!old.isEmpty()) {
				images.removeIf(o -> old.equals(((JSONObject) o).getString("id")));
			}
			if (data != null) {
				JSONObject img = new JSONObject(true);
				img.put("id", a.getString("id") + "-" + (++imageIds));
				img.put("imgPath", Db.upload(data, "activity"));
				images.add(img);
			}
		}
		return ok(create ? "活动已提交，请等待审核" : "修改成功，请等待审核");
	}

	private static JSONObject delete(Req q) {
		JSONObject u = q.user();
		JSONObject a = activity(q.p("id"));
		if (!u.getString("id").equals(a.getString("adminId"))) {
			throw new Fail("只能删除自己发起的活动");
		}
		Db.table("activities").remove(a);
		return ok("删除成功");
	}

	static boolean follows(JSONObject who, JSONObject whom) {
		return who != null && whom != null
				&& has("attentions", "userid", who.getString("id"), "adminid", whom.getString("id"));
	}

	/** "0" none, "1" they follow me, "2" I follow them, "3" both. */
	static String relation(JSONObject me, JSONObject other) {
		return String.valueOf((follows(other, me) ? 1 : 0) + (follows(me, other) ? 2 : 0));
	}

	/** A user's profile as the viewer (userided) sees it: top-level fields. */
	private static JSONObject userCenter(Req q) {
		JSONObject u = Db.user(q.p("userid"));
		if (u == null) {
			throw new Fail("用户不存在");
		}
		JSONObject viewer = Db.user(q.p("userided", "userId"));
		JSONObject out = ok();
		out.putAll(Db.pick(u, "id", "headerImg", "nickname", "mobile", "remain_total", "skinPath", "usercode",
				"usertype", "level"));
		out.put("isattention", follows(viewer, u) ? "1" : "0");
		out.put("attentionTotal", String.valueOf(count("attentions", "userid", u.getString("id"))));
		out.put("praisecount", String.valueOf(CircleApi.praisesReceived(u.getString("id"))));
		return out;
	}

	/** Activities a user created (their own pending ones too when they look at themselves). */
	private static JSONObject created(Req q) {
		String owner = q.p("adminid"), viewer = q.p("userid", "userId");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : Db.newest(Db.where("activities", a -> owner.equals(a.getString("adminId"))), "id")) {
			if ("1".equals(a.getString("status")) || owner.equals(viewer)) {
				rows.add(row(a, q, viewer));
			}
		}
		return Db.page(ok(), rows, q);
	}

	/** Activities a user joined, with their check-in state. */
	private static JSONObject joined(Req q) {
		String owner = q.p("userid");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject s : Db.newest(Db.where("actSigns", s -> owner.equals(s.getString("userid"))), "id")) {
			JSONObject a = Db.find("activities", "id", s.getString("activityid"));
			if (a != null) {
				rows.add(row(a, q, owner));
			}
		}
		return Db.page(ok(), rows, q);
	}

	private static JSONObject follow(Req q) {
		JSONObject u = q.user("userid", "userId");
		JSONObject target = Db.user(q.p("adminid"));
		if (target == null) {
			throw new Fail("用户不存在");
		}
		if (target == u) {
			throw new Fail("不能关注自己");
		}
		if (follows(u, target)) {
			throw new Fail("您已关注该用户");
		}
		JSONObject a = new JSONObject();
		a.put("userid", u.getString("id"));
		a.put("adminid", target.getString("id"));
		Db.insert("attentions", "id", a);
		return ok("关注成功");
	}

	private static JSONObject unfollow(Req q) {
		JSONObject u = q.user("userid", "userId");
		if (!Db.table("attentions").removeIf(a -> u.getString("id").equals(a.getString("userid"))
				&& q.p("adminid").equals(a.getString("adminid")))) {
			throw new Fail("您未关注该用户");
		}
		return ok("已取消关注");
	}

	/** Whom a user (userid, or the viewer) follows, with the viewer's relation to each. */
	private static JSONObject following(Req q) {
		JSONObject viewer = Db.user(q.p("userided", "userId"));
		String owner = q.p("userid").isEmpty() ? (viewer == null ? "" : viewer.getString("id")) : q.p("userid");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : Db.where("attentions", a -> owner.equals(a.getString("userid")))) {
			JSONObject u = Db.user(a.getString("adminid"));
			JSONObject o = Db.pick(u, "id", "usercode", "headerImg", "nickname", "mobile");
			o.put("status", relation(viewer, u));
			rows.add(o);
		}
		return Db.page(ok(), rows, q);
	}
}
