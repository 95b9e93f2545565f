/*
 * Starts the app's launcher activity under Robolectric and follows every activity the current
 * screen starts. For 50 rounds it idles the main looper for 100 ms of shadow time, sleeps 20 ms of
 * real time, and builds any started activity with start. At the end it prints the texts of the
 * last screen and, if still showing, of the latest dialog; texts walks each view tree depth-first.
 */
package com.alsatia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command: does the host's part (starts the launcher activity, then each activity
 * the app starts) under Robolectric for a few seconds, and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // 50 rounds advance 5 s of looper time (50 × 100 ms) and about 1 s of real time (50 × 20
        // ms).
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            // Only the current screen's started intents are read, so an activity started by an
            // earlier screen after it was replaced is not followed.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = start(next);
            }
        }
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName() + "\n");
        texts(screen.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        System.out.println(out);
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name; asSubclass throws ClassCastException
        // if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void texts(View view, StringBuilder out) {
        // isShown is false if the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty text views with some on-screen area are printed, with newlines flattened
        // so each text stays on one output line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
