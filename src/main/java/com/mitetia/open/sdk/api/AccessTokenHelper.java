package com.mitetia.open.sdk.api;

import com.mitetia.open.sdk.auth.InternalAccessTokenApi;
import com.mitetia.open.sdk.auth.vo.AccessToken;
import com.mitetia.open.sdk.client.OpenApiFactory;

/**
 * AccessToken获取
 */
public class AccessTokenHelper {

	/**
	 * 应用账号AccessToken
	 * @param openApiFactory OpenApi工厂
	 * @param providerAppId 业务应用ID
	 */
	public static AccessToken getAppAccessToken(OpenApiFactory openApiFactory, String providerAppId) {
		// Each call builds a new proxy and fetches a fresh token from the auth host. Nothing is
		// cached here.
		return openApiFactory.getOpenApi(InternalAccessTokenApi.class).getByApp(providerAppId);
	}

	/**
	 * 个人账户AccessToken
	 * @param openApiFactory OpenApi工厂
	 * @param providerAppId 业务应用ID
	 * @param userToken 用户凭证
	 */
	public static AccessToken getUserAccessToken(OpenApiFactory openApiFactory, String providerAppId, String userToken) {
		return openApiFactory.getOpenApi(InternalAccessTokenApi.class).getByUserToken(userToken, providerAppId);
	}
}
