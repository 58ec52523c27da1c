/*
 * Reads and writes fields by name through reflection, making them accessible first so private
 * fields work too. Lookups use getDeclaredField, so only fields declared on clazz itself, not
 * inherited ones, are found.
 */
package com.cydanix.foundation.util;

import java.lang.reflect.Field;

public class Reflect {


    public static <T> void setFieldValue(Class<T> clazz, String fieldName, T instance, Object setter) throws Exception {
        Field fd = clazz.getDeclaredField(fieldName);
        fd.setAccessible(true);
        fd.set(instance, setter);
    }

    @SuppressWarnings("unchecked")
    public static <T, F> F getFieldValue(Class<T> clazz, String fieldName, T instance) throws Exception {
        Field fd = clazz.getDeclaredField(fieldName);
        fd.setAccessible(true);
        F value = (F) fd.get(instance);
        // Primitive fields come back boxed, and a null value passes through as null.
        if (fd.getType().isPrimitive() || fd.getType().isInstance(value)) {
            return value;
        }
        if (value != null) {
            throw new RuntimeException("Cannot retrieve value from instance: cannot cast [" + value.getClass().getName() + "] to [" + fd.getType().getName() + "]");
        } else {
            return null;
        }
    }

}
