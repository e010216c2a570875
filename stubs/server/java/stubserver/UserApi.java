// Backend stand-in (stubs/server, class UserApi): part of the small server that replaces the app's unavailable HTTP backend.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Server.Fail;
import static stubserver.Server.ok;

/** Stand-in endpoints of the account area: iUserManage/* (login, SMS codes, passwords, profile), iCheckVersion. */
public class UserApi {

	static void routes(Map<String, Server.Handler> r) {
		r.put("iUserManage/sendSms", q -> sms(q, "注册", false));
		r.put("iUserManage/sendSms4Pwd", q -> sms(q, "找回密码", true));
		r.put("iUserManage/sendSms4LoginAndRegister", q -> sms(q, "登录", null));
		r.put("iUserManage/voiceVerify", UserApi::voiceVerify);
		r.put("iUserManage/sendSmsMobile", UserApi::register);
		r.put("iUserManage/registerAndLogin", UserApi::registerAndLogin);
		r.put("iUserManage/loginUser", UserApi::login);
		r.put("iUserManage/resetpwd", UserApi::resetpwd);
		r.put("iUserManage/updatepwd", UserApi::updatepwd);
		r.put("iUserManage/getUserInfo", UserApi::getUserInfo);
		r.put("iUserManage/updateUserInfo", UserApi::updateUserInfo);
		r.put("iUserManage/updateHeaderImg", UserApi::updateHeaderImg);
		r.put("iUserManage/exitlogin", UserApi::exitlogin);
		r.put("iUserManage/updateCity", UserApi::updateCity);
		r.put("iCheckVersion/checkVersion", UserApi::checkVersion);
	}

