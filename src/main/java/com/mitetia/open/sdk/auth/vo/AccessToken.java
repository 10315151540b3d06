/*
 * Token, signing random key and provider app URL returned by the access-token calls; it has
 * getters only and no setters.
 */
package com.mitetia.open.sdk.auth.vo;

/**
 * 访问令牌
 */
public class AccessToken {
	/** 访问令牌*/
	private String accessToken;
	/** 签名随机Key*/
	private String randomKey;
	/** 业务应用URL*/
	private String providerAppURL;

	public String getAccessToken() {
		return accessToken;
	}

	public String getRandomKey() {
		return randomKey;
	}

	public String getProviderAppURL() {
		return providerAppURL;
	}
}
