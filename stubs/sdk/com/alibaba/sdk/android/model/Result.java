// Stand-in for the TAE SDK's Result (com.alibaba.sdk.android.model): code 1 is success.
package com.alibaba.sdk.android.model;

public class Result {
    public int code;
    public Object data;
}
