/*
 * Carries one API call's path, host, query parameters, body, access token, sign key and encryption
 * key. The setters are chained, and each returns the same instance. The body and query map getters
 * substitute defaults when nothing was set, so readers never receive null from them.
 */
package com.mitetia.open.sdk.client;

import java.util.Collections;
import java.util.Map;

/**
 * API请求参数载体
 *
 */
public class OpenApiRequest {
	/** 接口PATH*/
	private String path;
	/** 访问令牌*/
	private String accessToken;
	/** 请求URL参数*/
	private Map<String, ?> queryMap;
	/** 请求消息体参数*/
	private Object requestObject;
	/** 请求签名密钥*/
	private String signKey;
	/** 消息体加密密钥*/
	private String encryptionKey;
	/** 接口BASE_URL*/
	private String host;
	
	public OpenApiRequest(String path){
		this.path = path;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	public Object getRequestObject() {
		// An unset body is reported as the JSON text "{}". OpenHttpClient.post sends String bodies
		// as they are, so it transmits an empty JSON object.
		return requestObject==null?"{}":requestObject;
	}

	
	public String getSignKey() {
		return signKey;
	}

	public OpenApiRequest setSignKey(String signKey) {
		this.signKey = signKey;
		return this;
	}
	
	public String getEncryptionKey() {
		return encryptionKey;
	}

	public OpenApiRequest setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
		return this;
	}

	public OpenApiRequest setAccessToken(String accessToken) {
		this.accessToken = accessToken;
		return this;
	}

	public OpenApiRequest setRequestObject(Object requestObject) {
		this.requestObject = requestObject;
		return this;
	}

	public String getHost() {
		return host;
	}

	public OpenApiRequest setHost(String host) {
		this.host = host;
		return this;
	}

	public Map<String, ?> getQueryMap() {
		// Falls back to an immutable empty map, so callers can copy or query it without a null
		// check.
		return queryMap!=null?queryMap:Collections.emptyMap();
	}
	public OpenApiRequest setQueryMap(Map<String, ?> queryMap) {
		this.queryMap = queryMap;
		return this;
	}
}
