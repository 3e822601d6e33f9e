/*
 * Server answer carrying a hash value and an error string, each null when its key is missing;
 * responseCode comes only from the caller. The getter is spelled getHashvalue, with a lower-case
 * v, so callers must use that exact name.
 */
package com.vellania.geet.entity.login;

import com.google.gson.annotations.SerializedName;

public class NormalOTPSuccessResponse {

    /**
     * The key hash-code contains a hyphen, so this annotation is what maps it.
     */
    @SerializedName("hash-code")
    String hashValue;

    @SerializedName("error")
    String error;

    /**
     * Not annotated: the HTTP status is set here as text after parsing.
     */
    String responseCode;

    public String getError() {
        return error;
    }

    public String getHashvalue() {
        return hashValue;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
