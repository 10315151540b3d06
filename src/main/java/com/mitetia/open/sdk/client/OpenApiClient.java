package com.mitetia.open.sdk.client;

import com.mitetia.open.sdk.api.AccessTokenHelper;
import com.mitetia.open.sdk.auth.AuthHost;
import com.mitetia.open.sdk.auth.vo.AccessToken;
import com.mitetia.open.sdk.constant.OpenApiConstants;
import com.mitetia.open.sdk.json.JsonKit;
import com.google.common.base.Strings;

import java.net.URI;
import java.util.Map;

/**
 *   API调用辅助类
 *
 */
public class OpenApiClient {
	
	/**接口HTTP执行器*/
	private OpenHttpClient openHttpClient ;
	/**OpenApi工厂*/
	private OpenApiFactory openApiFactory;
	
	/**
	 * 构造器.
	 * @param appId  必填
	 * @param signKey  必填
	 */
	public OpenApiClient(String appId,String signKey) {
		// Every constructor takes the HTTP executor from the factory. requestPublic uses it
		// directly, while token calls also hand the factory to AccessTokenHelper.
		openApiFactory = new OpenApiFactory(appId, signKey);
		openHttpClient = openApiFactory.getOpenHttpClient();
	}
	
	/**
	 * 构造器.
	 * @param appId  必填
	 * @param signKey  必填
	 * @param encryptKey 选填
	 */
	public OpenApiClient(String appId,String signKey,String encryptKey){
		// Signing and encryption use the default algorithms here; encryptKey is optional and may
		// be null.
		openApiFactory = new OpenApiFactory(appId, signKey, OpenApiConstants.DEFAULT_SIGN_ALGORITHM, encryptKey, OpenApiConstants.DEFAULT_ENCRYPT_ALGORITHM);
		openHttpClient = openApiFactory.getOpenHttpClient();
	}
	
	/**
	 * 构造器.
	 * @param appId  必填
	 * @param signKey  必填
	 * @param signAlgorithm 必填
	 * @param encryptKey 选填
	 * @param encryptAlgorithm 选填
	 */
	public OpenApiClient(String appId,String signKey,OpenApiConstants.SignAlgorithm signAlgorithm,String encryptKey,OpenApiConstants.EncryptAlgorithm encryptAlgorithm){
		openApiFactory = new OpenApiFactory(appId, signKey, signAlgorithm, encryptKey, encryptAlgorithm);
		openHttpClient = openApiFactory.getOpenHttpClient();
	}
	
	protected OpenApiClient(OpenApiFactory openApiFactory) {
		this.openApiFactory = openApiFactory;
		openHttpClient = this.openApiFactory.getOpenHttpClient();
	}

	/**
	 * 平台无账号调用
	 * @param url 接口URL
	 * @param object 请求参数
	 */
	public String requestPublic(String url,Object object){
		String body = JsonKit.toString(object);
		return requestPublic(url, body);
	}
	
	/**
	 * 平台无账号调用
	 * @param url 接口URL
	 * @param body 请求参数(JSON)
	 */
	public String requestPublic(String url,String body){
		//POST request body
		OpenApiRequest openApiRequest = urlToApiRequest(url)
										.setRequestObject(body)
										.setSignKey(openHttpClient.getSignKey());
		// Public calls carry no access token and are signed with the client's own signKey.
		return openHttpClient.post(openApiRequest);
	}
	
	/**
	 * 应用账号调用
	 * @param url 接口URL
	 * @param object 请求参数
	 * @param providerAppId 业务应用ID
	 */
	public String requestApp(String url,Object object,String providerAppId){
		String body = JsonKit.toString(object);
		return requestApp(url,body,providerAppId);
	}
	
	/**
	 * 应用账号调用
	 * @param url 接口URL
	 * @param body 请求参数(JSON)
	 * @param providerAppId 业务应用ID
	 */
	public String requestApp(String url,String body,String providerAppId){
		
		//未设置认证主机时，使用当前URL的主机
		if(Strings.isNullOrEmpty(AuthHost.getAuthHost())){
			// The auth host is process-wide. The first token call made while it is empty sets it
			// to this URL's scheme and authority, and later calls to other hosts keep that value.
			OpenApiRequest openApiRequest = urlToApiRequest(url);
			AuthHost.setAuthHost(openApiRequest.getHost());
		}
		
		AccessToken accessToken = AccessTokenHelper.getAppAccessToken(openApiFactory,providerAppId);
		return requestByAccessToken(url,body,accessToken);
	}
	
	/**
	 * AccessToken类型调用(应用类型|个人账户类型)
	 * @param url 接口URL
	 * @param body 请求参数(JSON)
	 * @param accessToken AccessToken信息
	 */
	private String requestByAccessToken(String url,String body,AccessToken accessToken){
		// Token calls go to the provider app URL taken from the token, not to the host in url;
		// only the path and query of url are kept. They are signed with the token's random key
		// instead of the client signKey.
		OpenApiRequest openApiRequest = urlToApiRequest(url)
											.setHost(accessToken.getProviderAppURL())
											.setAccessToken(accessToken.getAccessToken())
											.setRequestObject(body)
											.setSignKey(accessToken.getRandomKey());
		return openHttpClient.post(openApiRequest);
	}
	
	/**
	 * 个人账户账号调用
	 * @param url 接口URL
	 * @param object 请求参数
	 * @param providerAppId 业务应用ID 
	 * @param userToken 用户凭证
	 */
	public String requestUser(String url,Object object,String providerAppId,String userToken){
		String body = JsonKit.toString(object);
		return requestUser(url,body,providerAppId,userToken);
	}
	
	/**
	 * 个人账户调用
	 * @param url 接口URL
	 * @param body 请求参数(JSON)
	 * @param providerAppId 业务应用ID
	 * @param userToken 用户凭证
	 */
	public String requestUser(String url,String body,String providerAppId,String userToken){
		//未设置认证主机时，使用当前URL的主机
		if(Strings.isNullOrEmpty(AuthHost.getAuthHost())){
			OpenApiRequest openApiRequest = urlToApiRequest(url);
			AuthHost.setAuthHost(openApiRequest.getHost());
		}
		
		AccessToken accessToken = AccessTokenHelper.getUserAccessToken(openApiFactory, providerAppId, userToken);
		return requestByAccessToken(url,body,accessToken);
	}
	
	/**
	 * URL转ApiRequest
	 * @param url 接口URL
	 */
	private OpenApiRequest urlToApiRequest(String url){
		URI uri = OpenApiHelper.getUri(url);
		String path = uri.getPath();
		String baseUrl = uri.getScheme() + "://" + uri.getAuthority();
		String query = uri.getQuery();
		Map<String, String> map = OpenApiHelper.queryStringToMap(query);
		
		return new OpenApiRequest(path)
						.setHost(baseUrl)
						.setQueryMap(map);
	}
}
