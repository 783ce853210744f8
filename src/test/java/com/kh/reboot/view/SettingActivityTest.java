/*
 * Checks that the settings screen writes countdown time and command where AppPrefs reads them, and
 * that the command choice is enabled once a time is set.
 */
package com.kh.reboot.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.ListPreference;

import com.kh.reboot.AppTestCase;
import com.kh.reboot.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppPrefs;

public class SettingActivityTest extends AppTestCase {

    @Test
    public void editsTimeAndCommandThatAppPrefsReads() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListPreference time = (ListPreference) activity.findPreference(activity.getString(R.string.pref_key_countdown_time));
        ListPreference command = (ListPreference) activity.findPreference(activity.getString(R.string.pref_key_countdown_command));
        // The command list starts disabled and is expected to become enabled after the time is
        // set.
        assertFalse(command.isEnabled());

        // ListPreference.setValue persists to the shared preferences, which AppPrefs reads below.
        time.setValue("3");
        command.setValue("0");

        assertTrue(command.isEnabled());
        // getInstance is called only now, after both values are stored.
        AppPrefs prefs = AppPrefs.getInstance(activity);
        assertEquals(3, prefs.getCountdownTime());
        // Index "0" is labelled "Power off", matching RulesTest, where the same index logs "reboot
        // -p".
        assertEquals("Power off", prefs.getCommandLabel());
    }
}
