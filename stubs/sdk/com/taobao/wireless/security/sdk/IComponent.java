// Stand-in for the Taobao security SDK's IComponent (com.taobao.wireless.security.sdk): a marker of its components.
package com.taobao.wireless.security.sdk;

public interface IComponent {
}
