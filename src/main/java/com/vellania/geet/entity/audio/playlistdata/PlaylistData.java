package com.vellania.geet.entity.audio.playlistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vellania.geet.audio.entity.Item;

import java.util.List;

/**
 * An album's or artist's playlist as sent by the audio/album and audio/artist calls: its title,
 * slug, cover and tracks. Any key that is missing leaves its field null.
 */
public class PlaylistData {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("tracks")
    @Expose
    private List<Item> tracks = null;

    public PlaylistData() {

    }

    public String getLogo() {
        return logo;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public List<Item> getTracks() {
        return tracks;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTracks(List<Item> tracks) {
        this.tracks = tracks;
    }
}
