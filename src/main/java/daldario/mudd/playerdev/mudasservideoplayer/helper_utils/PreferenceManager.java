package daldario.mudd.playerdev.mudasservideoplayer.helper_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the folder screen's view mode: a grid (the default) or a list.
 */
public class PreferenceManager {

    private static final String IS_GRID = "is_grid";
    private SharedPreferences preferences;

    public PreferenceManager(Context context) {
        preferences = context.getSharedPreferences("view_settings", Context.MODE_PRIVATE);
    }

    public boolean isGrid() {
        return preferences.getBoolean(IS_GRID, true);
    }

    public void setGrid(boolean grid) {
        preferences.edit().putBoolean(IS_GRID, grid).apply();
    }
}
