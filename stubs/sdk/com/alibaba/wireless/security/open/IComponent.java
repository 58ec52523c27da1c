// Stand-in for the Alibaba security SDK's IComponent (com.alibaba.wireless.security.open): a marker of its components.
package com.alibaba.wireless.security.open;

public interface IComponent {
}
