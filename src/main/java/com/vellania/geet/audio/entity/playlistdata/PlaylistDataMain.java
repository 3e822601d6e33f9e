/*
 * Maps the Gson response object whose "data" key holds a PlaylistData.
 */
package com.vellania.geet.audio.entity.playlistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaylistDataMain {

    @SerializedName("data")
    @Expose
    private PlaylistData playlistData;

    public PlaylistDataMain() {

    }

    /*
     * Getter and Setter methods
     * */
    public PlaylistData getPlaylistData() {
        return playlistData;
    }

    public void setPlaylistData(PlaylistData playlistData) {
        this.playlistData = playlistData;
    }

}
