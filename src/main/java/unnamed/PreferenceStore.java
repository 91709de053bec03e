/*
 * Opens the private preferences file app_updater and keeps one editor on it. Each instance opens
 * its own editor, and values put on it persist only after commit or apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update checker's own preferences (prefAppUpdaterShow, prefSuccessfulChecks).
 */
public class PreferenceStore {
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("app_updater", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
