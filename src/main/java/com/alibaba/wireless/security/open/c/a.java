/*
 * Marker interface that extends IComponent and declares no members of its own.
 */
package com.alibaba.wireless.security.open.c;

import com.alibaba.wireless.security.open.IComponent;

public interface a extends IComponent {
}
