/*
 * Holds a redirect payload's type, error text and response code, with Gson filling type from
 * "type" and error from "error".
 */
package com.vellania.geet.entity.pushnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedirectContent {

    @Expose
    @SerializedName("type")
    private String type;

    @SerializedName("error")
    String error;

    String responseCode;

    public String getError() {
        return error;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getType() {
        return type;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setType(String type) {
        this.type = type;
    }
}