	/** Sends a code; registered: true = the number must be known, false = must be new, null = either. */
	private static JSONObject sms(Req q, String what, Boolean registered) {
		String mobile = q.p("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
		boolean known = Db.userByMobile(mobile) != null;
		if (registered != null && known != registered) {
			throw new Fail(known ? "该手机号已注册" : "该手机号未注册");
		}
		String session = q.session != null ? q.session : q.p("cookie").replace("JSESSIONID=", "");
		session = Db.sendCode(session, mobile, what);
		q.setCookie = session;
		JSONObject out = ok("验证码已发送");
		out.put("sessionId", session);
		return out;
	}

	private static JSONObject voiceVerify(Req q) {
		JSONObject out = sms(q, "语音", null);
		out.put("msg", "请注意接听语音电话");
		return out;
	}

	/** Registers a number with the code kept for the cookie's session (sendSmsMobile). */
	private static JSONObject register(Req q) {
		String mobile = q.p("mobile");
		if (Db.userByMobile(mobile) != null) {
			throw new Fail("该手机号已注册");
		}
		Db.checkCode(q.session, mobile, q.p("code"));
		newUser(mobile, q.p("userpwd", "pwd", "password"), q.p("otherphone"), q.p("city"));
		return ok("注册成功");
	}

	private static JSONObject newUser(String mobile, String pwd, String otherphone, String city) {
		JSONObject u = new JSONObject(true);
		u.put("mobile", mobile);
		// A number registered by code alone gets its password at its first password login.
		u.put("password", pwd.isEmpty() ? null : pwd);
		u.put("nickname", "");
		u.put("headerImg", "");
		u.put("city", city);
		u.put("cityName", "");
		u.put("remain_total", "0");
		u.put("usertype", "1");
		u.put("isinsider", "0");
		u.put("signin", "");
		u.put("signDays", "0");
		u.put("level", "1");
		u.put("skinPath", "");
		Db.insert("users", "id", u);
		u.put("recommendCode", "BB" + (100000 + u.getIntValue("id")));
		u.put("usercode", "u" + u.getString("id"));
		JSONObject referrer = Db.userByMobile(otherphone);
		if (referrer != null) {
			u.put("recommended", referrer.getString("id"));
			int award = Db.seed.getJSONObject("rules").getIntValue("recommendScore");
			Db.coins(referrer, award, "推荐好友注册");
			Db.coins(u, award, "填写推荐人");
		}
		return u;
	}

	/** Logs in: a new token, so the user's other device gets HTTP 888 on its next request. */
	static JSONObject loginRows(JSONObject u) {
		u.put("token", Db.newToken());
		JSONObject out = ok("登录成功");
		out.put("rows", Db.pick(u, "id", "nickname", "city", "headerImg", "remain_total", "recommendCode", "token",
				"usertype", "mobile", "isinsider", "usercode", "bindadminId"));
		return out;
	}

	private static JSONObject login(Req q) {
		JSONObject u = Db.userByMobile(q.p("mobile"));
		if (u == null) {
			throw new Fail("该手机号未注册");
		}
		String pwd = q.p("userpwd");
		if (u.getString("password") == null && !pwd.isEmpty()) {
			u.put("password", pwd);
		}
		if (!pwd.equals(u.getString("password"))) {
			throw new Fail("密码错误");
		}
		return loginRows(u);
	}

	private static JSONObject registerAndLogin(Req q) {
		String mobile = q.p("mobile");
		String session = q.session != null ? q.session : q.p("sessionId");
		Db.checkCode(session.isEmpty() ? null : session, mobile, q.p("code"));
		JSONObject u = Db.userByMobile(mobile);
		if (u == null) {
			u = newUser(mobile, q.p("userpwd", "pwd"), q.p("otherphone"), q.p("city"));
		}
		return loginRows(u);
	}

	private static JSONObject resetpwd(Req q) {
		String mobile = q.p("mobile");
		JSONObject u = Db.userByMobile(mobile);
		if (u == null) {
			throw new Fail("该手机号未注册");
		}
		Db.checkCode(q.session, mobile, q.p("code"));
		if (q.p("pwd").isEmpty()) {
			throw new Fail("请输入新密码");
		}
		u.put("password", q.p("pwd"));
		return ok("密码已重置");
	}

	private static JSONObject updatepwd(Req q) {
		JSONObject u = Db.userByMobile(q.p("mobile"));
		if (u == null) {
			u = q.user();
		}
		if (!q.p("oldpwd").equals(u.getString("password"))) {
			throw new Fail("原密码错误");
		}
		u.put("password", q.p("newpwd"));
		return ok("密码修改成功");
	}

	static final String[] INFO = {"id", "headerImg", "nickname", "mobile", "signin", "city", "cityName", "birth",
			"sex", "edu", "income", "email", "address", "remain_total", "recommendCode", "usercode", "skinPath",
			"usertype", "isinsider", "token", "express", "level"};

	private static JSONObject getUserInfo(Req q) {
		JSONObject out = ok();
		out.put("user", Db.pick(q.user(), INFO));
		return out;
	}

	private static JSONObject updateUserInfo(Req q) {
		JSONObject u = q.user();
		for (String f : new String[] {"nickname", "sex", "birth", "edu", "income", "email", "address", "city",
				"cityName", "express"}) {
			if (q.params.containsKey(f)) {
				u.put(f, q.p(f));
			}
		}
		JSONObject out = ok("保存成功");
		out.put("user", Db.pick(u, INFO));
		return out;
	}

	/** Multipart: the user id part (userId or uid) and one image file. */
	private static JSONObject updateHeaderImg(Req q) {
		JSONObject u = q.user("userId", "uid", "userid");
		if (q.files.isEmpty()) {
			throw new Fail("请选择图片");
		}
		u.put("headerImg", Db.upload(q.files.get(0).data, "header"));
		JSONObject out = ok("上传成功");
		out.put("headerImg", u.getString("headerImg"));
		return out;
	}

	private static JSONObject exitlogin(Req q) {
		JSONObject u = q.viewer();
		if (u != null) {
			u.put("token", null);
		}
		return ok("已退出");
	}

	private static JSONObject updateCity(Req q) {
		JSONObject u = q.user();
		String code = q.p("areaId");
		JSONObject city = Db.find("cities", "code", code);
		u.put("city", code);
		u.put("cityName", city != null ? city.getString("name") : q.p("areaName"));
		return ok();
	}

	/** Compares the app's version name (editionnumber, or versionNo = "android"+name) with the seed's. */
	private static JSONObject checkVersion(Req q) {
		JSONObject v = Db.seed.getJSONObject("version");
		String mine = q.p("editionnumber").isEmpty() ? q.p("versionNo").replace("android", "") : q.p("editionnumber");
		boolean newer = compare(v.getString("versionName"), mine) > 0;
		JSONObject rows = new JSONObject(true);
		rows.put("isupdate", newer ? "1" : "0");
		rows.put("versionCode", v.getString("versionCode"));
		rows.put("versionName", v.getString("versionName"));
		rows.put("content", v.getString("content"));
		rows.put("url", "http://img.service-host.example:82/" + v.getString("apk"));
		JSONObject out = ok(newer ? v.getString("content") : "已是最新版本");
		out.putAll(rows);
		out.put("rows", rows);
		return out;
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Contacts (JSON array of {name, number|phone|mobile}, or comma-separated numbers) with their state here. */
	static List<JSONObject> contacts(Req q, JSONObject me) {
		List<JSONObject> out = new ArrayList<>();
		String text = q.p("contacts", "mobiles", "phones", "mobile");
		JSONArray list = new JSONArray();
		if (text.startsWith("[")) {
			list = JSON.parseArray(text);
		} else {
			for (String n : text.split(",")) {
				JSONObject c = new JSONObject();
				c.put("number", n.trim());
				list.add(c);
			}
		}
		for (Object o : list) {
			JSONObject c = (JSONObject) o;
			String number = c.getString("number") != null ? c.getString("number")
					: c.getString("phone") != null ? c.getString("phone") : c.getString("mobile");
			if (number == null || number.isEmpty()) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("name", c.getString("name") == null ? number : c.getString("name"));
			row.put("number", number);
			JSONObject u = Db.userByMobile(number.replaceAll("[^0-9]", ""));
			row.put("userid", u == null ? "" : u.getString("id"));
			row.put("usercode", u == null ? "" : u.getString("usercode"));
			row.put("status", u == null ? "0" : ActivityApi.follows(me, u) ? "1" : "2");
			out.add(row);
		}
		return out;
	}
}
