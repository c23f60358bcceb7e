/*
 * Stand-in for the reporter server (reporter.example / reports.example), which no registry serves.
 * It answers what DataAccessUtil, JsonParser, WorkDetailActivity and UpdateManage read, from a
 * data file of briefings, reminders, work files and the newest version. Start it with
 * `ReporterServer <data.json> [port]`; the JVM that reaches it is given stubs/hosts.
 */
package com.minotec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReporterServer implements HttpHandler {
	private static final String BASE = "http://reporter.example";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/** The served data; a reminder's "changed" is the epoch millisecond of its last change. */
	public final JSONObject data;
	private final HttpServer server;

	public ReporterServer(JSONObject data, int port) throws IOException, JSONException {
		this.data = data;
		long now = System.currentTimeMillis();
		JSONArray reminders = data.getJSONArray("reminders");
		for (int i = 0; i < reminders.length(); i++) {
			JSONObject reminder = reminders.getJSONObject(i);
			reminder.put("changed", reminder.optLong("changed", now));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static JSONObject load(String path) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			Map<String, String> form = readForm(exchange.getRequestBody());
			if (path.endsWith("/servlet/YyjbServlet")) {
				reply(exchange, briefings(form.get("copId")).toString());
			} else if (path.startsWith("/briefing/")) {
				String id = path.substring("/briefing/".length(), path.length() - ".js".length());
				reply(exchange, "getReprotDataRemoteSuccess(" + find("briefings", "briefing_id", id) + ");");
			} else if (path.endsWith("/servlet/JobAwokeForMobileServlet")) {
				reply(exchange, reminders(form.get("copId"), form.get("serverTime")).toString());
			} else if (path.endsWith("/jersey/fileConsult/list")) {
				reply(exchange, files(form.get("passportId")).toString());
			} else if (path.startsWith("/files/")) {
				reply(exchange, find("files", "fileName", path.substring("/files/".length())).getString("content"));
			} else if (path.equals("/update/version.json")) {
				JSONObject version = data.getJSONObject("version");
				reply(exchange, new JSONObject().put("versionCode", version.getInt("versionCode"))
						.put("versionName", version.getString("versionName"))
						.put("apkUrl", BASE + "/update/" + version.getString("apkFile")).toString());
			} else if (path.startsWith("/update/")) {
				reply(exchange, data.getJSONObject("version").getString("apkContent"));
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(404, -1);
		} finally {
			exchange.close();
		}
	}

	private JSONObject briefings(String copId) throws JSONException {
		JSONArray yyjb = new JSONArray();
		for (JSONObject briefing : owned("briefings", "cop_id", copId)) {
			yyjb.put(new JSONObject().put("remoteFilePath", BASE + "/briefing/" + briefing.getLong("briefing_id") + ".js"));
		}
		return new JSONObject().put("result", true).put("yyjb", yyjb);
	}

	/**
	 * The items of the list whose key has the value.
	 */
	private List<JSONObject> owned(String list, String key, String value) throws JSONException {
		List<JSONObject> owned = new ArrayList<JSONObject>();
		JSONArray items = data.getJSONArray(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString(key).equals(value)) {
				owned.add(items.getJSONObject(i));
			}
		}
		return owned;
	}

	/**
	 * The item of the list whose key has the value.
	 */
	private JSONObject find(String list, String key, String value) throws JSONException {
		JSONArray items = data.getJSONArray(list);
		for (int i = 0; i < items.length(); i++) {
			if (value.equals(items.getJSONObject(i).getString(key))) {
				return items.getJSONObject(i);
			}
		}
		throw new JSONException("no " + key + " " + value);
	}

	/**
	 * The reminders of the company changed after serverTime (all when none is given).
	 */
	private JSONObject reminders(String copId, String serverTime) throws Exception {
		long since = serverTime == null ? Long.MIN_VALUE : new SimpleDateFormat(TIME_FORMAT).parse(serverTime).getTime();
		long now = System.currentTimeMillis();
		JSONArray changed = new JSONArray();
		for (JSONObject reminder : owned("reminders", "copId", copId)) {
			if (reminder.getLong("changed") > since && reminder.getLong("changed") <= now) {
				changed.put(reminder);
			}
		}
		return new JSONObject().put("result", true).put("patch", 0)
				.put("server_date", new SimpleDateFormat(TIME_FORMAT).format(new Date(now))).put("data", changed);
	}

	private JSONObject files(String passportId) throws JSONException {
		JSONArray fileInfo = new JSONArray();
		for (JSONObject file : owned("files", "passportId", passportId)) {
			fileInfo.put(new JSONObject().put("fileShareId", file.getString("fileShareId"))
					.put("fileName", file.getString("fileName"))
					.put("filePath", BASE + "/files/" + file.getString("fileName"))
					.put("fileType", file.getString("fileType"))
					.put("fileSize", String.valueOf(file.getString("content").getBytes(StandardCharsets.UTF_8).length))
					.put("createDate", file.getString("createDate"))
					.put("createrPassportName", file.getString("createrPassportName"))
					.put("opt", file.getInt("opt")));
		}
		return new JSONObject().put("result", true)
				.put("serverTime", new SimpleDateFormat(TIME_FORMAT).format(new Date())).put("fileInfo", fileInfo);
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		new ReporterServer(load(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
	}
}
