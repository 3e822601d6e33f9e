/*
 * Gson fills the exposed fields from the server's JSON, Realm persists the same object, and
 * Parcelable lets it be passed between screens. setItems keeps the items as a RealmList whatever
 * list it is given, and the Parcel constructor goes through it, so a parcelled list is copied into
 * one. The Integer fields are boxed so that a missing JSON number stays null, which is why they
 * are written with writeValue rather than writeInt.
 */
package com.vellania.geet.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * One home screen category (or one page of it): its name, slug, items and the paging details sent
 * by the server. The home screen caches these in Realm. currentPage has no Gson annotations and is
 * set through setCurrentPage.
 */
public class AudioData extends RealmObject implements Parcelable {

    /**
     * Static, so Realm does not treat it as a column. Only instance fields are persisted.
     */
    public static final Parcelable.Creator<AudioData> CREATOR = new Parcelable.Creator<AudioData>() {
        @Override
        public AudioData createFromParcel(Parcel source) {
            return new AudioData(source);
        }

        @Override
        public AudioData[] newArray(int size) {
            return new AudioData[size];
        }
    };
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("items")
    @Expose
    private RealmList<Item> items;
    @SerializedName("total_items")
    @Expose
    private Integer totalItems;
    @SerializedName("per_page_items")
    @Expose
    private Integer perPageItems;
    @SerializedName("total_page")
    @Expose
    private Integer totalPage;
    @SerializedName("prev_page_url")
    @Expose
    private String prevPageUrl;
    @SerializedName("next_page_url")
    @Expose
    private String nextPageUrl;
    /**
     * Not exposed to Gson, so it keeps its default 0 after parsing until setCurrentPage is called.
     * It is still parcelled.
     */
    private int currentPage;

    public AudioData() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected AudioData(Parcel in) {
        this.name = in.readString();
        this.slug = in.readString();
        // createTypedArrayList returns an ArrayList, so setItems copies it into a RealmList. A
        // null list written by writeTypedList comes back as null.
        setItems(in.createTypedArrayList(Item.CREATOR));
        // readValue with Integer's class loader restores the boxed value, or null, exactly as
        // writeValue wrote it.
        this.totalItems = (Integer) in.readValue(Integer.class.getClassLoader());
        this.perPageItems = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalPage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.prevPageUrl = in.readString();
        this.nextPageUrl = in.readString();
        this.currentPage = in.readInt();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns the field itself, so changes made through it change this object's list.
     */
    public List<Item> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public Integer getPerPageItems() {
        return perPageItems;
    }

    public String getPrevPageUrl() {
        return prevPageUrl;
    }

    public String getSlug() {
        return slug;
    }

    public Integer getTotalItems() {
        return totalItems;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Realm keeps lists only as RealmList, so any other list is copied into a new one. A null list
     * stays null.
     */
    public void setItems(List<Item> items) {
        if (items == null || items instanceof RealmList) {
            // The cast is valid only because null and RealmList are the two cases the check above
            // lets through.
            this.items = (RealmList<Item>) items;
        } else {
            this.items = new RealmList<>();
            // For example, a two-item ArrayList becomes a new RealmList holding the same two items
            // in the same order. Later changes to the source list are not seen here.
            this.items.addAll(items);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public void setPerPageItems(Integer perPageItems) {
        this.perPageItems = perPageItems;
    }

    public void setPrevPageUrl(String prevPageUrl) {
        this.prevPageUrl = prevPageUrl;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.slug);
        // writeTypedList writes each Item through its own writeToParcel, which matches
        // createTypedArrayList(Item.CREATOR) on read.
        dest.writeTypedList(this.items);
        dest.writeValue(this.totalItems);
        dest.writeValue(this.perPageItems);
        dest.writeValue(this.totalPage);
        dest.writeString(this.prevPageUrl);
        dest.writeString(this.nextPageUrl);
        // Last field written, so the constructor must also read it last.
        dest.writeInt(this.currentPage);
    }
}
