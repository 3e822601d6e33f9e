/*
 * Groups an ArtistData result with an error string and an int response code; all three are set
 * after construction through setters.
 */
package com.vellania.geet.audio.entity.composerdata;

import com.vellania.geet.audio.entity.artistdata.ArtistData;

public class ComposerResponseData {

    private ArtistData trackListData;
    private String error;
    /**
     * Until their setters run, responseCode is zero, and error and trackListData are null.
     */
    private int responseCode;

    public String getError() {
        return error;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public ArtistData getTrackListData() {
        return trackListData;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setTrackListData(ArtistData trackListData) {
        this.trackListData = trackListData;
    }
}
