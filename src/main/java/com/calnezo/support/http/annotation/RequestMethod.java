/*
 * Declares a runtime annotation for types and methods holding one string value, which is "GET"
 * when omitted.
 */
package com.calnezo.support.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface RequestMethod {
     String value() default "GET";   
}
