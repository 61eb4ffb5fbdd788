/*
 * Builds intents for the share, rate and settings entries of the menu and starts them from the
 * held context, which must be able to start activities.
 */
package daldario.mudd.playerdev.mudasservideoplayer.helper_utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import daldario.mudd.playerdev.mudasservideoplayer.ui_activities.SettingsActivity;

/**
 * The main menu's app-wide entries: share the app, rate it, open the settings.
 */
public class SideBarClicks {

    private Context context;

    public SideBarClicks(Context context) {
        this.context = context;
    }

    /**
     * The link is built from the running package name, so it follows the installed application id;
     * share and rate both use this same text.
     */
    private String storeLink() {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public void shareWithFriends() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, storeLink());
        // A chooser titled "Share via" lets the user pick the target app each time.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void rateUs() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink())));
    }

    public void openSettings() {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }
}
