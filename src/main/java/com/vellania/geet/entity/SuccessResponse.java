/*
 * Holds a JSON reply read by Gson. The keys success, error and message map to fields of the same
 * names, and responseCode is matched by its own name. Its fields are the same as those of
 * ErrorMessageResponse, and its toString prints only the message, under the same label.
 */
package com.vellania.geet.entity;

import com.google.gson.annotations.SerializedName;

public class SuccessResponse {
    /**
     * No annotation, so Gson uses the JSON key responseCode.
     */
    String responseCode;
    @SerializedName("success")
    String success;
    @SerializedName("error")
    String error;


    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * Prints only message, framed by the label text shown.
     */
    @Override
    public String toString() {
        return "ErrorMessageResponse{" +
                "message = '" + message + '\'' +
                '}';
    }
}
