/*
 * Gson fills data from the JSON array, and each AudioData in it carries its own items and paging
 * fields.
 */
package com.vellania.geet.audio.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home and categories responses: the list of categories under the top-level "data" key.
 */
public class AudioMainData {

    @SerializedName("data")
    @Expose
    private List<AudioData> data = null;

    public AudioMainData() {

    }

    public List<AudioData> getData() {
        return data;
    }

    public void setData(List<AudioData> data) {
        this.data = data;
    }
}
