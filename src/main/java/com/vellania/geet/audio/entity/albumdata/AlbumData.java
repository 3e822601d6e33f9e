/*
 * Gson target with no logic. Its tracks reuse Item, so each track carries the same fields and
 * local flags as items anywhere else in the app.
 */
package com.vellania.geet.audio.entity.albumdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vellania.geet.audio.entity.Item;

import java.util.List;

/**
 * One album as sent by the album details call: its title, slug, cover, artist and tracks. Any key
 * that is missing leaves its field null.
 */
public class AlbumData {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("artist")
    @Expose
    private String artist;
    @SerializedName("tracks")
    @Expose
    private List<Item> tracks = null;

    public AlbumData() {

    }

    public String getArtist() {
        return artist;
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

    public void setArtist(String artist) {
        this.artist = artist;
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
