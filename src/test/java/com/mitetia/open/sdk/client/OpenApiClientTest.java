/*
 * Integration tests run OpenApiClient against two local HTTP servers and assert on what the server
 * echoes back. That covers the sign algorithm, the decrypted request, the query parameters, and
 * the token's provider app and user token. AuthHost and the debug URL table are static state
 * shared across tests, so the tests set or reset them themselves.
 */
package com.mitetia.open.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitetia.open.sdk.auth.AuthHost;
import com.mitetia.open.sdk.constant.OpenApiConstants;
import com.mitetia.open.sdk.exception.OpenApiClientException;
import com.mitetia.open.sdk.exception.OpenApiResponseException;
import com.mitetia.open.sdk.json.JsonKit;
import com.mitetia.open.sdk.sdk.restdto.OutterResponse;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import openplatform.OpenPlatformStub;

public class OpenApiClientTest {

	private static final String BODY = "{\"orderNo\":\"A1\"}";
	private static OpenPlatformStub platform;
	private static OpenPlatformStub debugPlatform;
	private final OpenApiClient client = new OpenApiClient("app1", "signKey1", "encKey01");

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 picks a free port, and apps are appId:signKey[:encryptKey]. So app1 bodies are
		// DES-encrypted and app2 bodies are plain. debugPlatform knows app1 without a key, so it
		// accepts only plain bodies.
		platform = new OpenPlatformStub(0, "app1:signKey1:encKey01", "app2:signKey2");
		debugPlatform = new OpenPlatformStub(0, "app1:signKey1");
	}

	@AfterClass
	public static void stop() {
		platform.stop();
		debugPlatform.stop();
		AuthHost.setAuthHost(null);
	}

	/**
	 * Fails with the raw text as message unless the response reports success, then returns its
	 * body as a map.
	 */
	private static Map<?, ?> body(String text) {
		OutterResponse response = JsonKit.fromJson(text, OutterResponse.class);
		assertTrue(text, response.isSuccess());
		return response.getBody(Map.class);
	}

	@Test
	public void requestPublicEncryptsSignsAndKeepsQuery() {
		// The URL's own query parameters are expected to reach the server intact.
		Map<?, ?> body = body(client.requestPublic(platform.getUrl() + "/order/query?sessionId=s1&foo=bar", BODY));
		assertEquals("SHA-256", body.get("signAlgorithm"));
		assertEquals("A1", ((Map<?, ?>) body.get("request")).get("orderNo"));
		Map<?, ?> query = (Map<?, ?>) body.get("query");
		assertEquals("s1", query.get("sessionId"));
		assertEquals("bar", query.get("foo"));
	}

	@Test
	public void requestPublicMd5Plain() {
		// EncryptAlgorithm.NONE keeps the body plain despite the key, since app2 is registered
		// without one.
		OpenApiClient md5Client = new OpenApiClient("app2", "signKey2", OpenApiConstants.SignAlgorithm.MD5, "encKey01", OpenApiConstants.EncryptAlgorithm.NONE);
		Map<?, ?> body = body(md5Client.requestPublic(platform.getUrl() + "/order/query", BODY));
		// The server infers MD5 from a 32-character sign and SHA-256 otherwise.
		assertEquals("MD5", body.get("signAlgorithm"));
		assertEquals("app2", body.get("appId"));
		assertEquals("A1", ((Map<?, ?>) body.get("request")).get("orderNo"));
	}

	@Test
	public void requestAppUsesUrlHostAsAuthHost() {
		// Starting with no auth host, requestApp is expected to adopt the API URL's scheme, host
		// and port as AuthHost. It should fetch an app token there and send it as the accessToken
		// query parameter.
		AuthHost.setAuthHost(null);
		Map<?, ?> body = body(client.requestApp(platform.getUrl() + "/order/query", BODY, "prov1"));
		assertEquals(platform.getUrl(), AuthHost.getAuthHost());
		assertEquals("prov1", body.get("providerAppId"));
		assertNotNull(((Map<?, ?>) body.get("query")).get("accessToken"));
		assertEquals("A1", ((Map<?, ?>) body.get("request")).get("orderNo"));
	}

	@Test
	public void requestUserCarriesUserToken() {
		AuthHost.setAuthHost(platform.getUrl());
		Map<?, ?> body = body(client.requestUser(platform.getUrl() + "/order/query", BODY, "prov1", "user9"));
		assertEquals("user9", body.get("userToken"));
		assertEquals("prov1", body.get("providerAppId"));
		try {
			// The server rejects an empty userToken with code 4005, which is expected to surface
			// as OpenApiResponseException.
			client.requestUser(platform.getUrl() + "/order/query", BODY, "prov1", "");
			throw new AssertionError("empty userToken accepted");
		} catch (OpenApiResponseException expected) {
		}
	}

	@Test
	public void debugUrlSendsPlainBodyElsewhere() {
		OpenHttpClient.addDebugURL("/order/query", debugPlatform.getUrl() + "/debug/query");
		try {
			Map<?, ?> body = body(client.requestPublic(platform.getUrl() + "/order/query", BODY));
			assertEquals("/debug/query", body.get("path"));
			assertEquals("A1", ((Map<?, ?>) body.get("request")).get("orderNo"));
		} finally {
			// Removed in finally since the static table would otherwise redirect later tests.
			OpenHttpClient.removeDebugURL("/order/query");
		}
		assertEquals("/order/query", body(client.requestPublic(platform.getUrl() + "/order/query", BODY)).get("path"));
	}

	@Test
	public void clientErrors() {
		try {
			// '|' is not allowed in a URI, so a client-side OpenApiClientException is expected.
			client.requestPublic(platform.getUrl() + "/order|query", BODY);
			throw new AssertionError("malformed URL accepted");
		} catch (OpenApiClientException expected) {
		}
	}
}
