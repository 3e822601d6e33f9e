/*
 * Foreground service that keeps playback alive and shows AudioStreamingManager's state in a
 * notification. The manager starts it on every play and calls refresh after each state change. The
 * service keeps a static reference to itself while alive so refresh can reach it. Notification
 * buttons send intents back to this service, and onStartCommand turns them into manager calls
 * before redrawing. An AppDestroyed event tears down the player and ends the service.
 */
package com.vellania.geet.audio.streaming;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.entity.AppDestroyed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Runs while a song is loaded, so playback goes on when the screens are gone; screens check for it
 * to restore their player. It shows the player notification, which opens the intent given to
 * AudioStreamingManager.setPendingIntentAct and has previous, play/pause and next buttons.
 */
public class AudioStreamingService extends Service {

    private static final String CHANNEL_ID = "geet_player";
    private static final int NOTIFICATION_ID = 1101;
    private static final String ACTION_PREVIOUS = "com.vellania.geet.player.PREVIOUS";
    private static final String ACTION_PLAY_PAUSE = "com.vellania.geet.player.PLAY_PAUSE";
    private static final String ACTION_NEXT = "com.vellania.geet.player.NEXT";

    /**
     * Set in onCreate and cleared in onDestroy. While it is null, refresh does nothing.
     */
    private static AudioStreamingService running;

    /** Redraws the notification of the running service, if any. */
    static void refresh() {
        if (running != null) {
            running.showNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        // Registered for the service's whole life and unregistered in onDestroy, so only a live
        // service receives AppDestroyed.
        EventBus.getDefault().register(this);
    }

    /** The app's task was swiped away: playback stops and this service ends with its notification. */
    @Subscribe
    public void onAppDestroyed(AppDestroyed event) {
        if (AudioStreamingManager.instance != null) {
            // With stopService true, cleanupPlayer stops this service through the context passed
            // in, ending it and its notification.
            AudioStreamingManager.instance.cleanupPlayer(this, true, true);
        } else {
            // With no manager there is nothing to clean up, so the service ends itself.
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AudioStreamingManager manager = AudioStreamingManager.instance;
        // A null intent, or the manager's plain start without an action, only redraws the
        // notification.
        String action = intent != null ? intent.getAction() : null;
        if (manager != null && action != null) {
            if (ACTION_PREVIOUS.equals(action)) {
                manager.onSkipToPrevious();
            } else if (ACTION_NEXT.equals(action)) {
                manager.onSkipToNext();
            } else if (ACTION_PLAY_PAUSE.equals(action)) {
                // Decided by isPlaying, so a buffering song counts as playing and gets paused.
                if (manager.isPlaying()) {
                    manager.onMusicPause();
                } else {
                    // The current song resumes. With nothing loaded the argument is null and
                    // onPlay returns at once.
                    manager.onPlay(manager.getCurrentAudio());
                }
            }
        }
        showNotification();
        // If the system kills the service, it is not restarted. The next play starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        running = null;
        // true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable. The service is driven only by start intents and refresh.
        return null;
    }

    private void showNotification() {
        AudioStreamingManager manager = AudioStreamingManager.instance;
        if (manager == null || !manager.isShowingNotification()) {
            // With nothing to show, the foreground state and its notification are dropped.
            stopForeground(true);
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists has no
        // effect, so each redraw may repeat it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
        }
        MediaMetaData audio = manager.getCurrentAudio();
        boolean playing = manager.isPlaying();
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(audio.getMediaTitle())
                .setContentText(audio.getMediaArtist())
                .setContentIntent(manager.pendingIntent)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous, "Previous", action(ACTION_PREVIOUS))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", action(ACTION_PLAY_PAUSE))
                .addAction(android.R.drawable.ic_media_next, "Next", action(ACTION_NEXT))
                .build();
        // Foreground while playing or buffering keeps the process alive during playback and while
        // the next song loads.
        if (playing || manager.mLastPlaybackState == android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // Paused: the notification stays but can be swiped away.
            stopForeground(false);
            // After stopForeground(false), the notification is posted again under the same id, so
            // it updates in place.
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    private PendingIntent action(String action) {
        Intent intent = new Intent(this, AudioStreamingService.class).setAction(action);
        // The action string's hash is the request code, so each button gets its own PendingIntent
        // rather than one shared PendingIntent.
        return PendingIntent.getService(this, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
