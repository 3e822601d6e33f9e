/*
 * Only one field is mapped, and Gson ignores any other top-level keys in the response.
 */
package com.vellania.geet.audio.entity.singletrack;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The track details response: the playback details under the top-level "data" key, left null when
 * that key is absent.
 */
public class SingleTrackData {

    @SerializedName("data")
    @Expose
    private TrackDetail trackDetail;

    public SingleTrackData() {

    }

    public TrackDetail getTrackDetail() {
        return trackDetail;
    }

    public void setTrackDetail(TrackDetail trackDetail) {
        this.trackDetail = trackDetail;
    }
}
