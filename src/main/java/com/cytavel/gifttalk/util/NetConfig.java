/*
 * Shared network constants: a debug switch, connect and read timeouts in milliseconds, and the
 * response cache's name and 10 MiB size.
 */
package com.cytavel.gifttalk.util;

public class NetConfig {
    public static final boolean DEBUG = true;

    /*
     * Network settings
     */
    public static final int HTTP_CONNECT_TIMEOUT = 10 * 1000;
    public static final int HTTP_READ_TIMEOUT = 1 * 1000;
    public static final String RESPONSE_CACHE = "net_response";
    public static final int RESPONSE_CACHE_SIZE = 10 * 1024 * 1024; // bytes
}
