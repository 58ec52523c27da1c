/*
 * Expands and then collapses a CameraShutterView laid out at 100 x 200, driving each animation by
 * hand, and expects the listener to count one end per animation.
 */
package com.cydanix.foundation.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraShutterViewTest {

    @Test
    public void collapsingAfterExpandingEndsAndIsReported() {
        CameraShutterView shutter = new CameraShutterView(RuntimeEnvironment.getApplication(), null);
        int[] finished = {0};
        shutter.setAnimationListener(() -> finished[0]++);
        // Gives the view a size without a parent; the canvas bitmap below matches it.
        shutter.layout(0, 0, 100, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));

        shutter.expand();
        animate(shutter, canvas);
        shutter.collapse();
        animate(shutter, canvas);

        assertEquals(2, finished[0]);
    }

    /** Draws the view's frames over the offset and duration of an animation (1.5 s). */
    private static void animate(CameraShutterView shutter, Canvas canvas) {
        // Each round moves the main looper's clock 500 ms and draws one frame, 2.5 s in all, past
        // the 1.5 s an animation takes.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            shutter.draw(canvas);
        }
    }
}
