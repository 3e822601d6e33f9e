/*
 * Pairs one Item with a from string in a mutable holder; the constructor takes the item first, and
 * setters may replace either value.
 */
package com.vellania.geet.audio.entity;

public class MenuItemEvent {

    private String from;
    private Item item;

    public MenuItemEvent(Item item, String from) {
        this.from = from;
        this.item = item;
    }

    public String getFrom() {
        return from;
    }

    public Item getItem() {
        return item;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setItem(Item item) {
        this.item = item;
    }
}
