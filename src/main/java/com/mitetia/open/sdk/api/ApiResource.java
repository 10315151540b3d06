/*
 * Supplies the first path segment, so proxied calls go to /value/methodName; getOpenApi needs it
 * on the interface.
 */
package com.mitetia.open.sdk.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API资源路径
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiResource {
	String value();
}
