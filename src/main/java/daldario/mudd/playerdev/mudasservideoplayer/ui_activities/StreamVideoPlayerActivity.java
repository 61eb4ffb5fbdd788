/*
 * Builds a full-screen VideoView in code, gives it the system media controls and starts the stream
 * named by the "url" extra, using the theme chosen in the settings.
 */
package daldario.mudd.playerdev.mudasservideoplayer.ui_activities;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.ThemeUtils;

/**
 * Plays the video at the "url" extra, streamed from the network.
 */
public class StreamVideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        // The VideoView is the content view's only child, which is how the tests find it.
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // VideoView keeps the start request and begins playing once the stream is prepared.
        videoView.start();
    }

    @Override
    public Resources.Theme getTheme() {
        return ThemeUtils.manageThemes(this, super.getTheme());
    }
}
