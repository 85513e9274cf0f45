/*
 * Runtime field annotation with an optional column name, empty by default, and a sequence flag,
 * false by default.
 */
package com.norrifen.common.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键列注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
	String columnName() default "";
	
	boolean sequence() default false;
}
