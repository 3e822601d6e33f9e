/*
 * Realm-stored playlist that can also travel in a Parcel between components. writeToParcel writes
 * id, name, date and songs in that order. The Parcel constructor reads them back in the same order
 * and rebuilds the songs into a new unmanaged RealmList.
 */
package com.vellania.geet.entity.audio.userplaylist;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellania.geet.audio.entity.Item;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A playlist the user made on the device: its id (the name plus the creation millis), name,
 * creation date and songs. Lists of these are sorted by date, newest first.
 */
public class UserSavedPlaylistList extends RealmObject implements Parcelable {

    /**
     * The platform uses this to rebuild instances from a Parcel. It delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<UserSavedPlaylistList> CREATOR = new Parcelable.Creator<UserSavedPlaylistList>() {
        @Override
        public UserSavedPlaylistList createFromParcel(Parcel source) {
            return new UserSavedPlaylistList(source);
        }

        @Override
        public UserSavedPlaylistList[] newArray(int size) {
            return new UserSavedPlaylistList[size];
        }
    };

    /**
     * Primary key, so two stored playlists cannot share an id.
     */
    @PrimaryKey
    private String id;

    private String name;
    private long date;
    private RealmList<Item> item;

    public UserSavedPlaylistList() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A null song list comes back
     * null.
     */
    protected UserSavedPlaylistList(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.date = in.readLong();
        // createTypedArrayList gives null when the written list was null, which leaves item null
        // instead of empty.
        java.util.List<Item> items = in.createTypedArrayList(Item.CREATOR);
        if (items != null) {
            // The parcel yields a plain List, so its items are copied into a fresh RealmList.
            this.item = new RealmList<>();
            this.item.addAll(items);
        }
    }

    public long getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public RealmList<Item> getItem() {
        return item;
    }

    public String getName() {
        return name;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem(RealmList<Item> item) {
        this.item = item;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.date);
        // writeTypedList marks a null list with a size of -1, which the reading side turns back
        // into null.
        dest.writeTypedList(this.item);
    }
}
