/*
 * Bundles a list of Item objects with an int position and a from string.
 */
package com.vellania.geet.audio.entity;

import java.util.List;

public class SongListEvent {

    /**
     * The list reference is stored and returned as passed, so changes made to that list elsewhere
     * are visible through getSongList.
     */
    private List<Item> songList;

    /**
     * Nothing here ties the position to the list's bounds, and an empty or null list is kept as it
     * is.
     */
    private int position;

    private String from;

    public SongListEvent(List<Item> songList, int position, String from) {
        this.songList = songList;
        this.position = position;
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public int getPosition() {
        return position;
    }

    public List<Item> getSongList() {
        return songList;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSongList(List<Item> songList) {
        this.songList = songList;
    }
}
