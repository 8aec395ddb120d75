/*
 * Starts a channel server on the port given by the "server.port" system property, then launches
 * the splash. It builds whichever activity the splash started, from that same intent, and walks
 * the resulting view tree.
 */
package com.ZaldaTo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app from its launcher under Robolectric and prints the first screen's
 * texts (README: mvn -q test -Dtest=LaunchApp).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        com.ZaldaTo.server.ChannelServer.start(Integer.getInteger("server.port"));
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The target class is read from the splash's intent, so the first screen follows whatever
        // the splash chooses.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(screen, next).setup().get();
        // Idle so posted start-up work fills the screen before printing.
        ShadowLooper.idleMainLooper();
        System.out.println("First screen: " + first.getClass().getSimpleName());
        print(first.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Depth-first in child order; only shown text views with non-empty text print, each
        // indented two spaces.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
