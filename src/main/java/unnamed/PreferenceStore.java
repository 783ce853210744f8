/*
 * Opens a named SharedPreferences file from the application context and exposes it through the
 * public preferences field, which ContextPrefs reads directly. An editor is created at
 * construction time.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {

    public SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private boolean dirty;
    private String name;
    private final int defaultInt = -1;
    private final String defaultString = "";
    private final boolean defaultBoolean = false;
    private static final Object LOCK = new Object();

    public PreferenceStore(Context context, String preferenceFile) {
        // The public constructor always passes MODE_MULTI_PROCESS, so every instance opens the
        // file in that mode.
        this(context, preferenceFile, Context.MODE_MULTI_PROCESS);
    }

    private PreferenceStore(Context context, String preferenceFile, int mode) {
        preferences = context.getApplicationContext().
                getSharedPreferences(preferenceFile, mode);
        editor = preferences.edit();
        dirty = true;
        name = preferenceFile;
    }
}
