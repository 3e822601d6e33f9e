/*
 * Gson model for one audio's playback details, with a format and a URL filled from the keys of the
 * same names.
 */
package com.vellania.geet.entity.audio.audiodetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The stream details of one audio: its format and the url to play it from. Any key that is
 * missing leaves its field null.
 */
public class AudioDetailData {

    @SerializedName("format")
    @Expose
    private String format;
    @SerializedName("url")
    @Expose
    private String url;

    /**
     * A no-argument constructor, so Gson can build the object before setting the fields.
     */
    public AudioDetailData() {

    }

    public String getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
