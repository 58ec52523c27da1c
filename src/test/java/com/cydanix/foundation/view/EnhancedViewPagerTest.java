/*
 * Checks that a page EnhancedViewPager first creates away from page 0 still gets a page width
 * measured from its view. Five pages 100 px wide each pass through applyPageMarginWorkaround as
 * they are made. The pager is set to page 3 before it is attached, so the first pages made
 * surround page 3.
 */
package com.cydanix.foundation.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnhancedViewPagerTest {

    @Test
    public void pagesFirstInstantiatedAwayFromTheFirstAreMeasured() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EnhancedViewPager pager = new EnhancedViewPager(activity, null);
        EnhancedViewPager.Adapter adapter = new EnhancedViewPager.Adapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                page.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
                applyPageMarginWorkaround(position, page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        adapter.setViewPager(pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(3); // as a pager restored to its fourth page
        activity.setContentView(pager);
        // Runs the main looper so the measure and layout that follow setContentView take place.
        shadowOf(Looper.getMainLooper()).idle();

        // The page's 100 px as a fraction of the pager's measured width, within 0.001; a pager 400
        // px wide would expect 0.25.
        assertEquals(100f / pager.getMeasuredWidth(), adapter.getPageWidth(3), 0.001f);
    }
}
