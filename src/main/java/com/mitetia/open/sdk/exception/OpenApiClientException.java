/*
 * Unchecked error for client-side failures such as bad URLs, signing errors or DES errors.
 */
package com.mitetia.open.sdk.exception;

/**
 * 客户端调用异常
 */
public class OpenApiClientException extends RuntimeException {

	public OpenApiClientException(String message) {
		super(message);
	}

	public OpenApiClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
