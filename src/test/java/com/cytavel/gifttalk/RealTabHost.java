package com.cytavel.gifttalk;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test helper (registered in robolectric.properties): lets TabHost and its TabSpec run their own code.
 * Robolectric's default shadows add the tab indicators to the TabHost instead of its TabWidget, so a tab could
 * not be clicked and the TabWidget stayed empty; these shadows implement nothing, so Android does the work.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
