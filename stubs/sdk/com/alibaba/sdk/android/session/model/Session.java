// Stand-in for the TAE SDK's Session (com.alibaba.sdk.android.session.model): a signed-in Taobao session.
package com.alibaba.sdk.android.session.model;

public class Session {
}
