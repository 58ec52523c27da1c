package com.taobao.wireless.security.sdk.a;

import com.taobao.wireless.security.sdk.IComponent;

/**
 * Api组件的声明。
 */
public interface ApiComponent extends IComponent {
}
