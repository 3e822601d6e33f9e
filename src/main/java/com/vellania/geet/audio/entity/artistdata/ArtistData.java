/*
 * Gson model for a JSON payload with a title, a slug and four Item lists, which also implements
 * Parcelable so the parsed result can be passed between Android components. Gson fills the fields
 * by their serialized names. writeToParcel writes the fields in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.vellania.geet.audio.entity.artistdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vellania.geet.audio.entity.Item;

import java.util.List;

public class ArtistData implements Parcelable{

    public ArtistData(){

    }

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * Each list starts as null and stays null when the JSON omits its key.
     */
    @SerializedName("tracks")
    @Expose
    private List<Item> tracks = null;
    @SerializedName("albums")
    @Expose
    private List<Item> albums = null;
    @SerializedName("artists")
    @Expose
    private List<Item> artists = null;
    /**
     * The JSON key items lands in trackItem, which getItems and setItems expose.
     */
    @SerializedName("items")
    @Expose
    private List<Item> trackItem = null;

    public List<Item> getAlbums() {
        return albums;
    }

    public List<Item> getArtists() {
        return artists;
    }

    public List<Item> getItems() {
        return trackItem;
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

    public void setAlbums(List<Item> albums) {
        this.albums = albums;
    }

    public void setArtists(List<Item> artists) {
        this.artists = artists;
    }

    public void setItems(List<Item> trackItem) {
        this.trackItem = trackItem;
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


    /**
     * Android looks up this static CREATOR to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<ArtistData> CREATOR = new Creator<ArtistData>() {
        @Override
        public ArtistData createFromParcel(Parcel in) {
            return new ArtistData(in);
        }

        @Override
        public ArtistData[] newArray(int size) {
            return new ArtistData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(slug);
        // writeTypedList marks a null list, so createTypedArrayList returns null for it on the
        // reading side.
        dest.writeTypedList(tracks);
        dest.writeTypedList(albums);
        dest.writeTypedList(artists);
        dest.writeTypedList(trackItem);
    }

    protected ArtistData(Parcel in) {
        title = in.readString();
        slug = in.readString();
        // Item.CREATOR rebuilds each element of the typed lists.
        tracks = in.createTypedArrayList(Item.CREATOR);
        albums = in.createTypedArrayList(Item.CREATOR);
        artists = in.createTypedArrayList(Item.CREATOR);
        trackItem = in.createTypedArrayList(Item.CREATOR);
    }
}
