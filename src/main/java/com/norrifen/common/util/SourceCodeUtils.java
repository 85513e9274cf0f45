/*
 * Builds Java source text for a toString() method from a class's fields found by reflection.
 * generateClassToString wraps the body from generateClassDescription in an @Override method
 * declaration. generateClassDescription produces one chained StringBuffer append expression, with
 * each fragment wrapped by getAppendStr. Lines in the output end with "\r". SrcConfiguration is a
 * small holder for a source folder path with a chainable setter.
 */
package com.norrifen.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * VO源码常用方法类
 * 
 * 
 */
public final class SourceCodeUtils
{

    private static final String SPLIT = "\"";

    private static final String EQUAL = "=";

    private static final String BRACKET = ")";

    private SourceCodeUtils()
    {
    }

    /**
     * 【大功能描述】生成toString方法
     * 
     * @param clazz
     *            Class
     * @return String
     */
    public static String generateClassToString(Class< ? > clazz)
    {
        // The method text is assembled with "\r" line endings and no indentation.
        StringBuffer result = new StringBuffer();
        result.append("@Override\r");
        result.append("public String toString()\r");
        result.append("{\r");
        result.append("return ");
        result.append(generateClassDescription(clazz));
        result.append("\r}");
        return result.toString();
    }

    /**
     * 【大功能描述】生成toString方法中的类型信息
     * 
     * @param clazz
     *            Class
     * @return String
     */
    public static String generateClassDescription(Class< ? > clazz)
    {
        StringBuffer result = new StringBuffer();
        result.append("new StringBuffer()");
        result.append(getAppendStr(SPLIT + clazz.getSimpleName() + SPLIT));
        result.append(getAppendStr("\"[\""));
        // The field list comes from ReflectUtils. If it returns null, the output lists no fields:
        // for a class Foo it reads new
        // StringBuffer().append("Foo").append("[").append("]").toString();
        Field[] fields = ReflectUtils.getFieldsIncludeInheritable(clazz);
        
        if (fields == null)
        {
            result.append(getAppendStr("\"]\""));
            result.append(".toString();");
            return result.toString();
        }
        Field tempField = null;
        // Adds a comma only between fields that pass the filter, so there is no leading or
        // trailing comma. For fields a and b the output contains
        // .append("a=").append(a).append(",").append("b=").append(b).
        boolean first = true;
        for (int i = 0; i < fields.length; i++)
        {
            tempField = fields[i];
            if (tempField == null)
            {
                continue;
            }
            
            int modifiers = tempField.getModifiers();
            // Static and final fields are left out of the output entirely.
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers))
            {
                continue;
            }
            
            String fieldName = tempField.getName();
            if (!first)
            {
                result.append(getAppendStr("\",\""));
            }
            first = false;
            result.append(getAppendStr(SPLIT + fieldName + EQUAL + SPLIT));
            // The field name is emitted without quotes, so the generated code reads the field's
            // value.
            result.append(getAppendStr(fieldName));
        }
        result.append(getAppendStr("\"]\""));
        result.append(".toString();");
        return result.toString();
    }

    /**
     * 【大功能描述】生成append字符串
     * 
     * @param appendContent
     *            String
     * @return String
     */
    private static String getAppendStr(String appendContent)
    {
        StringBuffer result = new StringBuffer();
        // Wraps the given text as ".append(text)". Callers must pass string literals already
        // quoted, or a bare expression.
        result.append(".append").append("(").append(appendContent).append(BRACKET);
        return result.toString();
    }

    /**
     * 【大功能简述】源码配置信息<br/>
     */
    public static class SrcConfiguration
    {

        private String sourceFolder;
        
        public String getSourceFolder()
        {
            return sourceFolder;
        }

        /**
         * Returns this so that calls can be chained.
         */
        public SrcConfiguration setSourceFolder(String sourceFolder)
        {
            this.sourceFolder = sourceFolder;
            return this;
        }

    }

}
