package com.norrifen.common.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Element reference mapper between the Application to the DTO fields.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ElementRef {

    // Name of the XML element referenced by the annotated field, read at runtime.
    public String name();
}
