// Stand-in for a component adapter of the Taobao security SDK (com.taobao.wireless.security.adapter.i.a);
// the tree's com.alibaba.wireless.security.open components create one. It holds nothing.
package com.taobao.wireless.security.adapter.i;

public class a {
    public a() {
    }
}
