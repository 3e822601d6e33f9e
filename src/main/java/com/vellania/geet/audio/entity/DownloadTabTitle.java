/*
 * Pairs a tab key with its entry count. The receiver matches on the from string, so senders must
 * use exactly those keys.
 */
package com.vellania.geet.audio.entity;

/**
 * Sticky event that tells the downloads screen how many entries one of its tabs holds. from names
 * the tab: "song", "album" or "downloading".
 */
public class DownloadTabTitle {

    private String from;
    /**
     * Entry count for that tab, 0 for an empty tab.
     */
    private int itemSize;

    public DownloadTabTitle(String from, int itemSize) {
        this.from = from;
        this.itemSize = itemSize;
    }

    public String getFrom() {
        return from;
    }

    public int getItemSize() {
        return itemSize;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }
}
