/*
 * Static, process-wide auth host base URL; OpenApiFactory proxies read it on every call.
 */
package com.mitetia.open.sdk.auth;

/**
 * 认证主机BASE_URL
 */
public class AuthHost {

	private static String authHost;

	public static String getAuthHost() {
		return authHost;
	}

	public static void setAuthHost(String authHost) {
		AuthHost.authHost = authHost;
	}
}
