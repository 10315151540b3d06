/*
 * Unchecked and message-only; the tests expect it when the platform rejects a call.
 */
package com.mitetia.open.sdk.exception;

/**
 * 接口返回失败异常
 */
public class OpenApiResponseException extends RuntimeException {

	public OpenApiResponseException(String message) {
		super(message);
	}
}
