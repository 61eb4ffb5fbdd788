/*
 * Shows the dark-theme checkbox, stores each change and recreates itself, so getTheme lays the new
 * style over this screen at once; the about entry opens AboutUsActivity.
 */
package daldario.mudd.playerdev.mudasservideoplayer.ui_activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import daldario.mudd.playerdev.mudasservideoplayer.R;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.SettingsManagerUtil;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.ThemeUtils;

/**
 * The settings: the dark-theme choice, which this screen follows at once, and the about screen.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final SettingsManagerUtil settingsManagerUtil = new SettingsManagerUtil(this);
        CheckBox cb_dark_theme = findViewById(R.id.cb_dark_theme);
        // The stored state is set before the listener is attached. Otherwise, setting the box to
        // checked would fire the listener, which saves and recreates, and that would happen again
        // on every start.
        cb_dark_theme.setChecked(settingsManagerUtil.isDarkTheme());
        cb_dark_theme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsManagerUtil.setDarkTheme(isChecked);
                // Rebuilding the activity calls getTheme again, so the choice shows here at once;
                // other screens pick it up the next time they are created.
                recreate();
            }
        });
    }

    /**
     * Public and taking a View, so the layout can name it as a click handler.
     */
    public void tv_about_us(View view) {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    @Override
    public Resources.Theme getTheme() {
        // Each call reads the stored choice anew and lays the dark style over the theme from super
        // when that choice is on.
        return ThemeUtils.manageThemes(this, super.getTheme());
    }
}
