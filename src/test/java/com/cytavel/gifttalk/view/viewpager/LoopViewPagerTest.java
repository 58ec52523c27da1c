/*
 * Checks that a LoopViewPager over a four-page adapter shows new content after the adapter's data
 * changes. The adapter returns POSITION_NONE for every page, so notifyDataSetChanged makes the
 * pager destroy and rebuild its pages. The test changes the text at position 1 while that page is
 * shown and expects the rebuilt "x" page, read through HomeTabTest.shownPage.
 */
package com.cytavel.gifttalk.view.viewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.cytavel.gifttalk.HomeTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopViewPagerTest {

    @Test
    public void aPageTheRealAdapterMakesAnewAfterAChangeIsShownAnew() {
        final List<String> texts = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return texts.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE; // as the app's BannerAdapter: every page made anew
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(texts.get(position));
                // instantiateItem must add the view itself; isViewFromObject then matches the
                // returned object against the pager's children by identity.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoopViewPager pager = new LoopViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        // Jumps to position 1 without animation, and the looper is idled so the pages are built
        // before they are read.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b", shownText(pager));

        // Only the backing list changes here; the shown page still says "b" until
        // notifyDataSetChanged and the idle that follows.
        texts.set(1, "x");
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x", shownText(pager));
    }

    private static String shownText(ViewGroup pager) {
        return ((TextView) HomeTabTest.shownPage(pager)).getText().toString();
    }
}
