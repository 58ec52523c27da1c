// Stand-in for the TAE SDK's Environment (com.alibaba.sdk.android): the server environment, named in config keys.
package com.alibaba.sdk.android;

public enum Environment {
    ONLINE, SANDBOX
}
