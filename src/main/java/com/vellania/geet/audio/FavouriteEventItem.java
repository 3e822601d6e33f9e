/*
 * Mutable holder that carries a list of UserFavouriteData together with an int position as one
 * object.
 */
package com.vellania.geet.audio;

import com.vellania.geet.audio.entity.favouritedata.UserFavouriteData;

import java.util.List;

public class FavouriteEventItem {
    private List<UserFavouriteData> favouriteData;
    private int position;

    public FavouriteEventItem(List<UserFavouriteData> favouriteData, int position) {
        // The list is kept by reference, not copied, so later changes to it by the caller show
        // through this holder.
        this.favouriteData = favouriteData;
        this.position = position;
    }

    public List<UserFavouriteData> getFavouriteData() {
        return this.favouriteData;
    }

    public void setFavouriteData(List<UserFavouriteData> favouriteData) {
        this.favouriteData = favouriteData;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
