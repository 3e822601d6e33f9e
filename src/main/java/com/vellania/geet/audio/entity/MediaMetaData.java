/*
 * Plain mutable holder with no checks. Each field is set independently, so readers must allow for
 * null strings, false for local and 0 for playState until these are set.
 */
package com.vellania.geet.audio.entity;

/**
 * What the player needs to know about one track: its slug as media id, the texts and artwork shown,
 * the stream url (or the local file path when isLocal), and the last playback state set on it, one
 * of the PlaybackStateCompat.STATE_* values.
 */
public class MediaMetaData {

    private String mediaId;
    private String mediaUrl;
    private String mediaTitle;
    private String mediaArtist;
    private String mediaArt;
    /**
     * Stored as text, not as a number of milliseconds, so any arithmetic on it needs parsing
     * first.
     */
    private String mediaDuration;
    private boolean local;
    /**
     * Defaults to 0, and PlaybackStateCompat.STATE_NONE is also 0, so a fresh object reads as
     * having no state.
     */
    private int playState;

    public MediaMetaData() {

    }

    public String getMediaArt() {
        return mediaArt;
    }

    public String getMediaArtist() {
        return mediaArtist;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * The boolean getter is named isLocal, so bean-style tools see the property as local.
     */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setMediaArt(String mediaArt) {
        this.mediaArt = mediaArt;
    }

    public void setMediaArtist(String mediaArtist) {
        this.mediaArtist = mediaArtist;
    }

    public void setMediaDuration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
