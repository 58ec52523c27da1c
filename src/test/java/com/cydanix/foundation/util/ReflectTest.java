/*
 * Checks that Reflect.getFieldValue reads a private int field of an instance and hands it back
 * boxed, typed as Integer by the assignment.
 */
package com.cydanix.foundation.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReflectTest {

    private static class Counter {
        private int mCount = 3;
    }

    @Test
    public void readsAFieldOfPrimitiveType() throws Exception {
        Integer count = Reflect.getFieldValue(Counter.class, "mCount", new Counter());
        assertEquals(Integer.valueOf(3), count);
    }
}
