package com.norrifen.common.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Element mapper for a field Application to the DTO fields.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Element {

    // XML element name mapped to the annotated field, kept for runtime reflection.
    public String name();
}
