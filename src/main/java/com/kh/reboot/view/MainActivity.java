/*
 * Shows a transparent dialog-style screen with power-off, reboot and settings buttons. When the
 * stored countdown time is above zero, it counts down once per second and then runs the stored
 * command. onCreate loads the label and time from AppPrefs and schedules the ticker, which hands
 * each tick to CountdownUpdater on the UI thread. Touches, pausing and the end of the count all go
 * through resetCountdown, which shuts down the executor and zeroes the count. Button commands run
 * through Shell on new threads.
 */
package com.kh.reboot.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kh.reboot.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AppPrefs;
import unnamed.CountdownTask;
import unnamed.Shell;

/**
 * The public static methods below let CountdownUpdater, in another package, reach this instance's
 * private fields and reset logic.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private TextView countdownText;
    private ImageButton powerButton;
    private ImageButton rebootButton;
    private Button settingsButton;
    private ProgressBar progressBar;

    /**
     * Seconds left before the stored command runs; zero means no countdown is active.
     */
    private int remainingSeconds = 0;
    /**
     * Non-null only while a countdown is scheduled. CountdownUpdater does nothing when it is null,
     * so nulling it also cancels ticks already posted to the UI thread.
     */
    private ScheduledExecutorService executor;

    private String commandLabel;
    // Set by each down event for the whole touch: the window closes on the up event, which comes
    // after the down event has reset the count.
    private boolean touchDuringCountdown;

    private Activity activity;
    Runnable ticker;

    public MainActivity() {
        ticker = new CountdownTask(this);
    }

    // ------------------------------------------------------------
    // ACCESSORS USED BY THE COUNTDOWN RUNNABLES
    // ------------------------------------------------------------

    public static int getRemainingSeconds(MainActivity activity) {
        return activity.remainingSeconds;
    }

    public static ScheduledExecutorService getExecutor(MainActivity activity) {
        return activity.executor;
    }

    public static String getCommandLabel(MainActivity activity) {
        return activity.commandLabel;
    }

    // Returns the current value, then counts down by one
    public static int decrementRemaining(MainActivity activity) {
        return activity.remainingSeconds--;
    }

    public static TextView getCountdownText(MainActivity activity) {
        return activity.countdownText;
    }

    public static void cancelCountdown(MainActivity activity) {
        activity.resetCountdown();
    }

    public static void showProgress(MainActivity activity) {
        activity.setProgressVisible(true);
    }

    public static Activity getActivity(MainActivity activity) {
        return activity.activity;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        commandLabel = AppPrefs.getInstance(activity).getCommandLabel();
        // With a time of 5, ticks at 0 to 4 seconds show 5, 4, 3, 2 and 1, and the tick at 5
        // seconds finds zero and runs the command. A time of 0 schedules nothing.
        remainingSeconds = AppPrefs.getInstance(activity).getCountdownTime();
        setContentView(R.layout.activity_main);
        // A touch outside closes the screen, except while dispatchTouchEvent consumes it during a
        // countdown.
        setFinishOnTouchOutside(true);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        countdownText = (TextView) findViewById(R.id.countdown_text_view);
        progressBar = (ProgressBar) findViewById(R.id.countdown_progressbar);

        powerButton = (ImageButton) findViewById(R.id.power_button);
        rebootButton = (ImageButton) findViewById(R.id.reboot_button);
        settingsButton = (Button) findViewById(R.id.settings_button);

        powerButton.setOnClickListener(this);
        rebootButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        if (remainingSeconds > 0) {
            // One thread is enough because each tick only posts work to the UI thread; the initial
            // delay of 0 shows the first number at once.
            executor = Executors.newScheduledThreadPool(1);
            executor.scheduleAtFixedRate(ticker, 0, 1, TimeUnit.SECONDS);
        }
    }

    // ------------------------------------------------------------
    // OVERRIDE METHODS
    // ------------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the countdown before the command can fire, and nothing restarts
        // it on return.
        resetCountdown();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDuringCountdown = remainingSeconds > 0;
        }
        // Trace: during a countdown, a tap outside sets the flag on its down event, stops the
        // count and is consumed, so the screen stays open. A second tap outside finds the count at
        // zero and reaches default handling, which closes the screen.
        if (!dialogBounds.contains((int) event.getX(), (int) event.getY()) && touchDuringCountdown) {
            resetCountdown();
            return true;
        } else {
            // Any other touch, including one on a button, also stops the countdown before the
            // click is handled.
            resetCountdown();
            return super.dispatchTouchEvent(event);
        }
    }

    // ------------------------------------------------------------
    // INTERFACE CALLS
    // ------------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.power_button:
                // Shell.runCommand blocks until the su process exits, so it runs off this thread and
                // the progress bar is drawn meanwhile.
                setProgressVisible(true);
                runInBackground("reboot -p");
                break;

            case R.id.reboot_button:
                setProgressVisible(true);
                runInBackground("reboot");
                break;

            case R.id.settings_button:
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    // ------------------------------------------------------------
    // UTILITY METHODS
    // ------------------------------------------------------------

    private void resetCountdown() {
        // Shutting down stops further ticks, and nulling the field makes an update already queued
        // on the UI thread return without acting.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        // The visibility check skips repeat hides across the many touch events; the finishing
        // check leaves views alone while closing.
        if (!isFinishing() && countdownText.getVisibility() == View.VISIBLE) {
            countdownText.setVisibility(View.INVISIBLE);
            setProgressVisible(false);
        }
        remainingSeconds = 0;
    }

    /**
     * Each call starts a new thread, and the output returned by Shell.runCommand is discarded.
     */
    private static void runInBackground(final String command) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Shell.runCommand(command);
            }
        }).start();
    }

    private void setProgressVisible(boolean visible) {
        // progressBar is null until onCreate. Hiding uses GONE, so the bar takes no space.
        if (!isFinishing() && progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
