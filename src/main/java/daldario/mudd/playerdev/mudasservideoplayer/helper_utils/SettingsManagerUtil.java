/*
 * Stores the dark-theme choice in its own "app_settings" preferences file, kept apart from the
 * view-mode file; SettingsActivity writes it, and ThemeUtils reads it each time a screen asks for
 * its theme.
 */
package daldario.mudd.playerdev.mudasservideoplayer.helper_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the settings screen's choices: the dark theme, off by default.
 */
public class SettingsManagerUtil {

    private static final String DARK_THEME = "dark_theme";
    private SharedPreferences preferences;

    public SettingsManagerUtil(Context context) {
        preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public boolean isDarkTheme() {
        return preferences.getBoolean(DARK_THEME, false);
    }

    public void setDarkTheme(boolean darkTheme) {
        // apply() changes the in-memory value at once and writes to disk later, so a recreate()
        // right after this call already reads the new choice.
        preferences.edit().putBoolean(DARK_THEME, darkTheme).apply();
    }
}
