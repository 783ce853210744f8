/*
 * Base for preference readers: it keeps a context and its resources, opens a PreferenceStore by
 * file name, and resolves each preference key and its default from string resource ids.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public class ContextPrefs {
    protected PreferenceStore store;
    protected Context context;
    protected Resources resources;

    ContextPrefs(Context context, String prefFileName) {
        this.context = context;
        resources = this.context.getResources();

        store = new PreferenceStore(context, prefFileName);
    }

    protected final String getPrefString(int keyId, int defaultValueId) {
        String key = getResourceString(keyId);
        String defaultValue = getResourceString(defaultValueId);
        // Returns the default string when the key has never been written.
        return store.preferences.getString(key, defaultValue);
    }

    private String getResourceString(int resId) {
        return resources.getString(resId);
    }
}
