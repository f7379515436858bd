package com.welmerex.sprite.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a component method script may call, under jsFunctionName (see FHJScriptInstance.callNative). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavaScriptMethod {

	/**
	 * Runtime retention keeps this name readable by reflection when script calls.
	 */
	String jsFunctionName();
}
