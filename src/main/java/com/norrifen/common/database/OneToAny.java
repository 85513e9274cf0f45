package com.norrifen.common.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一对多或一对一关系注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface OneToAny {
	String sourceField() default "";//source field(when array, it is element's field)
	
	String target() default "";
	
	// Has no default, so every use must give targetField.
	String targetField();//target field
}
