/*
 * Realm-persisted record that pairs an Item with a string id and a long date.
 */
package com.vellania.geet.audio.entity.downloaddata;

import com.vellania.geet.audio.entity.Item;

import io.realm.RealmObject;

public class DownloadRealmData extends RealmObject {


    /**
     * Unlike the album record, id carries no primary key annotation, so Realm does not stop two
     * rows from sharing an id.
     */
    private String id;

    private Item item;
    private long date;

    public DownloadRealmData() {
    }

    /**
     * getData and setDate both work on the date field.
     */
    public long getData() {
        return date;
    }

    public String getId() {
        return id;
    }

    public Item getItem() {
        return item;
    }

    public void setDate(long data) {
        this.date = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem(Item item) {
        this.item = item;
    }
}
