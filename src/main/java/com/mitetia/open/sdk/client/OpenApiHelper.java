/*
 * Parses request URLs and builds signed query strings. A raw query splits into an undecoded map. A
 * key-sorted map becomes a URL-encoded query plus an optional lowercase hex digest sign over the
 * unencoded pairs, the body and the sign key. Parse and digest failures surface as the unchecked
 * OpenApiClientException.
 */
package com.mitetia.open.sdk.client;

import com.mitetia.open.sdk.constant.OpenApiConstants;
import com.mitetia.open.sdk.exception.OpenApiClientException;
import com.google.common.io.BaseEncoding;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * API请求辅助方法
 *
 */
public class OpenApiHelper {

	/**
	 * 解析URL
	 * @param url 接口URL
	 */
	public static URI getUri(String url) {
		try {
			return new URI(url);
		} catch (URISyntaxException e) {
			throw new OpenApiClientException("URL格式错误：" + url, e);
		}
	}

	/**
	 * URL参数转Map, 例如 a=1&amp;b=2
	 * @param query URL参数
	 */
	public static Map<String, String> queryStringToMap(String query) {
		Map<String, String> map = new HashMap<>();
		if (query == null) {
			return map;
		}
		// Values are not URL-decoded; a pair without '=' gets an empty value and a repeated key
		// keeps the last, so "a=1&b&a=3" gives {a=3, b=""}.
		for (String pair : query.split("&")) {
			int index = pair.indexOf('=');
			if (index < 0) {
				map.put(pair, "");
			} else {
				map.put(pair.substring(0, index), pair.substring(index + 1));
			}
		}
		return map;
	}

	/**
	 * 生成带签名的URL参数
	 * @param queryMap URL参数(按key排序)
	 * @param signKey 签名Key
	 * @param signAlgorithm 签名算法
	 * @param requestData 请求消息体
	 */
	public static String genQueryString(TreeMap<String, ?> queryMap, String signKey, OpenApiConstants.SignAlgorithm signAlgorithm, String requestData) {
		StringBuilder query = new StringBuilder();
		StringBuilder signText = new StringBuilder();
		try {
			for (Map.Entry<String, ?> entry : queryMap.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				// The query takes the encoded value but the signed text takes the raw one, so "x
				// y" appears as x+y in the URL yet is signed as x y.
				String value = entry.getValue().toString();
				String separator = query.length() == 0 ? "" : "&";
				query.append(separator).append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
				signText.append(separator).append(entry.getKey()).append('=').append(value);
			}
			// NONE ignores requestData and signKey and adds no sign.
			if (signAlgorithm == OpenApiConstants.SignAlgorithm.NONE) {
				return query.toString();
			}
			String algorithm = signAlgorithm == OpenApiConstants.SignAlgorithm.MD5 ? "MD5" : "SHA-256";
			// There are no separators: pairs a=1, body {} and key k sign the text "a=1{}k", and a
			// null body is appended as the text null.
			signText.append(requestData).append(signKey);
			byte[] digest = MessageDigest.getInstance(algorithm).digest(signText.toString().getBytes(StandardCharsets.UTF_8));
			// With no non-null pairs the result starts with "&sign=".
			return query.append("&sign=").append(BaseEncoding.base16().lowerCase().encode(digest)).toString();
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
			throw new OpenApiClientException("生成签名失败", e);
		}
	}
}
