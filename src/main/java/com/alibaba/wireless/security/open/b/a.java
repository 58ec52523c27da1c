/*
 * Marker interface that extends IComponent and declares no members of its own.
 */
package com.alibaba.wireless.security.open.b;

import com.alibaba.wireless.security.open.IComponent;

public interface a extends IComponent {
}
