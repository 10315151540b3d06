/*
 * Turns auth-host API interfaces into dynamic proxies whose calls become signed requests. Every
 * proxy this factory makes shares the one OpenHttpClient built from the constructor's credentials
 * and algorithms. A proxied call collects its @ApiParam arguments into a map. It targets
 * /resource/methodName on the AuthHost value current at call time, and passes the method's return
 * type to the client.
 */
package com.mitetia.open.sdk.client;

import com.mitetia.open.sdk.api.ApiParam;
import com.mitetia.open.sdk.api.ApiResource;
import com.mitetia.open.sdk.api.AuthBaseOpenApi;
import com.mitetia.open.sdk.auth.AuthHost;
import com.mitetia.open.sdk.constant.OpenApiConstants;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * OpenApi工厂
 *
 */
public class OpenApiFactory {

	/**接口HTTP执行器*/
	private OpenHttpClient openHttpClient;

	/**
	 * 构造器, 默认签名算法, 不加密.
	 * @param appId  必填
	 * @param signKey  必填
	 */
	public OpenApiFactory(String appId, String signKey) {
		this(appId, signKey, OpenApiConstants.DEFAULT_SIGN_ALGORITHM, null, null);
	}

	public OpenApiFactory(String appId, String signKey, OpenApiConstants.SignAlgorithm signAlgorithm, String encryptKey, OpenApiConstants.EncryptAlgorithm encryptAlgorithm) {
		openHttpClient = new OpenHttpClient(appId, signKey, signAlgorithm, encryptKey, encryptAlgorithm);
	}

	public OpenHttpClient getOpenHttpClient() {
		return openHttpClient;
	}

	/**
	 * 认证主机API代理: 调用 /资源/方法名, 参数按@ApiParam组装为消息体
	 * @param type API接口
	 */
	public <T extends AuthBaseOpenApi> T getOpenApi(Class<T> type) {
		// Read once per getOpenApi call; an interface lacking @ApiResource throws
		// NullPointerException here.
		String resource = type.getAnnotation(ApiResource.class).value();
		Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (instance, method, args) -> {
			Map<String, Object> params = new HashMap<>();
			Annotation[][] annotations = method.getParameterAnnotations();
			// For a no-argument method args is null, but annotations is then empty, so args is
			// never indexed. Parameters without @ApiParam are skipped, and a repeated name keeps
			// the later argument.
			for (int i = 0; i < annotations.length; i++) {
				for (Annotation annotation : annotations[i]) {
					if (annotation instanceof ApiParam) {
						params.put(((ApiParam) annotation).value(), args[i]);
					}
				}
			}
			// E.g. resource accessToken and method getByApp give /accessToken/getByApp.
			OpenApiRequest openApiRequest = new OpenApiRequest("/" + resource + "/" + method.getName())
					.setHost(AuthHost.getAuthHost())
					.setRequestObject(params)
					.setSignKey(openHttpClient.getSignKey());
			return openHttpClient.execute(openApiRequest, method.getReturnType());
		});
		return type.cast(proxy);
	}
}
