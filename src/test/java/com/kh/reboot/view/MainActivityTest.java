/*
 * Drives MainActivity through Robolectric and checks what the user sees against what the reboot
 * command logs. Each button test holds the reboot command first. That lets the assertions observe
 * the UI while the command is still pending, and then release it to read the single logged
 * request. The countdown tests store a time and command before opening the activity, then pump the
 * main looper while watching the text. The last test checks that a touch, an outside touch or
 * pausing stops the countdown and that no command runs.
 */
package com.kh.reboot.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kh.reboot.AppTestCase;
import com.kh.reboot.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainActivityTest extends AppTestCase {

    private static MainActivity open() {
        // setup runs the activity through create, start and resume, so the view hierarchy and any
        // countdown are live.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** A whole tap, down then up, at a point of the window. */
    private static boolean tap(MainActivity activity, float x, float y) {
        // Both events share one down time and event time, forming a zero-length tap.
        long now = SystemClock.uptimeMillis();
        boolean consumed = activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The second dispatch is evaluated before the &&, so ACTION_UP is always sent. The result
        // is true only if both events were consumed.
        return activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0)) && consumed;
    }

    @Test
    public void opensAsDialogWithButtonsAndHiddenProgress() {
        MainActivity activity = open();

        assertTrue(activity.getWindow().isFloating());
        assertEquals(View.GONE, visibility(activity, R.id.countdown_progressbar));
        assertTrue(activity.findViewById(R.id.power_button) instanceof ImageButton);
        assertTrue(activity.findViewById(R.id.reboot_button) instanceof ImageButton);
        assertEquals("Settings", ((Button) activity.findViewById(R.id.settings_button)).getText().toString());
    }

    private static void assertButtonRuns(int buttonId, String request) throws Exception {
        MainActivity activity = open();
        // Holding before the click keeps the log empty while the progress bar is checked.
        holdReboot();

        activity.findViewById(buttonId).performClick();

        // The click returns while the root shell still runs, so the progress bar can be drawn.
        assertEquals(View.VISIBLE, visibility(activity, R.id.countdown_progressbar));
        // An empty log here proves the assertion above ran while the command was still held.
        assertEquals(Collections.emptyList(), rebootLog());
        // Exactly one line is expected, so a duplicate run would fail.
        assertEquals(Collections.singletonList(request), releaseReboot());
    }

    @Test
    public void powerButtonPowersOff() throws Exception {
        assertButtonRuns(R.id.power_button, "reboot -p");
    }

    @Test
    public void rebootButtonReboots() throws Exception {
        assertButtonRuns(R.id.reboot_button, "reboot");
    }

    @Test
    public void settingsButtonStartsSettingActivity() {
        MainActivity activity = open();

        activity.findViewById(R.id.settings_button).performClick();

        // getNextStartedActivity returns the intent the click recorded, without really launching
        // SettingActivity.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countdownShowsEachSecondThenRunsStoredCommand() throws Exception {
        // A 2 s countdown with command index "1", which the final assertion shows is logged as
        // "reboot" and labelled "Reboot".
        store(R.string.pref_key_countdown_time, "2");
        store(R.string.pref_key_countdown_command, "1");
        // The countdown starts on open, so the hold must be in place first.
        holdReboot();
        MainActivity activity = open();
        TextView text = activity.findViewById(R.id.countdown_text_view);

        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        // Loops until the progress bar appears or 5 s pass. Each pass idles the looper to run due
        // callbacks and records the text only when it changes, so "2" and "1" each appear once
        // across many passes.
        while (visibility(activity, R.id.countdown_progressbar) != View.VISIBLE && System.currentTimeMillis() < end) {
            idleMainLooper();
            String current = text.getText().toString();
            // The isEmpty check skips the blank text shown before the first tick.
            if (!current.isEmpty() && (shown.isEmpty() || !current.equals(shown.get(shown.size() - 1)))) {
                shown.add(current);
            }
            Thread.sleep(20);
        }

        // Exactly two entries are expected, 2 then 1, so no 0 is ever shown.
        assertEquals(Arrays.asList(activity.getString(R.string.countdown_action, "Reboot", 2),
                activity.getString(R.string.countdown_action, "Reboot", 1)), shown);
        assertEquals(View.INVISIBLE, text.getVisibility());
        // The UI thread is free again while the root shell still runs.
        assertEquals(Collections.emptyList(), rebootLog());
        assertEquals(Collections.singletonList("reboot"), releaseReboot());
    }

    @Test
    public void touchOrLeavingStopsCountdownAndOutsideTouchClosesOnlyWithoutCountdown() throws Exception {
        // All three activities share this 2 s countdown.
        store(R.string.pref_key_countdown_time, "2");
        MainActivity touched = open();
        MainActivity outside = open();
        // The controller is kept so the third activity can be paused.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling lets the three countdowns begin before they are interrupted.
        idleMainLooper();

        tap(touched, 1, 1);
        // Negative coordinates lie outside the floating dialog. This first outside tap is consumed
        // but only stops the countdown.
        assertTrue(tap(outside, -100, -100));
        left.pause();

        for (MainActivity activity : Arrays.asList(touched, outside, left.get())) {
            assertEquals(View.INVISIBLE, visibility(activity, R.id.countdown_text_view));
        }
        assertFalse(outside.isFinishing());
        // With no countdown running, the next outside tap finishes the activity.
        tap(outside, -100, -100);
        assertTrue(outside.isFinishing());

        // Waiting 2.5 s, past the 2 s countdown, then idling would let any surviving countdown
        // fire. No hold is set, so a run would reach the log.
        Thread.sleep(2500);
        idleMainLooper();
        assertEquals(Collections.emptyList(), rebootLog());
    }
}
