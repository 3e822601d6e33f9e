/*
 * Gson wrapper that reads the data member of a JSON response into an ArtistData.
 */
package com.vellania.geet.audio.entity.artistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtistDataMain {

    /**
     * Stays null when the response has no data key.
     */
    @SerializedName("data")
    @Expose
    private ArtistData data;

    public ArtistData getData() {
        return data;
    }

    public void setData(ArtistData data) {
        this.data = data;
    }

}
