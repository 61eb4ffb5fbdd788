/*
 * Drives NotificationService the way the app does. A VideoPlayerActivity's background-play button
 * produces the start intent, the service is built from it, and later commands arrive as intents
 * carrying the app's action names. Robolectric's media player shadow is told when to report
 * preparation and completion. The tests then read the player's state, the shared
 * CURRENT_PLAYING_SONG index and the expanded notification's rendered views. The three tests cover
 * the play/pause toggle with resume points, a restart without an intent, and moving through the
 * list by buttons and by completion.
 */
package daldario.mudd.playerdev.mudasservideoplayer.play_services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import daldario.mudd.playerdev.mudasservideoplayer.R;
import daldario.mudd.playerdev.mudasservideoplayer.Videos;
import daldario.mudd.playerdev.mudasservideoplayer.dataprovider.VideoDataProvider;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.StaticGlobalVariables;
import daldario.mudd.playerdev.mudasservideoplayer.ui_activities.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    Context app = RuntimeEnvironment.getApplication();
    ArrayList<VideoDataProvider> videos = new ArrayList<>();
    NotificationService service;
    Intent start;

    @Before
    public void setUp() throws Exception {
        Videos.onPhone(root.getRoot());
        // Each entry's id and name are the relative path, and its url is the absolute file. The
        // duration text is built from the list size, giving "00:05", "01:05" and "02:05", so each
        // video's notification line can be told apart.
        for (String name : new String[]{"Camera/birthday.mp4", "Camera/holiday.mp4", "Movies/film.mp4"}) {
            String path = root.getRoot() + "/" + name;
            videos.add(new VideoDataProvider(name, name, path, path, "1.50 kB", "0" + videos.size() + ":05"));
        }
    }

    /** Starts the service as the player's background-play button does, from position. */
    void startFromPlayer(int position, long playedMillis) {
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()
                .putExtra("url", videos.get(position).getUrl()).putExtra("name", videos.get(position).getName())
                .putExtra("video_list", videos).putExtra("position", position)).setup().get();
        player.findViewById(R.id.btn_background_play).performClick();
        assertTrue(player.isFinishing());
        // The click does not run the service; its start intent is taken from the shadow and
        // checked.
        start = shadowOf(player).getNextStartedService();
        assertEquals("daldario.mudd.playerdev.mudasservideoplayer.service.startforeground", start.getAction());
        // The player screen's VideoView has not advanced, so the button sends 0 ms; the test then
        // writes its own resume point into the same intent.
        assertEquals(0L, start.getLongExtra("play_position", -1));
        start.putExtra("play_position", playedMillis);
        // startCommand(0, 1) delivers that intent with start id 1 after create, as the system
        // would.
        service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1).get();
    }

    void send(String action) {
        // Each command is a fresh intent carrying only the action, so the service has to act on
        // the action alone.
        service.onStartCommand(new Intent(app, NotificationService.class)
                .setAction("daldario.mudd.playerdev.mudasservideoplayer." + action), 0, 1);
    }

    /** The phone reports the player prepared, after the service has set its listener. */
    MediaPlayer prepared() {
        // The listener exists only once the service has set up a player, so this must follow a
        // start or a move to another item.
        shadowOf(service.mediaPlayer).invokePreparedListener();
        return service.mediaPlayer;
    }

    Notification notification() {
        // The service posts its notification under id 101, and the shadow returns the last one
        // posted with that id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    /** The expanded notification's track, duration and play-button icon. */
    String shown() {
        // The RemoteViews are applied into a throwaway parent, so the test sees what the
        // notification renders.
        View view = notification().bigContentView.apply(app, new FrameLayout(app));
        // The second field carries the video's duration text, and the pause icon means playing, so
        // a line reads, for example, "Camera/holiday.mp4 01:05 pause".
        return ((TextView) view.findViewById(R.id.status_bar_track_name)).getText() + " "
                + ((TextView) view.findViewById(R.id.status_bar_artist_name)).getText() + " "
                + (shadowOf(((ImageView) view.findViewById(R.id.status_bar_play)).getDrawable()).getCreatedFromResId()
                == R.drawable.ic_pause_c ? "pause" : "play");
    }

    @Test
    public void playsFromTheResumePointAndTogglesPlayPause() {
        // Index 1 with 5000 ms: once prepared, the player is at 5000 and playing.
        startFromPlayer(1, 5000);
        MediaPlayer player = prepared();
        assertTrue(player.isPlaying());
        assertEquals(5000, player.getCurrentPosition());
        assertEquals("Camera/holiday.mp4 01:05 pause", shown());

        // The same action toggles pause and play, and the icon follows.
        send("action.play");
        assertFalse(player.isPlaying());
        assertEquals("Camera/holiday.mp4 01:05 play", shown());
        send("action.play");
        assertTrue(player.isPlaying());
        assertEquals("Camera/holiday.mp4 01:05 pause", shown());

        // Tapping the notification opens VideoPlayerActivity with the main action, which makes it
        // take the index from CURRENT_PLAYING_SONG.
        Intent opens = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(VideoPlayerActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("daldario.mudd.playerdev.mudasservideoplayer.action.main", opens.getAction());

        // A new start while playing (the player refuses calls in the wrong state, as a phone's
        // does) plays the new video from its own resume point.
        shadowOf(service.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The copy keeps the first start's "name" extra for holiday, yet the notification shows
        // film, so the title follows the list item at "position".
        service.onStartCommand(new Intent(start).putExtra("video_url", videos.get(2).getUrl())
                .putExtra("position", 2).putExtra("play_position", 3000L), 0, 2);
        // Idling lets the queued callbacks of the new start run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, service.mediaPlayer.getCurrentPosition());
        assertEquals("Movies/film.mp4 02:05 pause", shown());

        // This one action both leaves the foreground and stops the service.
        send("service.stopforeground");
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void stickyRestartWithoutAnIntentStops() {
        service = Robolectric.buildService(NotificationService.class).create().get();
        // A null intent is what a restart of a sticky service delivers; the service answers not
        // sticky and stops itself.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void nextAndPreviousStopAtTheEndsAndCompletionMovesOn() {
        startFromPlayer(0, 0);
        MediaPlayer first = prepared();
        // At index 0, previous changes nothing, so no new player is made.
        send("action.prev");
        assertSame(first, service.mediaPlayer);

        // Next moves the shared index to 1 and sets up a new player, which plays once prepared.
        send("action.next");
        assertEquals(1, StaticGlobalVariables.CURRENT_PLAYING_SONG);
        assertTrue(prepared().isPlaying());
        assertEquals("Camera/holiday.mp4 01:05 pause", shown());
        send("action.next");
        MediaPlayer last = prepared();
        // At the last index, next is ignored: the same player stays, and the index remains 2.
        send("action.next");
        assertSame(last, service.mediaPlayer);
        assertEquals(2, StaticGlobalVariables.CURRENT_PLAYING_SONG);
        send("action.prev");
        assertEquals(1, StaticGlobalVariables.CURRENT_PLAYING_SONG);
        prepared();

        // Completion of item 1 moves on to item 2 by itself, and idling lets that start run.
        shadowOf(service.mediaPlayer).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals("Movies/film.mp4 02:05 pause", shown());
        assertFalse(shadowOf(service).isStoppedBySelf());
        // Completion of the last item stops the service instead of wrapping around.
        shadowOf(service.mediaPlayer).invokeCompletionListener();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
