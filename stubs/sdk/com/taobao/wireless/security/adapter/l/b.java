// Stand-in for the Taobao security SDK's static key store interface (com.taobao.wireless.security.adapter.l.b);
// the tree's StaticKeyStore implements it.
package com.taobao.wireless.security.adapter.l;

import com.alibaba.wireless.security.open.SecException;

public interface b {
    int a(String key, byte[] data) throws SecException;

    boolean a(String key);

    byte[] a(int mode, String firstKey, String secondKey) throws SecException;

    byte[] a(int mode, String key, byte[] data) throws SecException;

    int b(String key);

    byte[] b(int mode, String key, byte[] data) throws SecException;
}
