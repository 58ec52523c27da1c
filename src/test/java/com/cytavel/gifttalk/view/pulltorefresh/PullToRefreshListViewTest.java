/*
 * Checks that a PullToRefreshListView in PULL_FROM_START mode calls its refresh listener only for
 * a pull longer than the header, and not again until onRefreshComplete. pull sends one synthetic
 * gesture, then idles the main looper so any work the release posts runs before the count is read.
 */
package com.cytavel.gifttalk.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView mView;
    private int mRefreshes;

    /** Drags from y = 40 down by the given distance and lets go. */
    private void pull(float distance) {
        long down = SystemClock.uptimeMillis();
        // Down at 40, then moves to 60, to halfway and to the full distance, each event 16 ms
        // after the previous one; the up comes 100 ms after the down.
        float[] ys = {40, 40 + 20, 40 + distance / 2, 40 + distance};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 16L,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0);
            mView.dispatchTouchEvent(event);
            event.recycle();
        }
        MotionEvent up = MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100, 40 + distance, 0);
        mView.dispatchTouchEvent(up);
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPullPastTheHeaderRefreshesAndAShortOneDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new PullToRefreshListView(activity);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            items.add("item " + i);
        }
        mView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        mView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mRefreshes++;
            }
        });
        activity.setContentView(mView, new ViewGroup.LayoutParams(320, 400));
        shadowOf(Looper.getMainLooper()).idle();
        // Header height in pixels: 60 dp scaled by the screen density.
        float header = 60 * activity.getResources().getDisplayMetrics().density;

        // the content moves by half the finger's way: this pull stays short of the header's height
        pull(header * 1.6f);
        assertEquals(0, mRefreshes);

        // A finger travel of 2.4 headers moves the content 1.2 headers, past the header, so the
        // listener runs once.
        pull(header * 2.4f);
        assertEquals(1, mRefreshes);

        // while refreshing, pulling again does nothing; after the refresh it works again
        pull(header * 2.4f);
        assertEquals(1, mRefreshes);
        // Ends the refreshing state so the next long pull can start a new refresh.
        mView.onRefreshComplete();
        pull(header * 2.4f);
        assertEquals(2, mRefreshes);
    }
}
