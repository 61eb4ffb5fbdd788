/*
 * Displays the activity_about_us layout as a static screen. Its theme is not the default one but
 * whatever ThemeUtils.manageThemes returns when given this activity and the theme from
 * super.getTheme().
 */
package daldario.mudd.playerdev.mudasservideoplayer.ui_activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import daldario.mudd.playerdev.mudasservideoplayer.R;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.ThemeUtils;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public Resources.Theme getTheme() {
        return ThemeUtils.manageThemes(this, super.getTheme());
    }
}
