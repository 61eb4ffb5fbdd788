/*
 * Runs the main screen, and the screens it leads to, on a phone prepared over a temporary folder;
 * Videos.onPhone puts two videos in Camera, one in Movies and a non-video file. startMain builds
 * the activity through resume and then idles until the ads SDK has answered, which also lets the
 * folder scan's result reach the adapter. The tests read rows, item offsets, menus, started
 * intents, toasts and theme attributes. They cover the folder list and grid, the view-mode menu,
 * the stream dialog, the main menu entries, the dark theme, the about screen and the banner.
 */
package daldario.mudd.playerdev.mudasservideoplayer.ui_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.ads.AdView;

import daldario.mudd.playerdev.mudasservideoplayer.R;
import daldario.mudd.playerdev.mudasservideoplayer.Videos;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.NetworkUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phone.PhoneStart;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * SideBarClicks builds this link from the package name, and share and rate must both carry it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=daldario.mudd.playerdev.mudasservideoplayer";

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the layout is measured
        // and the list has children to read.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static MainActivity startMain(Intent intent) throws InterruptedException {
        MainActivity main = start(MainActivity.class, intent);
        // Waiting here also keeps the SDK's calls out of the next test.
        Videos.idleUntilAdsSettled();
        return main;
    }

    static List<String> folderRows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so this lists the rows on screen, which here covers
        // every folder.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_folder_name)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tv_video_count)).getText());
        }
        return rows;
    }

    @Test
    public void listsVideoFoldersWithTheirCounts() throws Exception {
        Videos.onPhone(root.getRoot());
        // The scan's folders reach the adapter only with its result on the UI thread.
        assertEquals(0, Robolectric.buildActivity(MainActivity.class).create().get().folderAdapter.getItemCount());
        // The text file is not counted, so Movies shows 1.
        assertEquals(Arrays.asList("Camera: 2 videos", "Movies: 1 videos"), folderRows(startMain(null)));
    }

    @Test
    public void emptyMediaStoreGivesEmptyList() throws Exception {
        PhoneStart.preparePhone(root.getRoot());
        // With no media, the scan yields no folders, and the adapter stays empty without error.
        assertEquals(0, startMain(null).folderAdapter.getItemCount());
    }

    @Test
    public void gridSpacesColumnsAndRowsEqually() throws Exception {
        // A third folder with one clip makes three items, so the two-column grid gets a second
        // row.
        Videos.mp4(root.getRoot(), "Clips/a.mp4", 1000);
        Videos.onPhone(root.getRoot());
        RecyclerView list = startMain(null).findViewById(R.id.recycler_view);
        // The test takes the spacing as 10 dp in pixels.
        int s = Math.round(10 * list.getResources().getDisplayMetrics().density);
        List<Rect> offsets = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Rect rect = new Rect();
            // The decoration is called directly with a null state, which getItemOffsets does not
            // read.
            list.getItemDecorationAt(0).getItemOffsets(rect, list.getChildAt(i), list, null);
            offsets.add(rect);
        }
        // Trace with two columns and includeEdge, in Rect order left, top, right, bottom. Item 0
        // is column 0: left s, top s (first row), right 1*s/2, bottom s. Item 1 is column 1: left
        // s - s/2, top s, right 2*s/2 = s, bottom s. Item 2 is column 0 of the second row, so its
        // top stays 0. With s = 10 this gives (10,10,5,10), (5,10,10,10) and (10,0,5,10).
        assertEquals(Arrays.asList(new Rect(s, s, s / 2, s), new Rect(s / 2, s, s, s), new Rect(s, 0, s / 2, s)), offsets);
    }

    @Test
    public void viewMenuStoresTheModeAndRestartsInIt() throws Exception {
        Videos.onPhone(root.getRoot());
        MainActivity grid = startMain(null);
        assertTrue(grid.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // The toolbar's second item holds the view-mode submenu, with grid first and list second;
        // grid is checked by default.
        Menu view = ((Toolbar) grid.findViewById(R.id.toolbar)).getMenu().getItem(1).getSubMenu();
        assertTrue(view.getItem(0).isChecked());
        assertFalse(view.getItem(1).isChecked());

        // Choosing list saves the mode and starts MainActivity again; the next screen is built
        // from that intent.
        shadowOf(grid).clickMenuItem(R.id.i_list_view);
        Intent restart = shadowOf(grid).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restarted screen uses a non-grid layout manager, checks list in the menu and still
        // shows both folders.
        MainActivity list = startMain(restart);
        assertFalse(list.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        view = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().getItem(1).getSubMenu();
        assertFalse(view.getItem(0).isChecked());
        assertTrue(view.getItem(1).isChecked());
        assertEquals(Arrays.asList("Camera: 2 videos", "Movies: 1 videos"), folderRows(list));
    }

    @Test
    public void streamDialogNeedsUrlAndPlaysIt() throws Exception {
        PhoneStart.preparePhone(root.getRoot());
        MainActivity main = startMain(null);
        shadowOf(main).clickMenuItem(R.id.i_stream_from_url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View play = dialog.findViewById(R.id.btn_search);
        // With an empty field, the dialog only shows a toast.
        play.performClick();
        assertEquals("Enter Url to play video!", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.tv_subtitle_name)).setText("http://localhost/clip.mp4");
        // The outcome depends on NetworkUtil, which the test consults itself, so both branches
        // hold on any machine.
        play.performClick();
        if (NetworkUtil.isNetworkAvailable()) {
            StreamVideoPlayerActivity player = start(StreamVideoPlayerActivity.class, shadowOf(main).getNextStartedActivity());
            // The player's VideoView, made in code, is the content's first child.
            VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("http://localhost/clip.mp4", shadowOf(video).getVideoURIString());
        } else {
            // Without an active network interface, the dialog shows a toast instead of starting
            // the player.
            assertEquals("Internet Error!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void menuSharesRatesAndOpensSettings() throws Exception {
        PhoneStart.preparePhone(root.getRoot());
        MainActivity main = startMain(null);
        shadowOf(main).clickMenuItem(R.id.nav_share);
        // Share comes wrapped in a chooser, and the send intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).clickMenuItem(R.id.nav_rateus);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate views the same link directly.
        assertEquals(STORE, rate.getDataString());

        shadowOf(main).clickMenuItem(R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void darkThemeFromSettingsColoursScreensAndRows() throws Exception {
        Videos.onPhone(root.getRoot());
        SettingsActivity settings = start(SettingsActivity.class, null);
        // The click toggles the checkbox, which saves the dark theme and recreates the settings
        // screen.
        settings.findViewById(R.id.cb_dark_theme).performClick();

        // Only the presence of "all_videos" matters, not its value, so every video is listed.
        VideoListActivity videos = start(VideoListActivity.class, new Intent().putExtra("all_videos", "all_videos"));
        TypedValue background = new TypedValue();
        // getTheme returns the theme with the dark style applied, so windowBackground resolves to
        // darkBackground.
        videos.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(videos.getResources().getColor(R.color.darkBackground), background.data);
        View row = ((RecyclerView) videos.findViewById(R.id.recycler_view)).getChildAt(0);
        // The rows follow the theme too, with white file-name text and a white menu icon.
        assertEquals(videos.getResources().getColor(R.color.white),
                ((TextView) row.findViewById(R.id.lr_tvFileName)).getCurrentTextColor());
        assertEquals(R.drawable.ic_3dots_white,
                shadowOf(((ImageView) row.findViewById(R.id.iv_menu)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutUsOpensFromSettings() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class, null);
        ViewGroup content = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the settings layout is the about entry, whose click starts
        // AboutUsActivity.
        content.getChildAt(1).performClick();
        // The about screen is built from the intent the click started, and its content's first
        // child shows the app name.
        AboutUsActivity about = start(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity());
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.app_name), text.getText().toString());
    }

    @Test
    public void bannerIsAddedAndAdErrorsAreOnlyLogged() throws Exception {
        PhoneStart.preparePhone(root.getRoot());
        MainActivity main = startMain(null);
        LinearLayout banner = main.findViewById(R.id.ll_banner);
        // The banner holder gets exactly one ad view.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The ad request's error reaches the log under "myTag", and the screen keeps running.
        assertTrue(ShadowLog.getLogsForTag("myTag").stream().anyMatch(log -> log.msg.startsWith("onError")));
        assertFalse(main.isFinishing());
    }
}
