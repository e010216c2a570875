// Backend stand-in (stubs/server, class Server): part of the small server that replaces the app's unavailable HTTP backend.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (www.service-host.example/appservice4/ and the image host
 * img.service-host.example:82). Listens on 127.0.0.1:80 (and :82 when free), answers plain and
 * proxy-form requests by path, keeps its data in memory seeded from stubs/server/seed.json, and
 * prints the SMS codes it "sends" on its console, standing in for the carrier.
 */
public class Server {

	/** An endpoint: reads the request, works on the data, returns the JSON body. */
	public interface Handler {
		JSONObject handle(Req q) throws Exception;
	}

	/** A refused request: {"success":false,"msg":...}. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	/** The token is not the user's current one: HTTP 888 (logged in elsewhere). */
	public static class Relogin extends RuntimeException {
		public Relogin() {
			super("您的账号在其他地方登录了");
		}
	}

	static final Map<String, Handler> routes = new HashMap<>();
	private static boolean started;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server listening on 127.0.0.1:80 (seed " + Db.seedFile() + ")");
	}

	/** Starts the server in this JVM unless something already listens on 127.0.0.1:80. */
	public static synchronized void ensureStarted() {
		if (started || listening(80)) {
			return;
		}
		try {
			start();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static void start() throws IOException {
		Db.load();
		UserApi.routes(routes);
		AdvertApi.routes(routes);
		MallApi.routes(routes);
		OrderApi.routes(routes);
		ActivityApi.routes(routes);
		CircleApi.routes(routes);
		TreasureApi.routes(routes);
		bind(80, true);
		if (!listening(82)) {
			bind(82, false);
		}
		started = true;
	}

	private static void bind(int port, boolean required) throws IOException {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		} catch (IOException e) {
			if (required) {
				throw e;
			}
			return;
		}
		server.createContext("/", Server::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	private static boolean listening(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path == null) {
				path = "/";
			}
			path = path.replaceAll("/+", "/");
			if (path.startsWith("/appservice4/")) {
				api(ex, path.substring("/appservice4/".length()));
			} else {
				file(ex, path.substring(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void api(HttpExchange ex, String name) throws Exception {
		Handler h = routes.get(name);
		if (h == null) {
			send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Req q = new Req(ex, readAll(ex.getRequestBody()));
		int status = 200;
		JSONObject out;
		synchronized (Db.class) {
			try {
				if (!name.startsWith("iUserManage/sendSms") && !name.equals("iUserManage/loginUser")
						&& !name.equals("iUserManage/registerAndLogin") && !name.equals("iUserManage/voiceVerify")) {
					q.checkToken();
				}
				out = h.handle(q);
				if (out == null) {
					out = ok();
				}
			} catch (Fail f) {
				out = new JSONObject();
				out.put("success", false);
				out.put("msg", f.getMessage());
			} catch (Relogin r) {
				status = 888;
				out = new JSONObject();
				out.put("success", false);
				out.put("msg", r.getMessage());
			}
		}
		if (q.setCookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + q.setCookie + "; Path=/");
		}
		send(ex, status, "application/json;charset=UTF-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
	}

	/** Images (uploads and the seed's pictures), H5 pages and the APK, by path. */
	private static void file(HttpExchange ex, String path) throws IOException {
		byte[] image = Db.image(path);
		if (image != null) {
			send(ex, 200, image.length > 1 && image[0] == (byte) 0x89 && image[1] == 'P' ? "image/png" : "image/jpeg", image);
			return;
		}
		byte[] apk = Db.apk(path);
		if (apk != null) {
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=")) {
				String[] r = range.substring(6).split("-");
				int from = Math.min(Integer.parseInt(r[0]), apk.length);
				byte[] part = java.util.Arrays.copyOfRange(apk, from, apk.length);
				ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
				send(ex, 206, "application/vnd.android.package-archive", part);
			} else {
				send(ex, 200, "application/vnd.android.package-archive", apk);
			}
			return;
		}
		JSONObject page = Db.seed.getJSONObject("pages").getJSONObject(path);
		if (page != null) {
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.getString("title")
					+ "</title></head><body><h1>" + page.getString("title") + "</h1><p>" + page.getString("body")
					+ "</p></body></html>";
			send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** {"success":true} */
	static JSONObject ok() {
		JSONObject o = new JSONObject(true);
		o.put("success", true);
		return o;
	}

	static JSONObject ok(String msg) {
		JSONObject o = ok();
		o.put("msg", msg);
		return o;
	}
}
