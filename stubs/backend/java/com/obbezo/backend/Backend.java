package com.obbezo.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The backend replacement: a small server on this machine that speaks the app's protocol and keeps its own
 * state (the real servers can't be had). A request is an HTTP POST whose form field "key" carries the
 * util/Base64Utils encoding of "k=v&k=v..."; it is dispatched on "yunyoutype" to the areas' handlers. Multipart
 * posts to /upload/... are stored and handed to the handler registered for that path. It also serves the files
 * it hands out: uploads (/files/), placeholder images (/img/NAME.png) and APK files of a given length
 * (/apk/NAME.apk?len=N, with Range support; &rate=N bytes a second slows it down).
 * Run alone: see README ("The backend replacement"); tests start it in-process on a free port.
 */
public class Backend {

	/** The areas, each answering its own request codes. */
	private static final Area[] AREAS = {
		new HomeArea(),
		new TradeArea(),
		new GamesArea(),
		new AccountArea(),
		new RechargeArea(),
		new MeArea(),
	};

	/** util/Base64Utils' alphabet, in the order of the standard one. */
	private static final String APP_ALPHABET = "aQX/bsZ3u1h6EtMSFD8IA4+KJcVTYCfkv92zUWymRPL0gx75HejdwrinGpBNlOoq";
	private static final String STD_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	private final HttpServer server;
	private final Map<String, Handler> codes = new HashMap<String, Handler>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Users users = new Users();
	private final JSONObject seed;
	private int nextFile = 1;

	private Backend(int port) throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("/backend-seed.json")) {
			seed = in == null ? new JSONObject() : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::serve);
		for (Area area : AREAS) {
			area.register(this, codes);
		}
	}

	/** Starts a backend on the loopback port given (0: a free one). */
	public static Backend start(int port) throws IOException {
		Backend backend = new Backend(port);
		backend.server.start();
		return backend;
	}

	public static void main(String[] args) throws IOException {
		Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080));
		System.out.println("Backend replacement listening on " + backend.baseUrl()
				+ " (start the app with -Dobbezo.backend=" + backend.baseUrl() + ")");
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public Users users() {
		return users;
	}

	/** The seed data file (backend-seed.json), one top-level key per kind of data. */
	public JSONObject seed() {
		return seed;
	}

	/** A top-level array of the seed, empty when the seed has none. */
	public JSONArray seedArray(String key) {
		JSONArray array = seed.getJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	/** Address of a placeholder image, a solid colour chosen by its name. */
	public String imageUrl(String name) {
		return baseUrl() + "/img/" + name + ".png";
	}

	/** Address of an APK file of the given length. */
	public String apkUrl(String name, int length) {
		return baseUrl() + "/apk/" + name + ".apk?len=" + length;
	}

	/** Prints a line on the backend's console (e.g. the SMS codes it "sends"). */
	public void log(String line) {
		System.out.println("[backend] " + line);
	}

	/** Decodes a "key" field made by util/Base64Utils into its parameters. */
	public static Map<String, String> decodeKey(String key) {
		StringBuilder std = new StringBuilder();
		for (char c : key.toCharArray()) {
			int i = APP_ALPHABET.indexOf(c);
			std.append(i < 0 ? c : STD_ALPHABET.charAt(i));
		}
		String text = new String(Base64.getDecoder().decode(std.toString()), StandardCharsets.UTF_8);
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				send(exchange, 200, "image/png", placeholderPng(path));
			} else if (path.startsWith("/apk/")) {
				serveApk(exchange);
			} else if (path.startsWith("/files/") && files.containsKey(path)) {
				send(exchange, 200, "application/octet-stream", files.get(path));
			} else if ("POST".equals(exchange.getRequestMethod())) {
				byte[] body = exchange.getRequestBody().readAllBytes();
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				JSONObject reply = type != null && type.startsWith("multipart/")
						? upload(path.substring(1), type, body)
						: dispatch(formField(new String(body, StandardCharsets.UTF_8), "key"));
				send(exchange, 200, "application/json;charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private synchronized JSONObject dispatch(String key) {
		if (key == null) {
			return Reply.fail("缺少参数");
		}
		Map<String, String> params = decodeKey(key);
		Handler handler = codes.get(params.get("yunyoutype"));
		if (handler == null) {
			return Reply.fail("未知请求");
		}
		return handler.handle(new Request(this, params, new HashMap<String, String>()));
	}

	private synchronized JSONObject upload(String path, String type, byte[] body) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		Map<String, String> stored = new LinkedHashMap<String, String>();
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = headValue(head, "name");
			String fileName = headValue(head, "filename");
			if (fileName == null) {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				String served = "/files/" + (nextFile++) + "-" + fileName;
				files.put(served, content.getBytes(StandardCharsets.ISO_8859_1));
				stored.put(name, baseUrl() + served);
			}
		}
		Handler handler = codes.get(path);
		return handler == null ? Reply.fail("未知请求") : handler.handle(new Request(this, params, stored));
	}

	private static String headValue(String head, String name) {
		int at = head.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + name.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}

	private static String formField(String form, String field) {
		for (String pair : form.split("&")) {
			if (pair.startsWith(field + "=")) {
				return URLDecoder.decode(pair.substring(field.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private void serveApk(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		long length = Long.parseLong(query.getOrDefault("len", "1024"));
		long rate = Long.parseLong(query.getOrDefault("rate", "0"));
		long from = 0;
		long end = length - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		boolean partial = range != null && range.startsWith("bytes=");
		if (partial) {
			String[] bounds = range.substring(6).split("-", 2);
			from = Long.parseLong(bounds[0]);
			if (!bounds[1].isEmpty()) {
				end = Math.min(end, Long.parseLong(bounds[1]));
			}
		}
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (partial) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + end + "/" + length);
		}
		exchange.sendResponseHeaders(partial ? 206 : 200, end + 1 - from);
		byte[] chunk = new byte[rate > 0 ? (int) Math.max(1, Math.min(8192, rate / 10)) : 8192];
		try (OutputStream out = exchange.getResponseBody()) {
			for (long sent = from; sent <= end; ) {
				int n = (int) Math.min(chunk.length, end + 1 - sent);
				for (int i = 0; i < n; i++) {
					chunk[i] = (byte) ((sent + i) * 31);
				}
				out.write(chunk, 0, n);
				sent += n;
				if (rate > 0) {
					Thread.sleep(1000L * n / rate);
				}
			}
		} catch (IOException | InterruptedException clientLeft) {
			// the app paused or dropped the download
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A 32x32 PNG of one solid colour, the colour taken from the image's name. */
	private static byte[] placeholderPng(String name) {
		int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		for (int y = 0; y < 32; y++) {
			rows.write(0);
			for (int x = 0; x < 32; x++) {
				rows.write(rgb >> 16);
				rows.write(rgb >> 8 & 0xFF);
				rows.write(rgb & 0xFF);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(rows.toByteArray());
		deflater.finish();
		byte[] buf = new byte[8192];
		int len = deflater.deflate(buf);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", new byte[] {0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", java.util.Arrays.copyOf(buf, len));
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, data.length);
		out.writeBytes(t);
		out.writeBytes(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16 & 0xFF);
		out.write(v >>> 8 & 0xFF);
		out.write(v & 0xFF);
	}
}
