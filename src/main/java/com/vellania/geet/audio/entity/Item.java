/*
 * Gson fills the exposed fields from the server's JSON, Realm stores the same object, and
 * Parcelable moves it between screens. The four local flags have no Gson annotations, so parsing
 * leaves them false, but Realm still persists them and they are still parcelled. The Parcel
 * constructor and writeToParcel must list the fields in the same order. Each boolean is written as
 * one byte, 1 for true and 0 for false.
 */
package com.vellania.geet.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One entry of any audio list: a track, artist, album or playlist, told apart by type. The same
 * object is stored in Realm (favourites, queue, downloads, saved playlists). For a downloaded
 * track, releasedDate holds the path of the local file instead of the release date.
 */
public class Item extends RealmObject implements Parcelable {

    /**
     * Used by createTypedArrayList(Item.CREATOR) when AudioData reads its items list from a
     * Parcel.
     */
    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("artist")
    @Expose
    private String artist;
    /**
     * Kept as the text the server sent. Nothing here parses it into a number.
     */
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("released_date")
    @Expose
    private String releasedDate;
    /**
     * A primitive int, so a missing count becomes 0.
     */
    @SerializedName("count")
    @Expose
    private int count;
    @SerializedName("description")
    @Expose
    private String description;

    // Local state of the row, never sent by the server.
    private boolean downloading;
    private boolean paused;
    private boolean downloadCancelled;
    private boolean playing;

    public Item() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected Item(Parcel in) {
        this.id = in.readInt();
        this.slug = in.readString();
        this.title = in.readString();
        this.logo = in.readString();
        this.artist = in.readString();
        this.duration = in.readString();
        this.type = in.readString();
        this.releasedDate = in.readString();
        this.count = in.readInt();
        this.description = in.readString();
        // Any nonzero byte reads as true, though writeToParcel only ever writes 1 or 0.
        this.downloading = in.readByte() != 0;
        this.paused = in.readByte() != 0;
        this.downloadCancelled = in.readByte() != 0;
        // Last field read. Any new field must be added at the same place here and in
        // writeToParcel.
        this.playing = in.readByte() != 0;
    }

    public String getArtist() {
        return artist;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public boolean getDownloadCancelled() {
        return downloadCancelled;
    }

    public String getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getReleasedDate() {
        return releasedDate;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadCancelled(boolean downloadCancelled) {
        this.downloadCancelled = downloadCancelled;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setReleasedDate(String releasedDate) {
        this.releasedDate = releasedDate;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract the Parcel constructor follows: id, slug, title, logo,
        // artist, duration, type, releasedDate, count, description, then the four flags.
        dest.writeInt(this.id);
        dest.writeString(this.slug);
        dest.writeString(this.title);
        dest.writeString(this.logo);
        dest.writeString(this.artist);
        dest.writeString(this.duration);
        dest.writeString(this.type);
        dest.writeString(this.releasedDate);
        dest.writeInt(this.count);
        dest.writeString(this.description);
        // For example, an item with downloading true and paused false writes the bytes 1 and then
        // 0 for those two flags.
        dest.writeByte(this.downloading ? (byte) 1 : (byte) 0);
        dest.writeByte(this.paused ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloadCancelled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.playing ? (byte) 1 : (byte) 0);
    }
}
