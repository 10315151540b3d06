/*
 * 开放平台替身: a stand-in for the open platform (its auth host and the provider apps' gateway),
 * for the tests and the README's example. Plain JDK and Gson only, none of the SDK's classes,
 * so that it checks the SDK's signing and encryption independently.
 */
package openplatform;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class OpenPlatformStub {

	/** appId -> {appId, signKey[, encryptKey]} */
	private final Map<String, String[]> apps = new HashMap<>();
	/** accessToken -> {appId, randomKey, providerAppId, userToken} */
	private final Map<String, String[]> tokens = new HashMap<>();
	private final Gson gson = new Gson();
	private final HttpServer server;

	/**
	 * @param port 0 = free port
	 * @param apps appId:signKey[:encryptKey]
	 */
	public OpenPlatformStub(int port, String... apps) throws IOException {
		for (String app : apps) {
			String[] parts = app.split(":");
			this.apps.put(parts[0], parts);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new OpenPlatformStub(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length)).getUrl());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] app = null;
		Map<String, Object> head = new LinkedHashMap<>();
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("head", head);
		try {
			TreeMap<String, String> query = new TreeMap<>();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
				int index = pair.indexOf('=');
				query.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
			}
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);

			app = apps.get(query.get("appId"));
			check(app != null, "4001", "unknown appId");
			String key = app[1];
			String[] token = null;
			if (query.containsKey("accessToken")) {
				token = tokens.get(query.get("accessToken"));
				check(token != null && token[0].equals(app[0]), "4002", "invalid accessToken");
				key = token[1];
			}
			String sign = query.remove("sign");
			String algorithm = sign == null ? "NONE" : sign.length() == 32 ? "MD5" : "SHA-256";
			if (sign != null) {
				StringBuilder text = new StringBuilder();
				query.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
				text.append(body).append(key);
				check(hex(MessageDigest.getInstance(algorithm).digest(text.toString().getBytes(StandardCharsets.UTF_8))).equals(sign), "4003", "bad sign");
			}
			String json = app.length > 2 ? des(Cipher.DECRYPT_MODE, app[2], body) : body;
			Map<?, ?> request = gson.fromJson(json, Map.class);

			String path = exchange.getRequestURI().getPath();
			Map<String, Object> result = new LinkedHashMap<>();
			if (path.equals("/accessToken/getByApp") || path.equals("/accessToken/getByUserToken")) {
				String providerAppId = (String) request.get("providerAppId");
				boolean byUser = path.endsWith("getByUserToken");
				String userToken = byUser ? (String) request.get("userToken") : null;
				check(providerAppId != null && !providerAppId.isEmpty(), "4004", "providerAppId is empty");
				check(!byUser || userToken != null && !userToken.isEmpty(), "4005", "userToken is empty");
				String accessToken = UUID.randomUUID().toString().replace("-", "");
				String randomKey = UUID.randomUUID().toString().substring(0, 8);
				tokens.put(accessToken, new String[] { app[0], randomKey, providerAppId, userToken });
				result.put("accessToken", accessToken);
				result.put("randomKey", randomKey);
				result.put("providerAppURL", getUrl());
			} else {
				result.put("path", path);
				result.put("appId", app[0]);
				result.put("signAlgorithm", algorithm);
				result.put("providerAppId", token == null ? null : token[2]);
				result.put("userToken", token == null ? null : token[3]);
				result.put("query", query);
				result.put("request", request);
			}
			head.put("errorCode", "0");
			head.put("errorMsg", "ok");
			answer.put("body", result);
		} catch (Exception e) {
			head.put("errorCode", e instanceof Failure ? ((Failure) e).code : "5000");
			head.put("errorMsg", String.valueOf(e.getMessage()));
		}
		String text = gson.toJson(answer);
		try {
			text = app != null && app.length > 2 ? des(Cipher.ENCRYPT_MODE, app[2], text) : text;
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static class Failure extends RuntimeException {
		final String code;

		Failure(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static void check(boolean condition, String code, String message) {
		if (!condition) {
			throw new Failure(code, message);
		}
	}

	private static String des(int mode, String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
