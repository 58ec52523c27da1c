package com.cytavel.gifttalk;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test helper (named in robolectric.properties): lets TabHost and its TabSpec run their own code, as on a device.
 * Robolectric's ShadowTabHost keeps the tabs in a list of its own and never puts their indicators on the
 * TabWidget, so a tab could not be tapped nor looked up (MainActivity's unread-counter tab) under the host.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
