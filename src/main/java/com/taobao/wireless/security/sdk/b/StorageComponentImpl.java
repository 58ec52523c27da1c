package com.taobao.wireless.security.sdk.b;

/**
 * 存储功能组件的实现
 */
public final class StorageComponentImpl implements StorageComponent {
}
