/*
 * Event object that carries the chosen Item plus two routing values. The receiver reads
 * isFromDownload and getId to decide how to handle the menu.
 */
package com.vellania.geet.audio.entity;

/**
 * Sticky event asking the main section to open the song menu for an Item. fromDownload is true
 * when the menu is opened from the downloaded songs list; id tells where it came from.
 */
public class MenuItem {

    /**
     * Holds the Item reference given by the sender. No copy is made here.
     */
    private Item item;
    private boolean fromDownload;
    private String id;

    public MenuItem(Item item, boolean fromDownload, String id) {
        this.item = item;
        this.fromDownload = fromDownload;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Item getItem() {
        return item;
    }

    public boolean isFromDownload() {
        return fromDownload;
    }

    public void setFromDownload(boolean fromDownload) {
        this.fromDownload = fromDownload;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem(Item item) {
        this.item = item;
    }
}
