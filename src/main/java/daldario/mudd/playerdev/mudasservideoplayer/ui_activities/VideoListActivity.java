/*
 * Queries MediaStore once in onCreate for the videos to show, turns each row into a
 * VideoDataProvider with display-ready size and duration, and hands the list to VideoAdapter in a
 * vertical RecyclerView. Each edit of the toolbar's search field passes the full current text to
 * the adapter's filter, which decides what stays visible. The theme follows the settings through
 * getTheme.
 */
package daldario.mudd.playerdev.mudasservideoplayer.ui_activities;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.widget.EditText;

import daldario.mudd.playerdev.mudasservideoplayer.R;
import daldario.mudd.playerdev.mudasservideoplayer.dataprovider.VideoDataProvider;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.ThemeUtils;
import daldario.mudd.playerdev.mudasservideoplayer.list_adapter.VideoAdapter;

import java.util.ArrayList;

/**
 * Lists every video ("all_videos" extra) or those of one folder ("bucket_id" extra), with a
 * search field in the toolbar that filters them by name.
 */
public class VideoListActivity extends AppCompatActivity {

    VideoAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null only after setSupportActionBar, so this order is
        // required; the toolbar holds the search field, and its title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // getVideos runs here on the main thread, before the list is first shown.
        videoAdapter = new VideoAdapter(this, getVideos());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(videoAdapter);

        EditText et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every change with the whole text, not just the typed part; an emptied
                // field passes an empty text too.
                videoAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reads the videos from MediaStore; the bucket id is bound through "=?".
     */
    ArrayList<VideoDataProvider> getVideos() {
        // The order of these columns matters, because the loop reads values by index 0 to 4 in
        // this order.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        String where = null;
        String[] whereVal = null;
        // When "all_videos" is present, where stays null and every video is returned; otherwise
        // only the given bucket is returned, with 0 used when no "bucket_id" came.
        if (!getIntent().hasExtra("all_videos")) {
            where = MediaStore.Video.Media.BUCKET_ID + " =?";
            // The id goes in as a bound argument for "=?", not pasted into the where string.
            whereVal = new String[]{String.valueOf(getIntent().getIntExtra("bucket_id", 0))};
        }
        ArrayList<VideoDataProvider> videos = new ArrayList<>();
        // Rows come sorted by display name in the provider's own ordering.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, where, whereVal, MediaStore.Video.Media.DISPLAY_NAME);
        while (cursor.moveToNext()) {
            // The file path serves both as the play url and as the thumbnail source.
            String path = cursor.getString(2);
            // Formatter turns the size in bytes into short display text, and formatDuration turns
            // the milliseconds into a clock string.
            videos.add(new VideoDataProvider(cursor.getString(0), cursor.getString(1), path, path,
                    Formatter.formatFileSize(this, cursor.getLong(3)), formatDuration(cursor.getLong(4))));
        }
        cursor.close();
        return videos;
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on; 65000 gives "01:05".
     */
    static String formatDuration(long millis) {
        // Integer division drops the milliseconds, so 65999 still gives "01:05".
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // For 3725000 ms, that is 3725 s: 3725/3600 = 1 hour, 3725/60 % 60 = 2 minutes and
            // 3725 % 60 = 5 seconds, giving "1:02:05".
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Below an hour, the minutes are not wrapped: 7000 gives "00:07" and 3599000 gives
        // "59:59".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public Resources.Theme getTheme() {
        // Each call reads the stored choice anew and lays the dark style over the theme from super
        // when it is on.
        return ThemeUtils.manageThemes(this, super.getTheme());
    }
}
