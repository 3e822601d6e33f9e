/*
 * Owns the app's single ExoPlayer and turns its callbacks into calls on AudioStreamingManager. A
 * READY state reports the duration once per song, ENDED reports completion, and every other state
 * or play-when-ready change asks the manager to recompute its playback state. play must load each
 * song, because it also resets the once-per-song duration flag. Building a new listener releases
 * the player of the previous one, so only the newest player is live.
 */
package com.vellania.geet.audio.streaming;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Holds the one ExoPlayer of the app and passes its events on to AudioStreamingManager. The
 * player is static so screens can read its position and duration directly.
 */
public class AudioPlaybackListener implements Player.Listener {

    public static SimpleExoPlayer exoPlayer;

    private final AudioStreamingManager manager;
    private boolean durationSent;

    /**
     * Any earlier player is released before the static field is replaced, so the old player stops
     * playing and stops sending events.
     */
    AudioPlaybackListener(Context context, AudioStreamingManager manager) {
        this.manager = manager;
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        // The default media source factory reads http(s) streams as well as file:// URIs.
        exoPlayer = new SimpleExoPlayer.Builder(context).build();
        exoPlayer.addListener(this);
    }

    void play(Uri uri) {
        // Reset so the first READY of the new song reports its own duration.
        durationSent = false;
        // Stopped first (idle), so no state of the old song is reported while the new one loads.
        exoPlayer.stop();
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.setMediaItem(MediaItem.fromUri(uri));
        exoPlayer.prepare();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Only the first READY per song reports the duration. Later READY states, after a seek or
        // rebuffering, would otherwise send it again. The millisecond value is cast to int.
        if (state == Player.STATE_READY && !durationSent) {
            durationSent = true;
            manager.onDurationKnown((int) exoPlayer.getDuration());
        }
        // ENDED goes only to completion. The state handler ignores ENDED anyway.
        if (state == Player.STATE_ENDED) {
            manager.onCompletion();
        } else {
            manager.onPlayerStateChanged();
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // A pause or resume leaves the load state unchanged, so this path is what turns the flag
        // flip into PAUSED or PLAYING.
        manager.onPlayerStateChanged();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        manager.onPlayerError(error.getMessage());
    }
}
