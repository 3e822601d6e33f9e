/*
 * Each row wraps one Item, so the current list is stored as one row per song.
 */
package com.vellania.geet.audio.entity;

import io.realm.RealmObject;

/**
 * Realm model for one song of the list currently being played.
 */
public class CurrentSongList extends RealmObject {

    private Item song;

    public CurrentSongList() {
    }

    public Item getSong() {
        return song;
    }

    public void setSong(Item song) {
        this.song = song;
    }
}
