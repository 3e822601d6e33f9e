/*
 * Holds a JSON error reply as read by Gson. The keys success, error and message map to fields of
 * the same names. The view-all data model reads getError from it to build the message it shows.
 * responseCode has no annotation, so Gson matches it by its field name.
 */
package com.vellania.geet.entity;

import com.google.gson.annotations.SerializedName;

public class ErrorMessageResponse {
    /**
     * Unannotated, so Gson reads it from a JSON key spelled exactly responseCode.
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
     * Only message is printed; the other three fields are left out.
     */
    @Override
    public String toString() {
        return "ErrorMessageResponse{" +
                "message = '" + message + '\'' +
                '}';
    }
}
