/*
 * Lists the device's video folders in a RecyclerView and offers menu actions for streaming a URL,
 * switching between grid and list layout, sharing, settings and rating. onCreate sets up the
 * toolbar and adapter, then starts GetAllFoldersTask. That task's background step queries
 * MediaStore for all external videos, keeps one entry per bucket id with its video count, and
 * onPostExecute copies the results into the adapter's list on the UI thread. The grid or list
 * choice is read from PreferenceManager only when the RecyclerView is set up, so changing it
 * launches a fresh instance. An interstitial ad and a banner ad are also loaded during onCreate.
 */
package daldario.mudd.playerdev.mudasservideoplayer.ui_activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;

import daldario.mudd.playerdev.mudasservideoplayer.R;
import daldario.mudd.playerdev.mudasservideoplayer.dataprovider.FoldersDataProvider;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.GridSpacingItemDecoration;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.NetworkUtil;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.PreferenceManager;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.SideBarClicks;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.ThemeUtils;
import daldario.mudd.playerdev.mudasservideoplayer.list_adapter.FolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Backing list of the adapter. The background task fills foundFolders, and onPostExecute
     * moves them into this same list on the UI thread, so notifyDataSetChanged shows the entries
     * without handing the adapter a new list.
     */
    private List<FoldersDataProvider> videoFoldersDataProviders;
    /**
     * Only getAllVideoFolders adds to this list, and it runs in doInBackground; onPostExecute
     * reads it after that step has finished.
     */
    private final List<FoldersDataProvider> foundFolders = new ArrayList<>();
    InterstitialAd fbInterstitialAd;
    /**
     * Counts interstitial shows made from onAdLoaded; the ad is shown only while this is below 3.
     */
    int insertialAdCount = 0;
    /**
     * Bucket ids already seen during the scan; the contains check keeps one folder entry per
     * bucket. For example, rows with bucket ids 7, 9, 7 give two entries.
     */
    List folders;
    FolderAdapter folderAdapter;
    Dialog dialog;
    FoldersDataProvider brandDataProvider;
    private Cursor cursor;
    private int columnIndex;
    Context mContext;
    RecyclerView recyclerView;
    PreferenceManager preferenceManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contant_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        // Must exist before SetRecyclerViewStyle, because the adapter is built on this exact list
        // and later sees the rows added to it.
        videoFoldersDataProviders = new ArrayList<>();

        AudienceNetworkAds.initialize(this);
        mContext = this;
        folders = new ArrayList();
        preferenceManager = new PreferenceManager(mContext);
        // The adapter is attached before the task starts, so notifyDataSetChanged in onPostExecute
        // has an adapter to refresh. mContext is already set here, and GetAllFoldersTask needs it
        // when its ProgressDialog field is created.
        SetRecyclerViewStyle();
        new GetAllFoldersTask().execute("");

        initAd();

        /*Interstitial Ad*/

        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_insertial_id));
        fbInterstitialAd.loadAd();
        fbInterstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                // With a count of 0 the ad is shown and the count becomes 1.
                if (insertialAdCount < 3) {
                    insertialAdCount++;
                    fbInterstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Releases the interstitial once the user closes it; the code shown does not load
                // it again afterwards.
                fbInterstitialAd.destroy();
                super.onInterstitialDismissed(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);

            }
        });
        /*Interstitial Ad end*/



        /*Audience Network Banner add*/
        audienceAd();
        /*Audience Network bander Add end*/
    }


    /**
     * Called from GetAllFoldersTask.doInBackground. If the query returns no rows, moveToFirst is
     * false, nothing is added and the list stays empty.
     */
    void getAllVideoFolders() {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID};


        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // managedQuery returns a cursor that the activity manages for the rest of its lifecycle.
        cursor = managedQuery(uri, projection, null, null, null);

        Log.i("ListingImages", " query count=" + cursor.getCount());

        if (cursor.moveToFirst()) {
            String bucketName;
            String date_taken;
            String path;
            String BUCKET_ID;
            int bucketColumn = cursor.getColumnIndex(
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int date_column = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);

            do {
                bucketName = cursor.getString(bucketColumn);
                date_taken = cursor.getString(date_column);
                // Column indexes are looked up by projection position: index 3 is DATA and index 4
                // is BUCKET_ID.
                int pathColumnIndex = cursor.getColumnIndex(projection[3]);
                path = cursor.getString(pathColumnIndex);

                int bucketIdcolumn = cursor.getColumnIndex(projection[4]);
                BUCKET_ID = cursor.getString(bucketIdcolumn);

                if (!folders.contains(BUCKET_ID)) {
                    folders.add(BUCKET_ID);
                    // Integer.valueOf throws NumberFormatException if BUCKET_ID is not numeric.
                    // getVideoCount runs one extra query for each new bucket.
                    foundFolders.add(new FoldersDataProvider(bucketName, Integer.valueOf(BUCKET_ID), getVideoCount(BUCKET_ID)));
                    Log.i("ListingImages", " added bucket=" + bucketName);
                }

                Log.i("ListingImages", " bucket=" + bucketName
                        + "  date_taken=" + date_taken + " BUCKET_ID: " + BUCKET_ID + " path: " + path);

            } while (cursor.moveToNext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        Menu view_menu;
        // Relies on the second item of main_menu holding a submenu with the grid option at index 0
        // and the list option at index 1; the check marks mirror the stored preference.
        view_menu = menu.getItem(1).getSubMenu();
        if (preferenceManager.isGrid()) {
            view_menu.getItem(0).setChecked(true);
            view_menu.getItem(1).setChecked(false);
        } else {
            view_menu.getItem(0).setChecked(false);
            view_menu.getItem(1).setChecked(true);

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        SideBarClicks sideBarClicks = new SideBarClicks(mContext);
        switch (item.getItemId()) {

            case R.id.i_stream_from_url:
                inItDialog();
                break;

            case R.id.i_grid_view:
                // Does something only when the layout actually changes. It saves the preference,
                // then starts a task stack that ends with this activity's own intent, so a new
                // instance sets up its RecyclerView with the new layout.
                if (!preferenceManager.isGrid()) {
                    preferenceManager.setGrid(true);
                    item.setChecked(preferenceManager.isGrid());
                    TaskStackBuilder.create(this)
                            .addNextIntent(new Intent(this, MainActivity.class))
                            .addNextIntent(this.getIntent())
                            .startActivities();
                }
                break;

            case R.id.i_list_view:
                if (preferenceManager.isGrid()) {
                    preferenceManager.setGrid(false);
                    item.setChecked(preferenceManager.isGrid());
                    TaskStackBuilder.create(this)
                            .addNextIntent(new Intent(this, MainActivity.class))
                            .addNextIntent(this.getIntent())
                            .startActivities();
                }
                break;

            case R.id.nav_share:
                sideBarClicks.shareWithFriends();
                break;

            case R.id.nav_settings:
                sideBarClicks.openSettings();
                break;

            case R.id.nav_rateus:
                sideBarClicks.rateUs();
                break;

        }

        // The result of super decides whether the selection counts as handled, so the cases above
        // do not consume the event.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts density-independent pixels to pixels for this screen and rounds to the nearest
     * pixel. For example, 10 dp at density 2.0 gives 20 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Uses a 2-column grid with 10 dp spacing when the grid preference is set, otherwise a
     * vertical list. The preference is read only here, once per activity instance.
     */
    void SetRecyclerViewStyle() {
        folderAdapter = new FolderAdapter(this, videoFoldersDataProviders);
        recyclerView = findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager;
        if (preferenceManager.isGrid()) {
            mLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        } else {
            mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(folderAdapter);

    }

    /**
     * Shows a title-less dialog with a transparent background, sized to the drawer layout's
     * current width and height. On click, empty text shows a prompt toast and no network shows an
     * error toast. Otherwise StreamVideoPlayerActivity is started with the text under the extra
     * key "url".
     */
    void inItDialog() {
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        dialog.getWindow().setLayout(mDrawerLayout.getWidth(), mDrawerLayout.getHeight());
        dialog.setContentView(R.layout.stream_url_dialog);
        dialog.show();
        Button search_btn = dialog.getWindow().findViewById(R.id.btn_search);
        final EditText et_sub_name = dialog.getWindow().findViewById(R.id.tv_subtitle_name);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = et_sub_name.getText().toString();
                if (!url.isEmpty()) {
                    if (NetworkUtil.isNetworkAvailable()) {
                        Intent player_intent = new Intent(mContext, StreamVideoPlayerActivity.class);
                        player_intent.putExtra("url", url);
                        startActivity(player_intent);

                    } else {
                        Toast.makeText(mContext, "Internet Error!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "Enter Url to play video!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Opens VideoListActivity, passing the extra key "all_videos" with the value "all_videos".
     */
    public void ib_video_list(View view) {
        startActivity(new Intent(mContext, VideoListActivity.class).putExtra("all_videos", "all_videos"));
    }

    public void ib_folder_list(View view) {
    }

    public void ib_audio_player(View view) {

    }


    /**
     * Returns the theme from ThemeUtils.manageThemes, given this activity and the default theme.
     */
    @Override
    public Resources.Theme getTheme() {
        return ThemeUtils.manageThemes(this, super.getTheme());
    }

    /**
     * Scans for folders off the UI thread and shows a ProgressDialog while it runs. This dialog
     * field hides the activity's own dialog field inside the task.
     */
    public class GetAllFoldersTask extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(mContext);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("myTag", "GetAllFoldersTask onPreExecute");

            // A new task's dialog is not showing yet, so the first branch shows it.
            if (!dialog.isShowing()){
                dialog.setMessage("Deleting your files, please wait.");
                dialog.show();
            }else {
                dialog.dismiss();
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            getAllVideoFolders();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("myTag", "GetAllFoldersTask onPostExecute");
            // Runs on the UI thread: the scanned folders are appended to the adapter's list and
            // the adapter is then told to redraw.
            videoFoldersDataProviders.addAll(foundFolders);
            folderAdapter.notifyDataSetChanged();
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    void initInterstitialAd() {

    }


    /**
     * Counts the external videos whose BUCKET_ID equals the given id, passed as a selection
     * argument. The DATE_TAKEN ordering has no effect on the count. For example, a bucket holding
     * 5 videos returns 5.
     */
    int getVideoCount(String bucketid) {
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};
        String where = MediaStore.Video.Media.BUCKET_ID + " =?";
        String whereVal[] = {bucketid};
        Cursor cursor_tmp = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, where, whereVal, sortOrder);
        return cursor_tmp.getCount();
    }


    void initAd() {

    }

    /**
     * Adds a 50 dp-high banner to the ll_banner container and then loads it; load errors are only
     * logged, and the other callbacks do nothing.
     */
    void audienceAd() {
        AdView adView;
        adView = new AdView(this, getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.ll_banner);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("myTag", "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }
}
