// Backend stand-in (stubs/server, class CircleApi): part of the small server that replaces the app's unavailable HTTP backend.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Server.Fail;
import static stubserver.Server.ok;

/**
 * Stand-in endpoints of the circle: blueberryhomeapp/* (feed, detail, posts, comments and replies, likes,
 * shares, bumps, deletes, like lists) and skinuse/* (profile covers). Posts, comments (isreply 1) and
 * replies (isreply 2, also to product comments) share the table `posts`.
 */
public class CircleApi {

	static void routes(Map<String, Server.Handler> r) {
		r.put("blueberryhomeapp/list", CircleApi::feed);
		r.put("blueberryhomeapp/bbsdetail", CircleApi::detail);
		r.put("blueberryhomeapp/commentlist", CircleApi::comments);
		r.put("blueberryhomeapp/commentreplylist", CircleApi::replyList);
		r.put("blueberryhomeapp/userbbs", CircleApi::userPosts);
		r.put("blueberryhomeapp/priase", CircleApi::praise);
		r.put("blueberryhomeapp/toppost", CircleApi::bump);
		r.put("blueberryhomeapp/sharebbs", CircleApi::share);
		r.put("blueberryhomeapp/delbbs", CircleApi::delete);
		r.put("blueberryhomeapp/addtopic", CircleApi::addTopic);
		r.put("blueberryhomeapp/praiselist", CircleApi::praiseList);
		r.put("blueberryhomeapp/praiseusercount", CircleApi::praisers);
		r.put("skinuse/list", CircleApi::skins);
		r.put("skinuse/updateskin", CircleApi::updateSkin);
		r.put("skinuse/save", CircleApi::uploadSkin);
	}

	private static boolean isPost(JSONObject p) {
		return !"bill".equals(p.getString("kind")) && (p.getString("parentid") == null || p.getString("parentid").isEmpty());
	}

	private static JSONObject post(String id) {
		JSONObject p = Db.find("posts", "topicid", id);
		if (p == null) {
			throw new Fail("帖子不存在或已删除");
		}
		return p;
	}

	static List<JSONObject> replies(String topicid) {
		return Db.where("posts", p -> topicid.equals(p.getString("parentid")) && "2".equals(p.getString("isreply")));
	}

	private static List<JSONObject> praisesOf(String topicid) {
		return Db.where("postPraises", p -> topicid.equals(p.getString("topicid")));
	}

	static int praisesReceived(String userId) {
		int n = 0;
		for (JSONObject p : Db.where("posts", p -> userId.equals(p.getString("userId")))) {
			n += praisesOf(p.getString("topicid")).size();
		}
		return n;
	}

	private static String imglist(JSONObject p) {
		JSONArray list = new JSONArray();
		for (Object path : p.getJSONArray("imgs")) {
			JSONObject pic = new JSONObject(true);
			pic.put("imgpath", path);
			pic.put("oldimgpath", path);
			list.add(pic);
		}
		return list.toJSONString();
	}

	private static void author(JSONObject out, JSONObject p) {
		JSONObject u = Db.user(p.getString("userId"));
		out.put("userId", u.getString("id"));
		out.put("nickname", u.getString("nickname"));
		out.put("mobile", u.getString("mobile"));
		out.put("headerImg", u.getString("headerImg"));
		out.put("level", u.getString("level"));
		out.put("usercode", u.getString("usercode"));
	}

	/** A post (dao.CircleInfo) as the viewer sees it. */
	private static JSONObject info(JSONObject p, String viewerId) {
		JSONObject o = Db.pick(p, "topicid", "operationDate", "areaName", "content", "shareCount");
		author(o, p);
		String id = p.getString("topicid");
		o.put("imglist", imglist(p));
		o.put("commentCount", String.valueOf(Db.where("posts", c -> id.equals(c.getString("parentid"))
				&& "1".equals(c.getString("isreply"))).size()));
		List<JSONObject> praises = praisesOf(id);
		o.put("praiseCount", String.valueOf(praises.size()));
		o.put("ispraise", praises.stream().anyMatch(x -> viewerId.equals(x.getString("userid"))) ? "1" : "0");
		o.put("isattention", ActivityApi.follows(Db.user(viewerId), Db.user(p.getString("userId"))) ? "1" : "0");
		JSONObject rules = Db.seed.getJSONObject("rules");
		o.put("score", p.getIntValue("score"));
		o.put("weightscore", rules.getIntValue("topScore"));
		o.put("weightceiling", rules.getIntValue("topCeiling"));
		return o;
	}

