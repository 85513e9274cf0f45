package com.norrifen.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具类
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * The declared fields of the class and of each superclass (Object excluded), one array per
     * class, the class itself first.
     */
    public static List<Field[]> getDeclaredFieldsIncludeInherit(Class<?> clazz) {
        List<Field[]> list = new ArrayList<Field[]>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            list.add(c.getDeclaredFields());
        }
        return list;
    }

    /**
     * The same fields as getDeclaredFieldsIncludeInherit, in one array.
     */
    public static Field[] getFieldsIncludeInheritable(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field[] array : getDeclaredFieldsIncludeInherit(clazz)) {
            for (Field field : array) {
                fields.add(field);
            }
        }
        return fields.toArray(new Field[fields.size()]);
    }

    /**
     * The public getter of the field: get + name, or is + name for a boolean. The first letter is
     * upper-cased unless the second one already is, so field vCode has getvCode and field name has
     * getName.
     */
    public static Method getGetter(Field field) {
        Class<?> clazz = field.getDeclaringClass();
        String suffix = accessorSuffix(field.getName());
        if (field.getType() == boolean.class) {
            try {
                return clazz.getMethod("is" + suffix);
            } catch (NoSuchMethodException e) {
                // falls back to get + name
            }
        }
        try {
            return clazz.getMethod("get" + suffix);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no getter for field " + field.getName() + " of " + clazz.getName(), e);
        }
    }

    /**
     * The public setter of the field: set + name (named as in getGetter), taking the field's type.
     */
    public static Method getSetter(Field field) {
        Class<?> clazz = field.getDeclaringClass();
        try {
            return clazz.getMethod("set" + accessorSuffix(field.getName()), field.getType());
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no setter for field " + field.getName() + " of " + clazz.getName(), e);
        }
    }

    /**
     * The value of the named field (declared on the object's class or a superclass).
     */
    public static Object getValue(Object obj, String fieldName) {
        Field field = findField(obj.getClass(), fieldName);
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Sets the named field (declared on the object's class or a superclass).
     */
    public static void setValue(Object obj, String fieldName, Object value) {
        Field field = findField(obj.getClass(), fieldName);
        try {
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Primitive types and their wrappers (String is not one of them).
     */
    public static boolean isPrimitiveType(Class<?> type) {
        return type.isPrimitive() || type == Boolean.class || type == Character.class || type == Byte.class
                || type == Short.class || type == Integer.class || type == Long.class || type == Float.class
                || type == Double.class;
    }

    public static boolean isBooleanType(Class<?> type) {
        return type == boolean.class || type == Boolean.class;
    }

    public static boolean isCharType(Class<?> type) {
        return type == char.class || type == Character.class;
    }

    public static boolean isByteType(Class<?> type) {
        return type == byte.class || type == Byte.class;
    }

    public static boolean isShortType(Class<?> type) {
        return type == short.class || type == Short.class;
    }

    public static boolean isIntegerType(Class<?> type) {
        return type == int.class || type == Integer.class;
    }

    public static boolean isLongType(Class<?> type) {
        return type == long.class || type == Long.class;
    }

    public static boolean isFloatType(Class<?> type) {
        return type == float.class || type == Float.class;
    }

    public static boolean isDoubleType(Class<?> type) {
        return type == double.class || type == Double.class;
    }

    private static String accessorSuffix(String name) {
        if (name.length() > 1 && Character.isUpperCase(name.charAt(1))) {
            return name;
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // looks in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + fieldName + " in " + clazz.getName());
    }
}
