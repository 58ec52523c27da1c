package com.cytavel.gifttalk;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the program (README: "Run the app"): the API stand-in, the launcher activity under Robolectric,
 * the looper run through the splash; prints the foreground activity and the texts on screen and saves a PNG of
 * it under target/. Two launches: the first of a fresh install, then one with the user channel stored.
 * Not a test: surefire's patterns do not match it; the README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        AppHost host = AppHost.start();
        Intent launcher = host.app().getPackageManager().getLaunchIntentForPackage(host.app().getPackageName());

        host.launch(launcher);
        // Three seconds of looper time carry the launch through the splash.
        host.idle(3000);
        show(host, "first launch", "target/launch-first.png");

        // as a user: leave the tour, choose an identity (boy, college)
        host.current().findViewById(R.id.action_finish).performClick();
        host.idle(500);
        host.current().findViewById(R.id.sex_boy_btn).performClick();
        host.current().findViewById(R.id.old_view_college_button).performClick();
        // Gives the home tab time to load its first feed before the screenshot.
        host.idle(5000);
        show(host, "after the identity is chosen", "target/launch-identity.png");

        // The same launcher intent, now with an identity stored, so the start takes the
        // returning-user path.
        host.launch(launcher);
        host.idle(5000);
        show(host, "second launch", "target/launch-second.png");
    }

    private static void show(AppHost host, String title, String png) throws Exception {
        Activity activity = host.current();
        System.out.println("== " + title + ": " + (activity == null ? "no activity" : activity.getClass().getName()));
        for (String text : host.texts()) {
            System.out.println("   " + text);
        }
        // Saves the screen as a PNG, rendered natively as @GraphicsMode asks.
        host.savePng(new File(png));
        System.out.println("   screen: " + png);
    }
}
