/*
 * Sends signed JSON POST requests through one pooled OkHttp client and returns the response text.
 * post first builds a name-sorted query map from the request's parameters plus appId, sessionId,
 * requestId, timestamp and accessToken. It then optionally DES-encrypts the body, signs the map
 * and body with the request's own sign key, and appends the result to the URL. Paths registered in
 * the static debug table go to their registered URL instead and skip encryption and decryption.
 * execute wraps post and unpacks the response envelope.
 */
package com.mitetia.open.sdk.client;

import com.mitetia.open.sdk.constant.OpenApiConstants;
import com.mitetia.open.sdk.exception.OpenApiClientException;
import com.mitetia.open.sdk.exception.OpenApiResponseException;
import com.mitetia.open.sdk.json.JsonKit;
import com.mitetia.open.sdk.kit.DesKit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OpenHttpClient {
	
	/**
	 * Always written into the query map, replacing any appId the caller supplied.
	 */
	private String appId;
	/** 消息体加密密Key */
	private String encryptKey;
	/** 消息体加密密Key算法 */
	private OpenApiConstants.EncryptAlgorithm encryptAlgorithm;
	/** 因为签名Key可能是有效期内随机Key,所以存储到ApiRequest中 */
	/** API请求签名Key */
	private String signKey;
	/** API请求签名算法 */
	private OpenApiConstants.SignAlgorithm signAlgorithm;
	
	
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	
	/**
	 * Keyed by the exact path from OpenApiRequest.getPath. Because it is static, a registration
	 * affects every instance.
	 */
	private static final Map<String, String> debugURLs = new HashMap<>();
	
	/** session id */
	private String sessionId = UUID.randomUUID().toString().replace("-", "");

	/** User Agent */
	private static final String ua="FORESEE OPEN-SDK 2.1.4";

	/** HTTP客户端 */
	private OkHttpClient client = new OkHttpClient()
			.newBuilder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(1, TimeUnit.MINUTES)
			.writeTimeout(1, TimeUnit.MINUTES)
			.connectionPool(new ConnectionPool(20, 1, TimeUnit.MINUTES))
			.retryOnConnectionFailure(true)
			.build();

	
	/**
	 * The sign key kept here is only returned by getSignKey. post signs with the key stored on
	 * each OpenApiRequest instead.
	 */
	public OpenHttpClient(String appId, String signKey, OpenApiConstants.SignAlgorithm signAlgorithm, String encryptKey, OpenApiConstants.EncryptAlgorithm encryptAlgorithm){
		this.appId = appId;
		this.encryptKey = encryptKey;
		this.encryptAlgorithm = encryptAlgorithm;

		// 安全:签名Key及算法管理
		this.signKey = signKey;
		this.signAlgorithm = signAlgorithm;
	}

	/**
	 * 请求接口.
	 * @param openApiRequest 请求参数
	 */
	public String post(OpenApiRequest openApiRequest) {
		Object requestObject = openApiRequest.getRequestObject();
		
		//请求消息体
		String requestData;
        // String bodies are sent verbatim, so JSON that is already serialized is not encoded a
        // second time. Any other object goes through JsonKit.
        if(requestObject instanceof String){
        	requestData = (String) requestObject;
        }else{
        	requestData = JsonKit.toString(requestObject);
        }

		// 组装公共参数
		TreeMap<String, Object> queryMap = genQueryMap(openApiRequest);
		String apiUrl = openApiRequest.getPath();
		String host = openApiRequest.getHost();
		String url = host + apiUrl;

		boolean isDebug = false;
		// 已登记调试URL的接口改用调试URL
		if (debugURLs.containsKey(apiUrl)) {
			isDebug = true;
			url = debugURLs.get(apiUrl);
		}

		// 消息体加密
		if (!isDebug && encryptKey!=null && encryptAlgorithm!=OpenApiConstants.EncryptAlgorithm.NONE) {
			if(encryptAlgorithm== OpenApiConstants.EncryptAlgorithm.DES){
				requestData= DesKit.encrypt(encryptKey, requestData);
			}else{
				throw new OpenApiClientException("未知的加密算法："+encryptAlgorithm);
			}
		}
		
		// 生成签名
		String queryString = OpenApiHelper.genQueryString(queryMap, openApiRequest.getSignKey(),signAlgorithm,requestData);
		url += (url.endsWith("?")? "": "?") + queryString;
		
		// 调用HTTP接口
		RequestBody body = RequestBody.create(JSON, requestData);

		Request request = new Request.Builder()
				.url(url)
				.addHeader("User-Agent", ua)
				.post(body)
				.build();
		// try-with-resources closes the response, which returns its connection to the pool.
		try (Response response = client.newCall(request).execute()) {
			String respText = response.body().string();
			// Any status other than exactly 200 throws, including other 2xx codes, and the body
			// already read is left out of the message.
			if (response.code() != 200) {
				throw new OpenApiClientException(String.format("%s 调用接口错误, http错误码%s", url, response.code()));
			}
			respText = respText.trim();
			// A reply that starts with '{' is treated as plain JSON and returned undecrypted, even
			// when an encryption key is configured.
			if(respText.startsWith("{")){
				return respText;
			}
			// 消息体解密
			if (!isDebug && encryptKey!=null && encryptAlgorithm!=OpenApiConstants.EncryptAlgorithm.NONE) {
				if(encryptAlgorithm== OpenApiConstants.EncryptAlgorithm.DES){
					respText = DesKit.decrypt(encryptKey, respText);
				}else{
					throw new OpenApiClientException("未知的加密算法："+encryptAlgorithm);
				}
			}
			return respText;
		} catch (IOException e) {
			throw new OpenApiClientException("调用接口异常", e);
		}
	}

	/**
	 * Copies the caller's parameters into a TreeMap so the keys iterate in sorted order. It then
	 * adds sessionId, requestId, timestamp and accessToken only where the caller left them out.
	 * requestId is new for each call, while sessionId stays fixed for the instance.
	 */
	private TreeMap<String, Object> genQueryMap(OpenApiRequest openApiRequest) {
		/* 请求UUID */
		String requestId = UUID.randomUUID().toString().replace("-", "");
		
		/* 调用方指定的URL参数 */
		Map<String, ?> givenQueryMap = openApiRequest.getQueryMap();
		
		/* 公共请求参数 */
		TreeMap<String, Object> queryMap = new TreeMap<>(givenQueryMap);
		
		/* 应用ID */
		queryMap.put("appId", appId);

		String sessionIdKey = "sessionId";
		String requestIdKey = "requestId";
		String timestampKey = "timestamp";
		String accessTokenKey = "accessToken";
		
		/* sessionId不可为空, 建议:不用修改 */
		if (!givenQueryMap.containsKey(sessionIdKey)) {
			queryMap.put(sessionIdKey, sessionId);
		}

		/* requestId不可为空 建议:不用修改 **/
		if (!givenQueryMap.containsKey(requestIdKey)) {
			queryMap.put(requestIdKey, requestId);
		}

		/* timestamp时间戳 */
		if (!givenQueryMap.containsKey(timestampKey)) {
			queryMap.put(timestampKey, String.valueOf(System.currentTimeMillis()));
		}

		/* 当前accessToken */
		if (!givenQueryMap.containsKey(accessTokenKey)) {
			// Stores null when the request carries no access token, as in
			// OpenApiClient.requestPublic calls.
			queryMap.put(accessTokenKey, openApiRequest.getAccessToken());
		}
		
		return queryMap;
	}

	/**
	 * Parses post's text as an OpenApiResponse and throws OpenApiResponseException with the head
	 * if it reports failure. Void.class returns null only after that check passes; any other class
	 * converts the body to cl.
	 */
	public <T> T execute(OpenApiRequest openApiRequest,Class<T> cl){
		String respText = post(openApiRequest);
		@SuppressWarnings("unchecked")
		OpenApiResponse<T> entireResponse = JsonKit.fromJson(respText, OpenApiResponse.class);
		if(entireResponse.isFailed()){
			throw new OpenApiResponseException("请求失败, "+entireResponse.getHead());
		}
		
		if(cl==Void.class){
			return null;
		}
		
		return entireResponse.getBody(cl);
	}
	
	public String getSignKey() {
		return signKey;
	}

	public OpenHttpClient setSignKey(String signKey) {
		this.signKey = signKey;
		return this;
	}

	/**
	 * 添加调试URL,请求该接口时改用调试URL 例如：
	 * <code>OpenHttpClient.addDebugURL("/Apis/oauthUri", "http://127.0.0.1:8082/oauthUri")</code>
	 * 
	 * @param path
	 *            API接口标识
	 * @param debugURL
	 *            API接口URL
	 */
	public static void addDebugURL(String path, String debugURL) {
		// Matching uses the path alone and ignores the host, so /Apis/oauthUri is redirected
		// whichever host the request names.
		debugURLs.put(path, debugURL);
	}

	/**
	 * 移除接口调试URL
	 * 
	 * @param path
	 *            API接口标识
	 */
	public static void removeDebugURL(String path) {
		debugURLs.remove(path);
	}
}
