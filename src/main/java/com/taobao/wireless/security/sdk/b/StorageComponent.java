package com.taobao.wireless.security.sdk.b;

import com.taobao.wireless.security.sdk.IComponent;

/**
 * 存储功能组件的声明
 */
public interface StorageComponent extends IComponent {

}
