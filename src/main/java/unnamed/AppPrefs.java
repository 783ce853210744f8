/*
 * Reads the countdown settings through one process-wide instance and runs the stored command.
 * Values are stored as strings and parsed here, and the command is stored as an index into a
 * resource array of labels.
 */
package unnamed;

import android.content.Context;

import com.kh.reboot.R;

public final class AppPrefs extends ContextPrefs {
    private static AppPrefs instance;
    private static final Object lock = new Object();

    public static AppPrefs getInstance(Context context) {
        synchronized (lock) {
            // Created once under the lock from the application context, so the singleton holds no
            // activity.
            if (instance == null) {
                instance = new AppPrefs(context.getApplicationContext());
            }
        }
        return instance;
    }

    private AppPrefs(Context context) {
        super(context, "5mbVkeP6D6");
    }

    public final int getCountdownTime() {
        // Throws NumberFormatException if the stored string is not an integer.
        return Integer.parseInt(getPrefString(R.string.pref_key_countdown_time,
                R.string.pref_default_countdown_time));
    }

    private int getCommandIndex() {
        return Integer.parseInt(getPrefString(R.string.pref_key_countdown_command,
                R.string.pref_default_countdown_command));
    }

    public final String getCommandLabel() {
        // The stored index selects the label, so it must lie within the entries array.
        return this.context.getResources().getStringArray(R.array.pref_countdown_command_entries)[getCommandIndex()];
    }

    public final void runCountdownCommand() {
        // Index 0 powers off and 1 reboots; any other index runs nothing. Shell.runCommand blocks
        // until su exits, so callers run this off the UI thread.
        switch (getCommandIndex()) {
            case 0:
                Shell.runCommand("reboot -p");
                break;
            case 1:
                Shell.runCommand("reboot");
                break;
        }
    }
}
