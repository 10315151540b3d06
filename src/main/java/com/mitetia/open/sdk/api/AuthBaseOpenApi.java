package com.mitetia.open.sdk.api;

/**
 * 认证主机提供的API
 */
public interface AuthBaseOpenApi {
}
