/*
 * Mutable holder with no logic. Its three fields are set independently, so artistDataMain may
 * still be null while a message and a code are present.
 */
package com.vellania.geet.audio.entity.artistdata;

/**
 * Result holder that pairs a parsed artist response with a message and a response code.
 */
public class ArtistLiveData {

    private String message;
    private int responseCode;
    /**
     * The parsed artist response, set by whoever makes the call and null until then.
     */
    private ArtistDataMain artistDataMain;

    public ArtistLiveData() {
        // The response code stays 0 until a caller sets one.
        this.responseCode = 0;
    }

    public ArtistDataMain getArtistDataMain() {
        return artistDataMain;
    }

    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setArtistDataMain(ArtistDataMain artistDataMain) {
        this.artistDataMain = artistDataMain;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
