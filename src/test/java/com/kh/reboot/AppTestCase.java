/*
 * Gives every Robolectric test a shared base that starts from a clean slate. Before each test it
 * clears AppPrefs' static instance and deletes the reboot log and its hold file. The helpers write
 * preferences into the file AppPrefs reads, read the log, and pause or release the reboot command
 * through the hold file. releaseReboot is meant to follow holdReboot and the action under test,
 * and it polls the log for up to 5 s.
 */
package com.kh.reboot;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import unnamed.AppPrefs;

/** Each test starts with no AppPrefs instance and an empty log of the reboot stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * The path comes from the REBOOT_LOG environment variable. If that variable is unset, new
     * File(null) throws NullPointerException and the class fails to initialise.
     */
    protected static final File REBOOT_LOG = new File(System.getenv("REBOOT_LOG"));
    /**
     * The hold file sits beside the log with ".hold" appended, so "/tmp/r.log" gives
     * "/tmp/r.log.hold".
     */
    private static final File REBOOT_HOLD = new File(REBOOT_LOG.getPath() + ".hold");

    @Before
    public void resetAppPrefsAndLog() throws Exception {
        // AppPrefs keeps the application of an earlier test in a static field.
        Field instance = AppPrefs.class.getDeclaredField("instance");
        // The null receiver in set works because the field is static, and clearing it keeps one
        // test from seeing an earlier test's instance.
        instance.setAccessible(true);
        instance.set(null, null);
        // Deleting both files makes rebootLog start empty, and a hold left by a failed test can no
        // longer block the next one.
        Files.deleteIfExists(REBOOT_LOG.toPath());
        Files.deleteIfExists(REBOOT_HOLD.toPath());
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a value as the settings screen does, in the file that AppPrefs reads. */
    protected static void store(int keyId, String value) {
        // commit writes synchronously, so the value is already stored when the code under test
        // reads it on the next line.
        context().getSharedPreferences("5mbVkeP6D6", Context.MODE_PRIVATE).edit()
                .putString(context().getString(keyId), value).commit();
    }

    protected static List<String> rebootLog() throws IOException {
        // A missing file reads as an empty list, so "not run yet" and "ran but wrote nothing" look
        // the same.
        return REBOOT_LOG.exists() ? Files.readAllLines(REBOOT_LOG.toPath()) : Collections.emptyList();
    }

    /** Makes the reboot stand-in wait, for at most 5 s, until {@link #releaseReboot()}. */
    protected static void holdReboot() throws IOException {
        // createNewFile's result is ignored, so holding twice is harmless.
        REBOOT_HOLD.createNewFile();
    }

    /** Lets a held reboot stand-in go on and returns the log once it has written it. */
    protected static List<String> releaseReboot() throws Exception {
        // Polls every 20 ms until a line appears or 5000 ms pass. On timeout it returns the
        // possibly empty log, so the assertion fails instead of hanging.
        Files.deleteIfExists(REBOOT_HOLD.toPath());
        long end = System.currentTimeMillis() + 5000;
        while (rebootLog().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return rebootLog();
    }

    protected static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
