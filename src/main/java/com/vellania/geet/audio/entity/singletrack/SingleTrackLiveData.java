/*
 * Mutable holder with no logic. Its three fields are set independently, so singleTrackData and the
 * TrackDetail nested in it may each be null even when a message or a code is present.
 */
package com.vellania.geet.audio.entity.singletrack;

/**
 * Result holder for a track details call: the parsed response, a message and a response code that
 * starts at 0.
 */
public class SingleTrackLiveData {

    private String message;
    private int responseCode;
    private SingleTrackData singleTrackData;

    public SingleTrackLiveData() {
        // Same as the int default, so readers see 0 until a code is set.
        this.responseCode = 0;
    }

    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public SingleTrackData getSingleTrackData() {
        return singleTrackData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setSingleTrackData(SingleTrackData singleTrackData) {
        this.singleTrackData = singleTrackData;
    }
}
