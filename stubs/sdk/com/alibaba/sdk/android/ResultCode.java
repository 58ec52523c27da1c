// Stand-in for the TAE SDK's ResultCode (com.alibaba.sdk.android): the outcomes its services report.
package com.alibaba.sdk.android;

public class ResultCode {
    public static final ResultCode SUCCESS = new ResultCode(100, "success");
    public static final ResultCode SYSTEM_EXCEPTION = new ResultCode(101, "system exception");
    public static final ResultCode REFRESH_SID_EXCEPTION = new ResultCode(102, "session refresh failed");
    public static final ResultCode USER_LOGOUT = new ResultCode(103, "user logged out");
    public static final ResultCode ALREADY_LOGOUT = new ResultCode(104, "already logged out");
    public static final ResultCode TRADE_NOT_PAID = new ResultCode(105, "order not paid");

    public final int code;
    public final String message;

    private ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
