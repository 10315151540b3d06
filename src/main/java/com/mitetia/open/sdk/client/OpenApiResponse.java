package com.mitetia.open.sdk.client;

import com.mitetia.open.sdk.sdk.restdto.OutterResponse;

/**
 * API响应
 */
public class OpenApiResponse<T> extends OutterResponse {
}
