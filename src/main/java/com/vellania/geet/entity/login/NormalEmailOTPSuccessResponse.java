/*
 * Holds a server answer. Gson fills message and error from their keys, and each is null when its
 * key is absent. Unlike ForgetPasswordResponse, message can also be overwritten by the caller, and
 * responseCode comes only from the caller.
 */
package com.vellania.geet.entity.login;

import com.google.gson.annotations.SerializedName;

public class NormalEmailOTPSuccessResponse {

    @SerializedName("message")
    String message;

    @SerializedName("error")
    String error;

    /**
     * Not annotated: the HTTP status is set here as text after parsing.
     */
    String responseCode;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
