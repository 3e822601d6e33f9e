/*
 * Models an NTC phone-number reply. It holds success and error strings from JSON and a String
 * responseCode that is filled by hand.
 */
package com.vellania.geet.entity.ntc;

import com.google.gson.annotations.SerializedName;

public class NtcPhoneNumberResponse {

    @SerializedName("success")
    String success;

    @SerializedName("error")
    String error;

    /**
     * Has no JSON key annotation and is set through setResponseCode.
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

    public void setSuccess(String success) {
        this.success = success;
    }
}
