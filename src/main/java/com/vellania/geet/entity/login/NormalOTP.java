/*
 * Pair of strings, the OTP code and the e-mail it belongs to. It has no annotations, and both
 * values stay null until their setters run.
 */
package com.vellania.geet.entity.login;

/**
 * The OTP code typed for an e-mail address.
 */
public class NormalOTP {
    String code;
    String email;

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
