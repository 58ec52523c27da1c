// Stand-in for the Alibaba security SDK's SecException (com.alibaba.wireless.security.open): an error code.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    private static final long serialVersionUID = 1L;

    public SecException(int errorCode) {
        super("security error " + errorCode);
    }
}
