/*
 * Server answer read by Gson. success and error come from keys of the same names and stay null
 * when a key is absent. responseCode is filled in only by the caller, through setResponseCode.
 */
package com.vellania.geet.entity.login;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordResponse {

    @SerializedName("success")
    String success;

    @SerializedName("error")
    String error;

    /**
     * Not annotated: the HTTP status is set here as text after parsing.
     */
    String responseCode;

    public String getError() {
        return error;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getSuccess() {
        return success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
