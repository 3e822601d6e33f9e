/*
 * Holds a Gson-read reply with image, message and status keys. The image key is stored in imgUrl.
 * Every field is marked @Expose, so all three stay mapped even under a Gson that skips unexposed
 * fields.
 */
package com.vellania.geet.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Upload {
    /**
     * Maps the JSON key image to a field with a different name, imgUrl.
     */
    @SerializedName("image")
    @Expose
    private String imgUrl;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("status")
    @Expose
    private String status;

    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
}