	/** Posts, bumped ones first, then newest. */
	private static List<JSONObject> posts(java.util.function.Predicate<JSONObject> which, String viewer) {
		List<JSONObject> list = Db.newest(Db.where("posts", p -> isPost(p) && which.test(p)), "topicid");
		list.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("score")));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : list) {
			rows.add(info(p, viewer));
		}
		return rows;
	}

	private static JSONObject feed(Req q) {
		return Db.page(ok(), posts(p -> true, q.p("userid", "userId")), q);
	}

	private static JSONObject userPosts(Req q) {
		String owner = q.p("userid");
		return Db.page(ok(), posts(p -> owner.equals(p.getString("userId")), q.p("userided", "userId")), q);
	}

	private static JSONObject detail(Req q) {
		JSONObject out = ok();
		out.put("rows", info(post(q.p("id")), q.p("userided", "userId")));
		return out;
	}

	/** A post's comments (CommentEntity) with their reply counts, oldest first. */
	private static JSONObject comments(Req q) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : Db.where("posts", c -> q.p("parentid").equals(c.getString("parentid"))
				&& "1".equals(c.getString("isreply")))) {
			JSONObject o = Db.pick(c, "topicid", "content", "operationDate");
			author(o, c);
			o.put("userid", c.getString("userId"));
			o.put("imglist", imglist(c));
			o.put("replaycommentresult", String.valueOf(replies(c.getString("topicid")).size()));
			rows.add(o);
		}
		return Db.page(ok(), rows, q);
	}

	/** Replies to a comment (circle or product), oldest first. */
	private static JSONObject replyList(Req q) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : replies(q.p("id"))) {
			JSONObject o = Db.pick(c, "topicid", "content", "operationDate", "parentid", "userided");
			author(o, c);
			JSONObject to = Db.user(c.getString("userided"));
			o.put("nicknameed", to == null ? "" : to.getString("nickname"));
			o.put("mobileed", to == null ? "" : to.getString("mobile"));
			o.put("headerImged", to == null ? "" : to.getString("headerImg"));
			rows.add(o);
		}
		return Db.page(ok(), rows, q);
	}

	private static JSONObject praise(Req q) {
		JSONObject u = q.user("userid", "userId");
		JSONObject p = post(q.p("topicid"));
		if (praisesOf(p.getString("topicid")).stream().anyMatch(x -> u.getString("id").equals(x.getString("userid")))) {
			throw new Fail("您已经赞过了");
		}
		JSONObject x = new JSONObject(true);
		x.put("topicid", p.getString("topicid"));
		x.put("userid", u.getString("id"));
		x.put("operationDate", Db.now());
		Db.insert("postPraises", "id", x);
		return ok("点赞成功");
	}

	/** Bumps a post up the feed for topScore coins, up to topCeiling points (0 = no limit). */
	private static JSONObject bump(Req q) {
		JSONObject u = q.user("userid", "userId");
		JSONObject p = post(q.p("id"));
		JSONObject rules = Db.seed.getJSONObject("rules");
		int cost = rules.getIntValue("topScore"), ceiling = rules.getIntValue("topCeiling");
		if (cost == 0) {
			throw new Fail("顶贴功能暂未开放");
		}
		if (ceiling != 0 && p.getIntValue("score") >= ceiling) {
			throw new Fail("该帖已顶到最高");
		}
		Db.coins(u, -cost, "顶贴");
		p.put("score", p.getIntValue("score") + cost);
		return ok("顶贴成功");
	}

	private static JSONObject share(Req q) {
		JSONObject p = post(q.p("id"));
		p.put("shareCount", String.valueOf(p.getIntValue("shareCount") + 1));
		return ok();
	}

	private static JSONObject delete(Req q) {
		JSONObject u = q.user("userid", "userId");
		JSONObject p = post(q.p("id"));
		if (!u.getString("id").equals(p.getString("userId"))) {
			throw new Fail("只能删除自己的帖子");
		}
		String id = p.getString("topicid");
		List<JSONObject> gone = Db.where("posts", c -> id.equals(c.getString("parentid")));
		for (JSONObject c : gone) {
			Db.table("posts").removeIf(r -> c.getString("topicid").equals(r.getString("parentid")));
		}
		Db.table("posts").removeAll(gone);
		Db.table("posts").remove(p);
		return ok("删除成功");
	}

	/**
	 * Multipart: a post (no parentid), a comment (isreply 1, parentid = post) or a reply (isreply 2,
	 * parentid = comment, userided = the one answered), photos imageFile, imageFile1, imageFile2.
	 */
	private static JSONObject addTopic(Req q) {
		JSONObject u = q.user("userId", "userid");
		String parent = q.p("parentid");
		if (!parent.isEmpty()) {
			post(parent);
		}
		List<String> imgs = new ArrayList<>();
		for (String part : new String[] {"imageFile", "imageFile1", "imageFile2"}) {
			byte[] data = q.file(part);
			if (data != null) {
				imgs.add(Db.upload(data, "circle"));
			}
		}
		if (q.p("content").isEmpty() && imgs.isEmpty()) {
			throw new Fail("请输入内容");
		}
		JSONObject p = new JSONObject(true);
		p.put("userId", u.getString("id"));
		p.put("content", q.p("content"));
		p.put("parentid", parent);
		p.put("isreply", parent.isEmpty() ? "" : q.p("isreply"));
		p.put("userided", q.p("userided", "topuserid"));
		p.put("topid", q.p("topid"));
		p.put("areaId", q.p("areaId"));
		p.put("areaName", q.p("areaName"));
		p.put("operationDate", Db.now());
		p.put("imgs", imgs);
		p.put("shareCount", "0");
		p.put("score", 0);
		Db.insert("posts", "topicid", p);
		return ok(parent.isEmpty() ? "发布成功" : "评论成功");
	}

	/** The viewer's posts that were liked, each with who liked it. */
	private static JSONObject praiseList(Req q) {
		JSONObject me = q.user();
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : Db.newest(Db.where("posts", p -> isPost(p) && me.getString("id").equals(p.getString("userId"))
				&& !praisesOf(p.getString("topicid")).isEmpty()), "topicid")) {
			JSONObject o = Db.pick(p, "topicid", "operationDate", "areaName", "content");
			author(o, p);
			o.put("imglist", imglist(p));
			List<JSONObject> users = praisers(p.getString("topicid"), me);
			o.put("praiseusercount", String.valueOf(users.size()));
			o.put("praiseuser", users);
			rows.add(o);
		}
		return Db.page(ok(), rows, q);
	}

	private static List<JSONObject> praisers(String topicid, JSONObject viewer) {
		List<JSONObject> users = new ArrayList<>();
		for (JSONObject x : praisesOf(topicid)) {
			JSONObject u = Db.user(x.getString("userid"));
			JSONObject o = Db.pick(u, "id", "nickname", "headerImg", "mobile", "usercode");
			o.put("status", ActivityApi.relation(viewer, u));
			users.add(o);
		}
		return users;
	}

	private static JSONObject praisers(Req q) {
		return Db.page(ok(), praisers(post(q.p("subjectId")).getString("topicid"), q.viewer()), q);
	}

	private static JSONObject skins(Req q) {
		JSONObject out = ok();
		out.put("rows", Db.table("skins"));
		return out;
	}

	private static JSONObject updateSkin(Req q) {
		JSONObject u = q.user("id", "userId");
		String path = q.p("skinPath");
		if (Db.find("skins", "skinPath", path) == null) {
			throw new Fail("封面不存在");
		}
		u.put("skinPath", path);
		return ok("封面已更换");
	}

	/** Multipart: the user's own cover picture (user id part uid, any file part). */
	private static JSONObject uploadSkin(Req q) {
		JSONObject u = q.user("uid", "userId", "id");
		if (q.files.isEmpty()) {
			throw new Fail("请选择图片");
		}
		u.put("skinPath", Db.upload(q.files.get(0).data, "skin"));
		JSONObject out = ok("封面已更换");
		out.put("skinPath", u.getString("skinPath"));
		return out;
	}
}
