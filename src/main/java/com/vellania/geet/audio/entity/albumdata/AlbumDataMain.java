/*
 * Gson wrapper for a JSON object whose data member is parsed into an AlbumData.
 */
package com.vellania.geet.audio.entity.albumdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlbumDataMain {

    /**
     * Expose takes effect only when Gson is built with excludeFieldsWithoutExposeAnnotation.
     */
    @SerializedName("data")
    @Expose
    private AlbumData albumData;

    public AlbumData getAlbumData() {
        return albumData;
    }

    public void setAlbumData(AlbumData albumData) {
        this.albumData = albumData;
    }
}
