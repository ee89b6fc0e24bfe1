/*
 * Stand-in for the company's cloud service behind platformConfig.HeadUrl_Cloud, which can't be
 * had: the out-send management API under /open/ldApp/v2/staff/outfile (out-send files, their
 * machine codes, trusted software and usage records).
 *
 * It listens on loopback (com.sun.net.httpserver). A request carries applicationCode,
 * companyCode, ts and encryptData, as query parameters (GET) or as a JSON body (POST, PUT,
 * DELETE). encryptData is Base64 of AES/ECB/PKCS5 over the parameter JSON; the key is the
 * lower-case hex MD5 of secret + companyCode + ts, where the secret is one of the placeholders
 * the app's screens use (listed in the data file's "secrets"): the server takes the one that
 * decrypts the request. A reply is {"status":"200","msg":…}; a list reply also carries "data",
 * the page {pageNo, pageSize, total, totalPage, list} encrypted with the same key. A request
 * that no secret decrypts gets status 401.
 *
 * Paths: GET outfile (name, staffAccount, departmentName, startTime/endTime on createTime),
 * PUT outfile (modify a file by id), GET/POST/PUT outfile/machineCode, DELETE
 * outfile/machineCode/{id} and outfile/machineCode/batchDelete (deleteIds), the same for
 * outfile/trustSoftware, GET outfile/log (uuid, fileName, staffAccount, departmentName,
 * startTime/endTime on reqTime). A machine code with an empty
 * szMachine is refused with status 400.
 *
 * State is held in memory, seeded from a JSON data file (stubs/cloud-server.json); a seeded
 * file without createTime gets the time the server loaded it.
 *
 * Run: java com.jalbero.standin.CloudServer [data file] [port]  (defaults
 * stubs/cloud-server.json and 0 = any free port; prints the bound port). The app reads the base
 * URL from the "config" preference "HeadUrl_Cloud": set it to http://127.0.0.1:port.
 */
