/*
 * The constructor creates an adapter instance but keeps no reference to it.
 */
package com.alibaba.wireless.security.open.c;

public final class b implements a {
    public b() {
        new com.taobao.wireless.security.adapter.i.a();
    }
}
