// Stand-in for the TAE SDK's LoginContext (com.alibaba.sdk.android.login.impl): the services the login tasks use.
package com.alibaba.sdk.android.login.impl;

import com.alibaba.sdk.android.executor.ExecutorService;
import com.alibaba.sdk.android.session.CredentialService;

public class LoginContext {
    public static CredentialService credentialService = new CredentialService();
    public static ExecutorService executorService = new ExecutorService();
}
