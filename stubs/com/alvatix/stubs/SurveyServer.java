/*
 * Stand-in for the survey app's server, which can't be had here. It serves, on this machine, the
 * three URLs the app's string resources name: the survey list (from stubs/data/anketler.json, or
 * what a caller sets), the newest release's version info, and the photo upload, which it checks
 * and stores under a folder the caller gives.
 */
package com.alvatix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyServer {

	/** The port of mainurl, mainversionurl and mainuploadurl in res/values/strings.xml. */
	public static final int PORT = 18765;

	private final HttpServer server;
	private final File uploads;
	private volatile String surveys;
	private volatile JSONObject version = new JSONObject();

	private SurveyServer(File uploads) throws Exception {
		this.uploads = uploads;
		surveys = new String(Files.readAllBytes(Paths.get("stubs/data/anketler.json")), StandardCharsets.UTF_8);
		setVersion("1", "1.0", "http://localhost:" + PORT + "/anket/anket.apk");
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/anket/", this::handle);
		server.start();
	}

	/** Starts serving on PORT; uploads are stored in the given folder. */
	public static SurveyServer start(File uploads) throws Exception {
		uploads.mkdirs();
		return new SurveyServer(uploads);
	}

	public void stop() {
		server.stop(0);
	}

	/** Replaces the survey list with a JSON array. */
	public void setSurveys(String json) {
		surveys = json;
	}

	/** Sets the newest release the server announces. */
	public void setVersion(String versionCode, String versionName, String url) throws Exception {
		version = new JSONObject().put("versionCode", versionCode).put("version", versionName).put("url", url);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String reply;
		try {
			if (path.endsWith("/anketler")) {
				reply = surveys;
			} else if (path.endsWith("/version")) {
				reply = version.toString();
			} else if (path.endsWith("/upload") && exchange.getRequestMethod().equals("POST")) {
				reply = upload(exchange).toString();
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} catch (Exception e) {
			reply = "{\"STATUS\":\"FALSE\",\"CODE_DESC\":\"-9:" + e + "\"}";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Checks the survey number, the image and the coordinates, then stores them. */
	private JSONObject upload(HttpExchange exchange) throws Exception {
		Map<String, String> fields = new LinkedHashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		byte[] image = null;
		String name = null;
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		if (type != null && type.contains("boundary=")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0];
			for (String part : body.split(Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head > 0 && part.substring(0, head).contains("name=\"filedata\"")) {
					image = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
					name = part.substring(0, head).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				}
			}
		}
		String rpid = fields.getOrDefault("RPID", "");
		boolean known = false;
		JSONArray list = new JSONArray(surveys);
		for (int i = 0; i < list.length(); i++)
			known |= !rpid.isEmpty() && list.getJSONObject(i).getString("RPID").equals(rpid);
		if (!known)
			return refusal("0:Anket numarası bulunamadı (" + rpid + ")");
		if (image == null || image.length == 0)
			return refusal("-1:Resim alınamadı");
		if (isZero(fields.get("GPS_LAT")) || isZero(fields.get("GPS_LNG")))
			return refusal("-2:Koordinat alınamadı");
		if (name == null || name.isEmpty() || name.contains("/"))
			name = rpid + "_" + System.nanoTime() + ".jpg";
		Files.write(new File(uploads, name).toPath(), image);
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet())
			text.append(field.getKey()).append('=').append(field.getValue()).append('\n');
		Files.write(new File(uploads, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		return new JSONObject().put("STATUS", "TRUE").put("CODE_DESC", "Kaydedildi: " + name + " (anket " + rpid + ")");
	}

	private static boolean isZero(String coordinate) {
		try {
			return Double.parseDouble(coordinate) == 0;
		} catch (Exception e) {
			return true;
		}
	}

	private static JSONObject refusal(String codeDesc) throws Exception {
		return new JSONObject().put("STATUS", "FALSE").put("CODE_DESC", codeDesc);
	}
}
