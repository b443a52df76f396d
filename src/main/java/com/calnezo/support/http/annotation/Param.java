/*
 * Declares a runtime annotation for parameters with a required name and an optional default value,
 * which is "none" when omitted.
 */
package com.calnezo.support.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param { 

	public String name();

	public String defaultValue() default "none";
}
