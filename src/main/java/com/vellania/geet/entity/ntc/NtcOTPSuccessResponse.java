/*
 * Models the reply to an NTC OTP request. Gson fills the hash, message, success and error strings
 * from JSON, and responseCode is a separate String status that is set by hand.
 */
package com.vellania.geet.entity.ntc;

import com.google.gson.annotations.SerializedName;

public class NtcOTPSuccessResponse {
    
    /**
     * The JSON key contains a hyphen, which no Java field name can hold, so the mapping must be
     * given explicitly; its accessors are spelled getHashvalue and setHashvalue.
     */
    @SerializedName("hash-code")
    String hashValue;

    @SerializedName("message")
    String message;

    @SerializedName("success")
    String success;

    @SerializedName("error")
    String error;

    /**
     * A String here, whereas the Ncell phone response stores its code as an int.
     */
    String responseCode;

    public String getError() {
        return error;
    }

    public String getHashvalue() {
        return hashValue;
    }

    public String getMessage() {
        return message;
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

    public void setHashvalue(String hashValue) {
        this.hashValue = hashValue;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
