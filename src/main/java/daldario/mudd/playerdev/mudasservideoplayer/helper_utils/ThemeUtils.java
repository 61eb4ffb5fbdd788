package daldario.mudd.playerdev.mudasservideoplayer.helper_utils;

import android.content.Context;
import android.content.res.Resources;

import daldario.mudd.playerdev.mudasservideoplayer.R;

/**
 * Applies the theme chosen in the settings to a screen's theme.
 */
public class ThemeUtils {

    /**
     * Lays the dark style over the given theme when the dark theme is chosen, and returns it.
     */
    public static Resources.Theme manageThemes(Context context, Resources.Theme theme) {
        if (new SettingsManagerUtil(context).isDarkTheme()) {
            theme.applyStyle(R.style.AppTheme_Dark, true);
        }
        return theme;
    }
}
