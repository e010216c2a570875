// Backend stand-in (stubs/server, class Req): part of the small server that replaces the app's unavailable HTTP backend.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the backend stand-in: its form, query or multipart fields (case-sensitive, as the
 * app's callers send `userid` beside HttpRequest's `userId`), uploaded files, the JSESSIONID cookie.
 */
public class Req {

	/** An uploaded file part. */
	public static class Part {
		public final String name;
		public final byte[] data;

		Part(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	final Map<String, String> params = new HashMap<>();
	final List<Part> files = new ArrayList<>();
	String session;
	String setCookie;

	Req(HttpExchange ex, byte[] body) {
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form(query);
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
					session = kv[1];
				}
			}
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]);
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void form(String text) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			if (attr(head, "filename") != null) {
				files.add(new Part(name, data));
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A field, "" when absent. */
	String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	/** The first non-empty of the given fields. */
	String p(String... names) {
		for (String n : names) {
			if (!p(n).isEmpty()) {
				return p(n);
			}
		}
		return "";
	}

	int i(String name, int def) {
		try {
			return Integer.parseInt(p(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	double d(String name) {
		try {
			return Double.parseDouble(p(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The uploaded file under that part name, or null. */
	byte[] file(String name) {
		for (Part f : files) {
			if (name.equals(f.name)) {
				return f.data;
			}
		}
		return null;
	}

	/** HTTP 888 when the request names a user whose current token is another one. */
	void checkToken() {
		if (!params.containsKey("token")) {
			return;
		}
		JSONObject u = Db.user(p("userId"));
		if (u != null && !p("token").equals(u.getString("token"))) {
			throw new Server.Relogin();
		}
	}

	/** The user named by the given field (default `userId`); refused when there is none. */
	JSONObject user(String... fields) {
		JSONObject u = Db.user(p(fields.length == 0 ? new String[] {"userId"} : fields));
		if (u == null) {
			throw new Server.Fail("请先登录");
		}
		return u;
	}

	/** The viewer, or null for a guest. */
	JSONObject viewer(String... fields) {
		return Db.user(p(fields.length == 0 ? new String[] {"userId"} : fields));
	}
}
