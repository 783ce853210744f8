/*
 * Checks that a stored countdown command index becomes the right reboot request and that Shell
 * returns a command's output.
 */
package com.kh.reboot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;

import unnamed.AppPrefs;
import unnamed.Shell;

public class RulesTest extends AppTestCase {

    @Test
    public void countdownCommandIndexChoosesPowerOffOrNothing() throws Exception {
        store(R.string.pref_key_countdown_command, "0");
        AppPrefs.getInstance(context()).runCountdownCommand();
        assertEquals(Collections.singletonList("reboot -p"), rebootLog());

        // The log is not cleared between the two calls, so index "2" leaving exactly one "reboot
        // -p" line shows it wrote nothing.
        store(R.string.pref_key_countdown_command, "2");
        AppPrefs.getInstance(context()).runCountdownCommand();
        assertEquals(Collections.singletonList("reboot -p"), rebootLog());
    }

    @Test
    public void shellReturnsWhatTheRootShellPrinted() {
        // Both newlines are kept, including the trailing one.
        assertEquals("one\ntwo\n", Shell.runCommand("echo one; echo two"));
    }
}
