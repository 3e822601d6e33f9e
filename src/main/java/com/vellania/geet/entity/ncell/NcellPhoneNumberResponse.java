/*
 * Carries the outcome of an Ncell phone-number request. Gson fills success and error from their
 * JSON keys, and responseCode sits beside them as a numeric status.
 */
package com.vellania.geet.entity.ncell;

import com.google.gson.annotations.SerializedName;

public class NcellPhoneNumberResponse {
    
    @SerializedName("success")
    String success;
    
    @SerializedName("error")
    String error;

    /**
     * Has no JSON key annotation, unlike the other two fields; it starts at 0 until
     * setResponseCode is called.
     */
    int responseCode;

    public String getError() {
        return error;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getSuccess() {
        return success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
