/*
 * Holds the reply to an NTC password change. It carries a message, an error, a token from JSON,
 * and a responseCode that is set by hand.
 */
package com.vellania.geet.entity.ntc;

import com.google.gson.annotations.SerializedName;

public class NtcPasswordChangeResponse {

    /**
     * Named success but bound to the "message" key, so getSuccess returns the message text.
     */
    @SerializedName("message")
    String success;

    String responseCode;

    @SerializedName("error")
    String error;

    /**
     * Read from the "token" key; it stays null when the reply has none.
     */
    @SerializedName("token")
    String token;

    public String getError() {
        return error;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
