/*
 * Drives a DynamicGridView of eight channels in four columns, with the first two locked by the
 * test's adapter, using synthetic touches at cell centres. Listeners append "start", "stop", "drag
 * n" and "old->new" to mEvents, so each test checks both the reordered list and the order of
 * callbacks. One test enters edit mode directly and drags around the locked cells; the other
 * enters it through a long press.
 */
package com.cytavel.gifttalk.view.dynamicgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicGridViewTest {

    /** Locks the leading channels that cannot be edited, as LocalChannelAdapter does. */
    static class ChannelAdapter extends BaseDynamicGridAdapter<String> {
        /**
         * The first fixedChannels positions are locked; with 2, that is "top" at 0 and "hot" at 1.
         */
        ChannelAdapter(Context context, List<String> channels, int fixedChannels) {
            super(context, channels, 4);
            for (int i = 0; i < fixedChannels; i++) {
                addLockPosition(i);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
            // A fixed 60 px height gives two rows of four in the 400 by 400 grid, so every
            // position has a laid-out child.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            view.setText(getItem(position));
            return view;
        }
    }

    private DynamicGridView mGrid;
    /**
     * The adapter is handed this list, and the assertions read it directly, expecting the grid's
     * drags to reorder it in place.
     */
    private final List<String> mChannels = new ArrayList<>(Arrays.asList("top", "hot", "a", "b", "c", "d", "e", "f"));
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Kept from the down event, so every move and up in a gesture carries the same down time.
     */
    private long mDownTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mGrid = new DynamicGridView(activity);
        mGrid.setNumColumns(4);
        mGrid.setAdapter(new ChannelAdapter(activity, mChannels, 2));
        mGrid.setOnEditStatusChangeListener(new DynamicGridView.OnEditStatusChangeListener() {
            @Override
            public void onStartEdit() {
                mEvents.add("start");
            }

            @Override
            public void onStopEdit() {
                mEvents.add("stop");
            }
        });
        mGrid.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                mEvents.add("drag " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                mEvents.add(oldPosition + "->" + newPosition);
            }
        });
        activity.setContentView(mGrid, new ViewGroup.LayoutParams(400, 400));
        // Runs the pending layout so cells have bounds before touch reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, int position) {
        // Child views are indexed from the first visible position, not from adapter position zero.
        View cell = mGrid.getChildAt(position - mGrid.getFirstVisiblePosition());
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        if (action == MotionEvent.ACTION_DOWN) {
            mDownTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), action, x, y, 0);
        mGrid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingInEditModeReordersAroundTheLockedChannels() {
        // With -1 the grid is in edit mode but no drag starts; the first drag event comes only
        // from the next down, on position 6.
        mGrid.startEditMode(-1);

        // a locked channel cannot be picked up
        touch(MotionEvent.ACTION_DOWN, 1);
        // A down on locked position 1 picks nothing up: no drag event is logged, and moving to 5
        // leaves the list as it was.
        touch(MotionEvent.ACTION_MOVE, 5);
        touch(MotionEvent.ACTION_UP, 5);
        assertEquals(Arrays.asList("top", "hot", "a", "b", "c", "d", "e", "f"), mChannels);

        // "e" goes over a locked slot (no change), then over "b", whose place it takes
        touch(MotionEvent.ACTION_DOWN, 6);
        // Over locked position 0, the list and the events stay unchanged.
        touch(MotionEvent.ACTION_MOVE, 0);
        assertEquals(Arrays.asList("top", "hot", "a", "b", "c", "d", "e", "f"), mChannels);
        // Over position 3, "e" moves from 6 to 3 and "b", "c" and "d" each shift right by one,
        // logged as 6->3.
        touch(MotionEvent.ACTION_MOVE, 3);
        assertEquals(Arrays.asList("top", "hot", "a", "e", "b", "c", "d", "f"), mChannels);
        // further left, the locked channels stay where they are
        touch(MotionEvent.ACTION_MOVE, 1);
        // Over locked 1 nothing happens; over 2, "e" swaps with "a", logged as 3->2, and the up
        // ends the drag there.
        touch(MotionEvent.ACTION_MOVE, 2);
        touch(MotionEvent.ACTION_UP, 2);
        assertEquals(Arrays.asList("top", "hot", "e", "a", "b", "c", "d", "f"), mChannels);
        assertEquals(Arrays.asList("start", "drag 6", "6->3", "3->2"), mEvents);

        mGrid.stopEditMode();
        assertFalse(mGrid.isEditMode());
        assertEquals("stop", mEvents.get(mEvents.size() - 1));
    }

    @Test
    public void longPressOutsideEditModePicksTheChannelUp() {
        touch(MotionEvent.ACTION_DOWN, 7);
        // Idles twice the long-press timeout so the posted long-press check runs while the finger
        // is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        assertTrue(mGrid.isEditMode());

        touch(MotionEvent.ACTION_MOVE, 4);
        touch(MotionEvent.ACTION_UP, 4);
        // From 7 to 4, "f" takes the place of "c", and "c", "d" and "e" shift right, with the drag
        // logged as 7->4.
        assertEquals(Arrays.asList("top", "hot", "a", "b", "f", "c", "d", "e"), mChannels);
        assertEquals(Arrays.asList("start", "drag 7", "7->4"), mEvents);
    }
}
