package com.cytavel.gifttalk;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test host (robolectric.properties names it and its TabSpec): Android's own TabHost code. Robolectric's default
 * shadows add the tab views to the TabHost itself instead of its TabWidget, where MainActivity looks them up (the
 * profile tab's unread marker, its identity icon) and where a tap on a tab is heard.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
