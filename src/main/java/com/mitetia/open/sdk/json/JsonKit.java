/*
 * Serializes and parses JSON with one shared default Gson instance; Gson is thread-safe.
 */
package com.mitetia.open.sdk.json;

import com.google.gson.Gson;

/**
 * JSON工具
 */
public class JsonKit {

	private static final Gson gson = new Gson();

	public static String toString(Object object) {
		return gson.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
