/*
 * Names the request-map key under which OpenApiFactory's proxy stores this parameter's argument;
 * it is read at runtime.
 */
package com.mitetia.open.sdk.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API参数名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ApiParam {
	String value();
}
