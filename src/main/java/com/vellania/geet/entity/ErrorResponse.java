/*
 * Holds a JSON reply with success and error keys, read by Gson. It has the same fields as
 * ErrorMessageResponse but no message field and no toString.
 */
package com.vellania.geet.entity;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    /**
     * Matched by Gson under the key responseCode, as it has no annotation.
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
}
