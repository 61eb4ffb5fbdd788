/*
 * Reads the list, start index, url and title from the starting intent and plays the url in a
 * VideoView with the system media controls. The controls' next and previous buttons call playAt,
 * which moves position within the list and plays that item. Moves past either end are ignored.
 * When started with the main action from the background player's notification, the index comes
 * from the shared CURRENT_PLAYING_SONG, and the url and title come from the list. The
 * background-play button passes the list, the index and the milliseconds played to
 * NotificationService, then closes the screen.
 */
package daldario.mudd.playerdev.mudasservideoplayer.ui_activities;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import daldario.mudd.playerdev.mudasservideoplayer.R;
import daldario.mudd.playerdev.mudasservideoplayer.dataprovider.VideoDataProvider;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.StaticGlobalVariables;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.ThemeUtils;
import daldario.mudd.playerdev.mudasservideoplayer.play_services.NotificationService;

import java.io.Serializable;
import java.util.List;

/**
 * Plays the "url" extra; the media controls' previous and next move through "video_list" from
 * "position". Opened from the notification it plays the item the background player is on.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    List<VideoDataProvider> videoList;
    int position;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video_view);

        Intent intent = getIntent();
        // The list arrives as a Serializable extra and is null when none was sent; playAt checks
        // for that.
        videoList = (List<VideoDataProvider>) intent.getSerializableExtra("video_list");
        position = intent.getIntExtra("position", 0);
        String url = intent.getStringExtra("url");
        setTitle(intent.getStringExtra("name"));
        // This branch needs "video_list" in that intent, since it reads the url and name from the
        // list and ignores the "url" and "name" extras.
        if ("daldario.mudd.playerdev.mudasservideoplayer.action.main".equals(intent.getAction())) {
            position = StaticGlobalVariables.CURRENT_PLAYING_SONG;
            url = videoList.get(position).getUrl();
            setTitle(videoList.get(position).getName());
        }

        MediaController mediaController = new MediaController(this);
        // MediaController takes the next listener first and the previous listener second, hence +1
        // here and -1 below.
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAt(position + 1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAt(position - 1);
            }
        });
        videoView.setMediaController(mediaController);
        play(url);
    }

    /**
     * Both the first video and every later move go through here: setVideoURI swaps the source, and
     * start begins playback once it is prepared.
     */
    void play(String url) {
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /**
     * Moves to the list's item at index, when there is one.
     */
    void playAt(int index) {
        // Out-of-range moves are dropped, so the current video and position stay as they are. For
        // example, with three items at index 2, playAt(3) does nothing.
        if (videoList != null && index >= 0 && index < videoList.size()) {
            position = index;
            setTitle(videoList.get(position).getName());
            play(videoList.get(position).getUrl());
        }
    }

    /**
     * Hands the list to NotificationService, which goes on from the current point as audio.
     */
    public void btn_background_play(View view) {
        // Uses position, which playAt keeps in step, so the service starts from the item on
        // screen.
        VideoDataProvider video = videoList.get(position);
        // getCurrentPosition gives int milliseconds, which are cast to a long for the
        // "play_position" extra so the service resumes from that point.
        startService(new Intent(this, NotificationService.class)
                .setAction("daldario.mudd.playerdev.mudasservideoplayer.service.startforeground")
                .putExtra("video_url", video.getUrl())
                .putExtra("name", video.getName())
                .putExtra("video_list", (Serializable) videoList)
                .putExtra("position", position)
                .putExtra("play_position", (long) videoView.getCurrentPosition()));
        // Closing the screen leaves playback to the service from the handed-over point.
        finish();
    }

    @Override
    public Resources.Theme getTheme() {
        return ThemeUtils.manageThemes(this, super.getTheme());
    }
}
