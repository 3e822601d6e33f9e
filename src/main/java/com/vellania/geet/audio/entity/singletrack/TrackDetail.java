/*
 * Maps a single track's details from JSON through Gson: its format string, a url and a separate
 * download url, each read from a same-named or snake_case key.
 */
package com.vellania.geet.audio.entity.singletrack;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackDetail {

    @SerializedName("format")
    @Expose
    private String format;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * Gson fills this from the JSON key "download_url", which differs from the url field mapped
     * from "url".
     */
    @SerializedName("download_url")
    @Expose
    private String downloadUrl;

    public TrackDetail() {

    }

    /*
     * Getter And Setter Methods
     * */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
