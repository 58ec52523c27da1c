package com.cytavel.gifttalk;

public final class Manifest {

    public static final class permission {

        private static final String PREFIX = "com.dantang.android";
        public static final String JPUSH_MESSAGE = PREFIX + ".permission.JPUSH_MESSAGE";
    }
}
