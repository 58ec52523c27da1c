// Stand-in for the TAE SDK's LoginResultData (com.alibaba.sdk.android.session.model): the answer of a sign-in.
package com.alibaba.sdk.android.session.model;

public class LoginResultData {
}
