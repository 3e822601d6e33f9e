/*
 * Holds a playlist result as PlaylistDataMain together with a message and a response code.
 */
package com.vellania.geet.audio.entity.playlistdata;

public class PlaylistLiveData {

    private String message;
    private int responseCode;
    private PlaylistDataMain playlistDataMain;

    public PlaylistLiveData() {
        // Sets the response code to 0 at construction, the same as the int default, so 0 means no
        // code has been set yet.
        this.responseCode = 0;
    }

    public String getMessage() {
        return message;
    }

    public PlaylistDataMain getPlaylistDataMain() {
        return playlistDataMain;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPlaylistDataMain(PlaylistDataMain playlistDataMain) {
        this.playlistDataMain = playlistDataMain;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
