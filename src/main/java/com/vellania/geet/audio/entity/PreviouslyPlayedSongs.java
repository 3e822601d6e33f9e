/*
 * Realm-persisted record that links an Item to a slug key and a long date value.
 */
package com.vellania.geet.audio.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PreviouslyPlayedSongs extends RealmObject {

    /**
     * The slug is the primary key, so each slug identifies at most one stored record in the Realm.
     */
    @PrimaryKey
    private String slug;

    private long date;
    private Item item;


    /**
     * Realm requires a public no-argument constructor to create instances.
     */
    public PreviouslyPlayedSongs() {
    }

    public long getDate() {
        return date;
    }

    public Item getItem() {
        return item;
    }

    public String getSlug() {
        return slug;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
