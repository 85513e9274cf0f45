/*
 * Runtime annotation for fields that carries a column name, which defaults to an empty string.
 */
package com.norrifen.common.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表列注解 <br>
 * 如果未定义name，则按类型的字段名来做为列名
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";
}
