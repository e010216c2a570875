// Backend stand-in (stubs/server, class Db): part of the small server that replaces the app's unavailable HTTP backend.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in's data, in memory: the tables of stubs/server/seed.json (system property
 * stubserver.seed, else stubs/server/seed.json under the working directory), the uploads, the SMS
 * sessions, and the coin ledger.
 */
public class Db {

	static JSONObject seed;
	private static final Map<String, List<JSONObject>> tables = new HashMap<>();
	private static final Map<String, Integer> lastId = new HashMap<>();
	private static final Map<String, byte[]> uploads = new HashMap<>();
	private static final Set<String> seedImages = new HashSet<>();
	private static final Set<String> seedApks = new HashSet<>();
	/** sessionId -> {mobile, code} */
	private static final Map<String, String[]> sessions = new HashMap<>();
	/** mobile -> last code sent */
	public static final Map<String, String> lastCode = new HashMap<>();
	private static final Random random = new Random();

	static String seedFile() {
		return System.getProperty("stubserver.seed", "stubs/server/seed.json");
	}

	static synchronized void load() throws IOException {
		String text = new String(Files.readAllBytes(new File(seedFile()).toPath()), StandardCharsets.UTF_8);
		seed = JSON.parseObject(text, Feature.OrderedField);
		for (String key : seed.keySet()) {
			Object v = seed.get(key);
			if (v instanceof JSONArray) {
				List<JSONObject> rows = new ArrayList<>();
				for (Object o : (JSONArray) v) {
					if (o instanceof JSONObject) {
						rows.add((JSONObject) o);
					}
				}
				tables.put(key, rows);
			}
		}
		collectImages(seed);
	}

	private static void collectImages(Object o) {
		if (o instanceof JSONObject) {
			((JSONObject) o).values().forEach(Db::collectImages);
		} else if (o instanceof JSONArray) {
			((JSONArray) o).forEach(Db::collectImages);
		} else if (o instanceof String && ((String) o).matches("[\\w/.-]+\\.(png|jpg|jpeg)")) {
			seedImages.add((String) o);
		} else if (o instanceof String && ((String) o).matches("[\\w/.-]+\\.apk")) {
			seedApks.add((String) o);
		}
	}

	/** A seed table (created empty when the seed has none). */
	public static List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public static List<JSONObject> where(String table, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : table(table)) {
			if (p.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	public static JSONObject find(String table, String field, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JSONObject o : table(table)) {
			if (value.equals(o.getString(field))) {
				return o;
			}
		}
		return null;
	}

	/** Adds a record under the next numeric id (in field idField) and returns it. */
	static JSONObject insert(String table, String idField, JSONObject row) {
		int max = lastId.computeIfAbsent(table, t -> {
			int m = 0;
			for (JSONObject o : table(t)) {
				try {
					m = Math.max(m, Integer.parseInt(o.getString(idField)));
				} catch (NumberFormatException ignored) {
				}
			}
			return m;
		});
		lastId.put(table, max + 1);
		row.put(idField, String.valueOf(max + 1));
		table(table).add(row);
		return row;
	}

	public static JSONObject user(String id) {
		return find("users", "id", id);
	}

	public static JSONObject userByMobile(String mobile) {
		return find("users", "mobile", mobile);
	}

	/** Adds (or with a negative amount, charges) coins and writes the ledger; refuses an overdraft. */
	static void coins(JSONObject user, int amount, String title) {
		int remain = user.getIntValue("remain_total");
		if (remain + amount < 0) {
			throw new Server.Fail("蓝莓币不足");
		}
		user.put("remain_total", String.valueOf(remain + amount));
		if (amount == 0) {
			return;
		}
		JSONObject log = new JSONObject(true);
		log.put("userId", user.getString("id"));
		log.put("score", String.valueOf(amount));
		log.put("title", title);
		log.put("operationDate", now());
		insert("scores", "id", log);
	}

	/** Fills rows and page.pageTotal from pageSize/pageIndex (1-based). */
	static JSONObject page(JSONObject out, List<?> all, Req q) {
		int size = Math.max(1, q.i("pageSize", 10));
		int index = Math.max(1, q.i("pageIndex", 1));
		int from = Math.min(all.size(), (index - 1) * size);
		int to = Math.min(all.size(), from + size);
		out.put("rows", new ArrayList<>(all.subList(from, to)));
		JSONObject page = new JSONObject(true);
		page.put("pageTotal", (all.size() + size - 1) / size);
		page.put("pageIndex", index);
		page.put("pageSize", size);
		page.put("total", all.size());
		out.put("page", page);
		return out;
	}

	/** Newest first by a numeric id field. */
	static <T extends JSONObject> List<T> newest(List<T> list, String idField) {
		list.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue(idField)).reversed());
		return list;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Distance in km between the request's lat/lng and a record's, as text ("0.00" without a position). */
	static String dis(Req q, JSONObject o) {
		double lat1 = q.d("lat"), lng1 = q.d("lng");
		double lat2 = o.getDoubleValue("lat"), lng2 = o.getDoubleValue("lng");
		if (Math.abs(lat1) < 1e-6 || Math.abs(lat2) < 1e-6) {
			return "0.00";
		}
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return String.format("%.2f", 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** Stores an upload and returns its path under the image host. */
	static String upload(byte[] data, String dir) {
		String path = "upload/" + dir + "/" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
		uploads.put(path, data);
		return path;
	}

	/** An upload, or a plain placeholder picture for an image path the seed names; else null. */
	static synchronized byte[] image(String path) throws IOException {
		byte[] data = uploads.get(path);
		if (data == null && seedImages.contains(path)) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f)));
			g.fillRect(0, 0, 160, 120);
			g.dispose();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			data = bos.toByteArray();
			uploads.put(path, data);
		}
		return data;
	}

	/** An APK the seed names (the update, a companion game): a small archive that names it; else null. */
	static synchronized byte[] apk(String path) throws IOException {
		if (!seedApks.contains(path)) {
			return null;
		}
		byte[] data = uploads.get(path);
		if (data == null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bos)) {
				zip.putNextEntry(new ZipEntry("stand-in.txt"));
				zip.write(("stand-in APK " + path).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			data = bos.toByteArray();
			uploads.put(path, data);
		}
		return data;
	}

	/** Makes a code for a mobile, keeps it under the session (a new one unless given a known one) and prints it. */
	static String sendCode(String session, String mobile, String what) {
		String code = String.format("%06d", random.nextInt(1000000));
		if (session == null || !sessions.containsKey(session)) {
			session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		}
		sessions.put(session, new String[] {mobile, code});
		lastCode.put(mobile, code);
		System.out.println("[SMS to " + mobile + "] 【蓝莓】您的" + what + "验证码是" + code + "，请勿泄露。");
		return session;
	}

	/** Refuses unless the code is the one sent to the mobile (under the session when one is given). */
	static void checkCode(String session, String mobile, String code) {
		String expected;
		if (session != null && sessions.containsKey(session)) {
			String[] s = sessions.get(session);
			expected = s[0].equals(mobile) ? s[1] : null;
		} else {
			expected = lastCode.get(mobile);
		}
		if (expected == null || !expected.equals(code)) {
			throw new Server.Fail("验证码错误");
		}
		lastCode.remove(mobile);
		if (session != null) {
			sessions.remove(session);
		}
	}

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A copy of the record with only the given fields (absent ones as ""). */
	static JSONObject pick(JSONObject o, String... fields) {
		JSONObject out = new JSONObject(true);
		for (String f : fields) {
			Object v = o.get(f);
			out.put(f, v == null ? "" : v);
		}
		return out;
	}
}
