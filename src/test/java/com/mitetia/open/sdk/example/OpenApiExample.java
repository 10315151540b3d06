/*
 * Command-line demo that always calls requestPublic, then requestApp when a providerAppId is given
 * and requestUser when a userToken follows, printing the raw results.
 */
package com.mitetia.open.sdk.example;

import com.mitetia.open.sdk.client.OpenApiClient;

/**
 * 调用示例: OpenApiExample &lt;apiUrl&gt; &lt;jsonBody&gt; [providerAppId [userToken]]
 *
 */
public class OpenApiExample {

	public static void main(String[] args) {
		OpenApiClient client = new OpenApiClient("app1", "signKey1", "encKey01");
		// Fewer than two arguments throws ArrayIndexOutOfBoundsException.
		System.out.println("requestPublic: " + client.requestPublic(args[0], args[1]));
		if (args.length > 2) {
			System.out.println("requestApp: " + client.requestApp(args[0], args[1], args[2]));
		}
		if (args.length > 3) {
			System.out.println("requestUser: " + client.requestUser(args[0], args[1], args[2], args[3]));
		}
	}
}
