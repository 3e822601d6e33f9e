/*
 * Contract between AudioStreamingManager and the one subscribed screen. The manager pushes state,
 * position and duration, and hands track changes to the screen to carry out. Subscribing replaces
 * any earlier screen, and unsubscribing silences every call.
 */
package com.vellania.geet.audio.streaming;

import com.vellania.geet.audio.entity.MediaMetaData;

/**
 * Implemented by the player screens; the one subscribed to AudioStreamingManager gets the player's
 * state, position and track changes.
 */
public interface CurrentSessionCallback {

    /** One of PlaybackStateCompat.STATE_*. */
    void updatePlaybackState(int state);

    /** The last song of the list ended (or the only one, when not playing multiple). */
    void playSongComplete();

    /** Current position in milliseconds, sent periodically while playing. */
    void currentSeekBarPosition(int progress);

    /** The current song starts again (repeat); playback is already restarted. */
    void playCurrent(int indexP, MediaMetaData currentAudio);

    /** The entry at indexP is next; the screen finds its URL and calls onPlay. */
    void playNext(int indexP, MediaMetaData currentAudio);

    /** The entry at indexP is the previous one; the screen finds its URL and calls onPlay. */
    void playPrevious(int indexP, MediaMetaData currentAudio);

    /** Length of the song in milliseconds, once the player knows it. */
    void mediaDuration(int duration, MediaMetaData mediaMetaData);

    /**
     * Loading or playback failed. The message may be null, and STOPPED has already been published.
     */
    void onPlayError(String message);
}
