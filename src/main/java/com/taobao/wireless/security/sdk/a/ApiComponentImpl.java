package com.taobao.wireless.security.sdk.a;

/**
 * Api组件的实现
 */
public final class ApiComponentImpl implements ApiComponent {
}
