/*
 * Opens one private SharedPreferences file named after the package and keeps it in a field, so
 * other settings classes read and write through the same file.
 */
package app.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file (named after the package, like the remembered track indexes).
 */
public final class SettingsStore {
    /**
     * Stays null until some caller assigns it.
     */
    public static SettingsStore instance;
    public final SharedPreferences preferences;

    public SettingsStore(Context context) {
        this.preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