package com.jalbero.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CloudServer {
	public static final String DEFAULT_DATA_FILE = "stubs/cloud-server.json";
	private static final String BASE = "/open/ldApp/v2/staff/outfile";

	private final List<String> secrets = new ArrayList<>();
	private final List<JsonObject> files = new ArrayList<>();
	private final List<JsonObject> machineCodes = new ArrayList<>();
	private final List<JsonObject> softwares = new ArrayList<>();
	private final List<JsonObject> records = new ArrayList<>();
	private int nextId = 1000;
	private HttpServer http;

	public CloudServer() throws IOException {
		this(new File(DEFAULT_DATA_FILE));
	}

	public CloudServer(File dataFile) throws IOException {
		JsonObject data = JsonParser.parseString(
				new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("secrets")) {
			secrets.add(e.getAsString());
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (JsonElement e : data.getAsJsonArray("files")) {
			JsonObject f = e.getAsJsonObject();
			fill(f, "createTime", now);
			fill(f, "createDate", f.get("createTime").getAsString());
			fill(f, "updateTime", f.get("createTime").getAsString());
			for (String k : new String[] {"computerCode", "productCode", "openRightList", "szPassword", "strSignMsg"}) {
				fill(f, k, "");
			}
			for (String k : new String[] {"openTimes", "checkCc", "openedTimes", "successOpenedTimes", "status",
					"checkMachineCode", "checkTrustSoft", "checkEndWarn", "fileType"}) {
				if (!f.has(k)) {
					f.addProperty(k, 0);
				}
			}
			files.add(f);
		}
		for (JsonElement e : data.getAsJsonArray("machineCodes")) {
			machineCodes.add(e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("softwares")) {
			softwares.add(e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("records")) {
			JsonObject r = e.getAsJsonObject();
			JsonObject file = find(files, "uuid", r.get("uuid").getAsString());
			fill(r, "createTime", r.get("reqTime").getAsString());
			fill(r, "updateTime", r.get("reqTime").getAsString());
			fill(r, "productCode", "");
			fill(r, "fileName", file != null ? file.get("name").getAsString() : "");
			fill(r, "staffAccount", file != null ? file.get("staffAccount").getAsString() : "");
			fill(r, "depName", file != null ? file.get("depName").getAsString() : "");
			records.add(r);
		}
	}

	private static void fill(JsonObject o, String key, String value) {
		if (!o.has(key)) {
			o.addProperty(key, value);
		}
	}

	/** Starts listening on loopback; returns the bound port. */
	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(BASE, this::handle);
		http.start();
		return getPort();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The base URL the app is pointed at (its "HeadUrl_Cloud" setting). */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** Stops outside the lock: a request in progress waits for it, and stop waits for that request. */
	public void stop() {
		HttpServer running;
		synchronized (this) {
			running = http;
		}
		if (running != null) {
			running.stop(0);
		}
	}

	// ---- state, for runs and tests ----

	public synchronized JsonObject getFile(String id) {
		return find(files, "id", id);
	}

	public synchronized List<JsonObject> getMachineCodes(String uuid) {
		return ofFile(machineCodes, uuid);
	}

	public synchronized List<JsonObject> getSoftwares(String uuid) {
		return ofFile(softwares, uuid);
	}

	private static List<JsonObject> ofFile(List<JsonObject> list, String uuid) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list) {
			if (uuid == null || uuid.equals(str(o, "uuid"))) {
				out.add(o);
			}
		}
		return out;
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) {
			if (value != null && value.equals(str(o, key))) {
				return o;
			}
		}
		return null;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean contains(String value, String filter) {
		return filter == null || filter.isEmpty() || (value != null && value.contains(filter));
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		JsonObject reply;
		try {
			reply = dispatch(ex);
		} catch (RuntimeException e) {
			reply = status("500", String.valueOf(e));
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private JsonObject dispatch(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath().substring(BASE.length());
		Map<String, String> outer = new HashMap<>();
		if ("GET".equals(method)) {
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						outer.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
		} else {
			JsonObject body = JsonParser.parseString(new String(readAll(ex.getRequestBody()),
					StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : body.entrySet()) {
				outer.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
			}
		}
		String key = null;
		JsonObject param = null;
		for (String secret : secrets) {
			String k = md5(secret + outer.get("companyCode") + outer.get("ts"));
			try {
				param = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, outer.get("encryptData"), k))
						.getAsJsonObject();
				key = k;
				break;
			} catch (Exception wrongKey) {
				// 下一个
			}
		}
		if (param == null) {
			return status("401", "无法解密请求");
		}
		synchronized (this) {
			switch (method + " " + path) {
				case "GET ":
					return page(queryFiles(param), param, key);
				case "PUT ":
					return modifyFile(param);
				case "GET /machineCode":
					return page(query(machineCodes, param, "szUserName", "szMachine"), param, key);
				case "POST /machineCode":
				case "PUT /machineCode":
					return saveMachineCode(param, method.equals("POST"));
				case "DELETE /machineCode/batchDelete":
					return delete(machineCodes, param.get("deleteIds"));
				case "GET /trustSoftware":
					return page(query(softwares, param, "szDescriptor", "szSoftName"), param, key);
				case "POST /trustSoftware":
				case "PUT /trustSoftware":
					return save(softwares, param, method.equals("POST"), "isSzSoftName", "isSzSoftSig",
							"isSzSoftMD5", "szDescriptor", "szSoftName", "szSoftSig", "szSoftMD5");
				case "DELETE /trustSoftware/batchDelete":
					return delete(softwares, param.get("deleteIds"));
				case "GET /log":
					return page(queryRecords(param), param, key);
				default:
					if (method.equals("DELETE") && path.startsWith("/machineCode/")) {
						return deleteOne(machineCodes, path.substring("/machineCode/".length()));
					}
					if (method.equals("DELETE") && path.startsWith("/trustSoftware/")) {
						return deleteOne(softwares, path.substring("/trustSoftware/".length()));
					}
					return status("404", "没有这个接口");
			}
		}
	}

	private List<JsonObject> queryFiles(JsonObject p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject f : files) {
			String created = str(f, "createTime");
			if (contains(str(f, "name"), str(p, "name"))
					&& (str(p, "uuid") == null || str(p, "uuid").equals(str(f, "uuid")))
					&& (contains(str(f, "staffAccount"), str(p, "staffAccount"))
							|| contains(str(f, "operator"), str(p, "staffAccount")))
					&& contains(str(f, "depName"), str(p, "departmentName"))
					&& (str(p, "startTime") == null || created.compareTo(str(p, "startTime")) >= 0)
					&& (str(p, "endTime") == null || created.compareTo(str(p, "endTime")) <= 0)) {
				out.add(f);
			}
		}
		return out;
	}

	private static List<JsonObject> query(List<JsonObject> list, JsonObject p, String field1, String field2) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : ofFile(list, str(p, "uuid"))) {
			if (contains(str(o, field1), str(p, field1)) && contains(str(o, field2), str(p, field2))) {
				out.add(o);
			}
		}
		return out;
	}

	private List<JsonObject> queryRecords(JsonObject p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : ofFile(records, str(p, "uuid"))) {
			if (contains(str(r, "fileName"), str(p, "fileName"))
					&& contains(str(r, "staffAccount"), str(p, "staffAccount"))
					&& contains(str(r, "depName"), str(p, "departmentName"))
					&& (str(p, "startTime") == null || str(r, "reqTime").compareTo(str(p, "startTime")) >= 0)
					&& (str(p, "endTime") == null || str(r, "reqTime").compareTo(str(p, "endTime")) <= 0)) {
				out.add(r);
			}
		}
		return out;
	}

	private JsonObject modifyFile(JsonObject p) {
		JsonObject f = find(files, "id", str(p, "id"));
		if (f == null) {
			return status("404", "文件不存在");
		}
		for (Map.Entry<String, JsonElement> e : p.entrySet()) {
			if (!e.getKey().equals("ts") && !e.getKey().equals("staffId") && !e.getValue().isJsonNull()) {
				f.add(e.getKey(), e.getValue());
			}
		}
		f.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return status("200", "成功");
	}

	private JsonObject saveMachineCode(JsonObject p, boolean add) {
		String code = str(p, "szMachine");
		if (code == null || code.trim().isEmpty()) {
			return status("400", "特征码为空");
		}
		return save(machineCodes, p, add, "szUserName", "szMachine");
	}

	private JsonObject save(List<JsonObject> list, JsonObject p, boolean add, String... fields) {
		JsonObject o;
		if (add) {
			o = new JsonObject();
			o.addProperty("id", String.valueOf(nextId++));
			o.addProperty("uuid", str(p, "uuid"));
			list.add(o);
		} else {
			o = find(list, "id", str(p, "id"));
			if (o == null) {
				return status("404", "记录不存在");
			}
		}
		for (String k : fields) {
			if (p.has(k)) {
				o.add(k, p.get(k));
			}
		}
		return status("200", "成功");
	}

	private static JsonObject delete(List<JsonObject> list, JsonElement ids) {
		List<String> wanted = new ArrayList<>();
		if (ids != null && ids.isJsonArray()) {
			for (JsonElement e : ids.getAsJsonArray()) {
				wanted.add(e.getAsString());
			}
		} else if (ids != null && !ids.isJsonNull()) {
			// 数组写成字符串 "[1,2]" 或 "1,2"
			for (String s : ids.getAsString().replaceAll("[\\[\\]\"\\s]", "").split(",")) {
				wanted.add(s);
			}
		}
		list.removeIf(o -> wanted.contains(str(o, "id")));
		return status("200", "成功");
	}

	private static JsonObject deleteOne(List<JsonObject> list, String id) {
		return list.removeIf(o -> id.equals(str(o, "id"))) ? status("200", "成功") : status("404", "记录不存在");
	}

	private static JsonObject page(List<JsonObject> all, JsonObject p, String key) {
		int pageNo = p.has("pageNo") ? p.get("pageNo").getAsInt() : 1;
		int pageSize = p.has("pageSize") ? p.get("pageSize").getAsInt() : 30;
		JsonArray list = new JsonArray();
		for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
			list.add(all.get(i));
		}
		JsonObject data = new JsonObject();
		data.addProperty("pageNo", pageNo);
		data.addProperty("pageSize", pageSize);
		data.addProperty("total", all.size());
		data.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
		data.add("list", list);
		JsonObject reply = status("200", "成功");
		try {
			reply.addProperty("data", aes(Cipher.ENCRYPT_MODE, data.toString(), key));
		} catch (Exception e) {
			return status("500", String.valueOf(e));
		}
		return reply;
	}

	private static JsonObject status(String status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		return o;
	}

	// ---- 加解密，同 AloneProcessHttp.encrypt/decrypt ----

	private static String aes(int mode, String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		CloudServer server = new CloudServer(new File(args.length > 0 ? args[0] : DEFAULT_DATA_FILE));
		int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("cloud server on 127.0.0.1:" + port);
	}
}
