/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.cytavel.dantang.res;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dantang.android.permission.JPUSH_MESSAGE";
    }
}
