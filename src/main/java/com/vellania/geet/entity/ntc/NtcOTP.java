/*
 * Pairs a phone number and a code under the JSON keys "phone" and "code", so Gson can read or
 * write both as one object.
 */
package com.vellania.geet.entity.ntc;

import com.google.gson.annotations.SerializedName;

/**
 *Entity containing details to log users via OTP
 */
public class NtcOTP {
    @SerializedName("phone")
    String phone;

    /**
     * Kept as a String, so leading zeros in a code are preserved.
     */
    @SerializedName("code")
    String code;

    public String getCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
