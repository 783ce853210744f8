/*
 * Preference screen that edits the countdown time and countdown command in the same named file
 * that AppPrefs reads. The command list is enabled only while the stored time is above zero. This
 * is checked on creation and again whenever the time changes while the screen is in front, through
 * a listener held between onResume and onPause.
 */
package com.kh.reboot.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.kh.reboot.R;

import unnamed.AppPrefs;

public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must match the file name used in AppPrefs, or the values edited here would not be the
        // ones MainActivity reads.
        getPreferenceManager().setSharedPreferencesName("5mbVkeP6D6");
        addPreferencesFromResource(R.xml.preferences);
        refreshCommandEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(getString(R.string.pref_key_countdown_time))) {
            refreshCommandEnabled();
        } else if (key.equals(getString(R.string.pref_key_countdown_command))) {
        }
    }

    private void refreshCommandEnabled() {
        ListPreference commandPref = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.pref_key_countdown_command));
        // Reads the stored time through AppPrefs; a time of 0 disables the command choice, since
        // no countdown will run it.
        commandPref.setEnabled(AppPrefs.getInstance(activity).getCountdownTime() > 0);
    }
}
