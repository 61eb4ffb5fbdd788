/*
 * Plays a list of media URLs through one MediaPlayer in a foreground service and shows a custom
 * status-bar notification with previous, play/pause, next and close buttons. A start-foreground
 * intent supplies the list, the index and the first URL; onStartCommand builds the notification,
 * then getPlayerReady prepares the player and attaches the prepared and completion listeners. Each
 * button sends a PendingIntent back to this same service with its own action, and onStartCommand
 * branches on that action. The list, index and remote views are shared fields filled by the start
 * action, so it has to arrive before any button action; updateNotification redraws the icon and
 * texts after each change.
 */
package daldario.mudd.playerdev.mudasservideoplayer.play_services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import daldario.mudd.playerdev.mudasservideoplayer.Constants;
import daldario.mudd.playerdev.mudasservideoplayer.R;
import daldario.mudd.playerdev.mudasservideoplayer.dataprovider.VideoDataProvider;
import daldario.mudd.playerdev.mudasservideoplayer.helper_utils.StaticGlobalVariables;
import daldario.mudd.playerdev.mudasservideoplayer.ui_activities.VideoPlayerActivity;

import java.io.IOException;
import java.util.List;

public class NotificationService extends Service
{

    /**
     * Index into list of the item now loaded; being static, it is one value shared across the
     * process.
     */
    static int position;
    List<VideoDataProvider> list;
    Intent intent;
    RemoteViews views;
    RemoteViews bigViews;
    /**
     * Replaced by a new instance on previous and next, so listeners are attached again after each
     * replacement.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Either 0 or 1: it stays 0 until a prepared video has been seeked to the intent's
     * play_position, and later videos then start at 0.
     */
    int playPositionApplied = 0;
    Notification status;
    private final String LOG_TAG = "NotificationService";

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is refused, so callers can only start the service with intents.
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Reset then release frees the player's native resources once the service ends.
        mediaPlayer.reset();
        mediaPlayer.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart after the process was killed brings no intent and nothing to play.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The button actions compared here match the actions set on the PendingIntents in
        // showNotification.
        if (intent.getAction().equals("daldario.mudd.playerdev.mudasservideoplayer.service.startforeground")) {

            this.intent = intent;
            list = (List<VideoDataProvider>) this.intent.getSerializableExtra("video_list");
            position = intent.getIntExtra("position", 0);

            // The notification is built first because the prepared listener only seeks and starts
            // when views and bigViews exist.
            showNotification();

            getPlayerReady();

        } else if (intent.getAction().equals("daldario.mudd.playerdev.mudasservideoplayer.action.prev")) {
            Log.i(LOG_TAG, "Clicked Previous");
            try {
                // At index 0 nothing happens; from index 3 the player loads item 2.
                if (position > 0) {

                    // A fresh player is used instead of reset, so both listeners must be
                    // registered again below.
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(list.get(--position).getUrl());
                    mediaPlayer.prepare();
                    // Mirrors the index into shared state read elsewhere in the app.
                    StaticGlobalVariables.CURRENT_PLAYING_SONG = position;
                    registerPrepareListener();
                    registerCompletionListener();

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (intent.getAction().equals("daldario.mudd.playerdev.mudasservideoplayer.action.play")) {

            Toast.makeText(this, "Clicked Play", Toast.LENGTH_SHORT).show();
            Log.i(LOG_TAG, "Clicked Play");
            if (!mediaPlayer.isPlaying()) {

                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }

            // Redraws the notification so the button icon matches the new playing state.
            updateNotification(list.get(position).getName(), list.get(position).getDuration());

        } else if (intent.getAction().equals("daldario.mudd.playerdev.mudasservideoplayer.action.next")) {
            Log.i(LOG_TAG, "Clicked Next");
            try {
                // With 5 items index 4 is last, so next does nothing there.
                if (position < list.size() - 1) {

                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(list.get(++position).getUrl());
                    mediaPlayer.prepare();
                    StaticGlobalVariables.CURRENT_PLAYING_SONG = position;
                    registerPrepareListener();
                    registerCompletionListener();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (intent.getAction().equals("daldario.mudd.playerdev.mudasservideoplayer.service.stopforeground")) {

            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            Toast.makeText(this, "Player Stop!", Toast.LENGTH_SHORT).show();
            // Removing the notification and stopping the service leads to onDestroy, which
            // releases the player.
            stopForeground(true);
            stopSelf();

        }
        // A sticky restart delivers a null intent, which the check at the top handles.
        return START_STICKY;
    }

    void getPlayerReady() {

        try {
            Log.e("myTag", "video_url: " + intent.getStringExtra("video_url"));

            // A start sent while a video plays begins again from an idle player, resuming the new
            // video at its own play_position.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                // Clearing the flag makes the newly started video seek to its own play_position
                // when prepared.
                playPositionApplied = 0;
                mediaPlayer.setDataSource(intent.getStringExtra("video_url"));
            }

            // Synchronous prepare; a bad URL raises the IOException handled below.
            mediaPlayer.prepare();

            registerPrepareListener();
            registerCompletionListener();

        } catch (IOException e) {
            e.printStackTrace();
            // Nothing can play, so the service and its notification go away.
            stopSelf();
        }
    }

    void registerPrepareListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    Log.e(LOG_TAG, "setOnPreparedListener out side if");
                    // Until showNotification has run, a prepared player is neither seeked nor
                    // started.
                    if (views != null && bigViews != null) {

                        Log.e(LOG_TAG, "setOnPreparedListener  inside if");
                        // Resume from the passed position only for the first prepared video
                        if (playPositionApplied == 0) {
                            Log.e(LOG_TAG, "play_position: " +intent.getIntExtra("play_position", 0));
                            // The position is read as a long extra and cast to int milliseconds
                            // for seekTo.
                            mp.seekTo((int) intent.getLongExtra("play_position", 0));
                            playPositionApplied = 1;
                        }else {
                            mp.seekTo(0);
                        }

                        mp.start();

                        updateNotification(list.get(position).getName(), list.get(position).getDuration());
                    }
                }
            });
        }
    }

    void registerCompletionListener() {

        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    try {
                        // Before the last item, the same player is reset and loaded with the next
                        // URL, so its listeners stay attached and the prepared listener starts it
                        // from 0; after the last item the service stops.
                        if (position < list.size() - 1) {

                            mp.reset();
                            mp.setDataSource(list.get(++position).getUrl());
                            mp.prepare();
                            StaticGlobalVariables.CURRENT_PLAYING_SONG = position;
                        } else {
                            stopSelf();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Both are set only in showNotification and stay null until then, which updateNotification
     * checks.
     */
    NotificationManager mNotificationManager;
    Notification.Builder notificationBuilder;

    private void showNotification() {

        // One layout is the collapsed notification, the other the expanded one; every control is
        // set on both.
        views = new RemoteViews(getPackageName(), R.layout.status_bar);
        bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        views.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        bigViews.setImageViewBitmap(R.id.status_bar_album_art,
                Constants.getDefaultAlbumArt(this));

        Intent notificationIntent = new Intent(this, VideoPlayerActivity.class);
        notificationIntent.setAction("daldario.mudd.playerdev.mudasservideoplayer.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // These extras let the activity reopen the same list at the current index when the
        // notification is tapped.
        notificationIntent.putExtra("url", intent.getStringExtra("video_url"));
        notificationIntent.putExtra("name", intent.getStringExtra("name"));
        notificationIntent.putExtra("video_list", intent.getSerializableExtra("video_list"));

        notificationIntent.putExtra("position", position);
        StaticGlobalVariables.CURRENT_PLAYING_SONG = intent.getIntExtra("position", 0);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // activity gets the latest values.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent previousIntent = new Intent(this, NotificationService.class);
        previousIntent.setAction("daldario.mudd.playerdev.mudasservideoplayer.action.prev");

        // The four service PendingIntents share request code 0 but differ by action, so each stays
        // distinct.
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0, previousIntent,
                0);

        Intent playIntent = new Intent(this, NotificationService.class);
        playIntent.setAction("daldario.mudd.playerdev.mudasservideoplayer.action.play");

        PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent nextIntent = new Intent(this, NotificationService.class);
        nextIntent.setAction("daldario.mudd.playerdev.mudasservideoplayer.action.next");

        PendingIntent pnextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        Intent closeIntent = new Intent(this, NotificationService.class);
        closeIntent.setAction("daldario.mudd.playerdev.mudasservideoplayer.service.stopforeground");

        PendingIntent pcloseIntent = PendingIntent.getService(this, 0, closeIntent, 0);

        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // Initial play icon and placeholder texts, replaced by updateNotification once an item is
        // prepared.
        views.setImageViewResource(R.id.status_bar_play,
                R.drawable.ic_play_c);

        bigViews.setImageViewResource(R.id.status_bar_play,
                R.drawable.ic_play_c);

        views.setTextViewText(R.id.status_bar_track_name, "Song Title");

        bigViews.setTextViewText(R.id.status_bar_track_name, "Song Title");

        views.setTextViewText(R.id.status_bar_artist_name, "Artist Name");

        bigViews.setTextViewText(R.id.status_bar_artist_name, "Artist Name");

        {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O a channel is required; its sound is cleared so updates stay silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                String NOTIFICATION_CHANNEL_ID = "my_channel_00";
                String NOTIFICATION_CHANNEL_NAME = "name";
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
                notificationChannel.setSound(null, null);
                mNotificationManager.createNotificationChannel(notificationChannel);

                // The builder sets no content; layouts, icon, flags and tap intent are assigned to
                // the notification fields below.
                status = new Notification.Builder(this).setChannelId(NOTIFICATION_CHANNEL_ID).build();

            } else {
                notificationBuilder = new Notification.Builder(this);
                status = notificationBuilder.build();
            }
        }

        status.contentView = views;

        status.bigContentView = bigViews;

        // Marks the notification as ongoing, so the user cannot swipe it away.
        status.flags = Notification.FLAG_ONGOING_EVENT;

        status.icon = R.drawable.ic_notification;

        status.contentIntent = pendingIntent;

        // Id 101 is reused by updateNotification, so each notify replaces this notification.
        startForeground(101, status);
    }

    private void updateNotification(String name, String duration)
    {
        int api = Build.VERSION.SDK_INT;

        // Shows the play icon while paused and the pause icon while playing.
        if (!mediaPlayer.isPlaying())
        {
            views.setImageViewResource(R.id.status_bar_play,
                    R.drawable.ic_play_c);

            bigViews.setImageViewResource(R.id.status_bar_play,
                    R.drawable.ic_play_c);
        } else {
            views.setImageViewResource(R.id.status_bar_play,
                    R.drawable.ic_pause_c);

            bigViews.setImageViewResource(R.id.status_bar_play,
                    R.drawable.ic_pause_c);
        }

        views.setTextViewText(R.id.status_bar_track_name, list.get(position).getName());
        bigViews.setTextViewText(R.id.status_bar_track_name, list.get(position).getName());
        // The item's duration fills the second text line.
        views.setTextViewText(R.id.status_bar_artist_name, list.get(position).getDuration());
        bigViews.setTextViewText(R.id.status_bar_artist_name, list.get(position).getDuration());

        // Both branches notify with id 101; before O, notificationBuilder must also be set, which
        // only that branch of showNotification does.
        if (api >= Build.VERSION_CODES.O) {
            if (mNotificationManager != null) {
                mNotificationManager.notify(101, status);
            }
        } else {
            if (mNotificationManager != null) {
                if (notificationBuilder != null) {
                    mNotificationManager.notify(101, status);
                }
            }
        }
    }
}
