/*
 * Nothing here keeps id and item.getSlug() in step, so the code that fills an entry must set both.
 */
package com.vellania.geet.audio.entity.downloaddata;

import com.vellania.geet.audio.entity.Item;

/**
 * In-memory entry of the shared list of queued downloads: the song's slug as id and the song.
 */
public class DownloadList {

    private String id;
    private Item item;

    public DownloadList() {
    }

    public String getId() {
        return id;
    }

    public Item getItem() {
        return item;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem(Item item) {
        this.item = item;
    }
}
