/*
 * Holds one OTP string, set by one piece of code and read by another; the object has no other
 * state or logic.
 */
package com.vellania.geet.entity.common;

/**
 * Posted on the EventBus with the code read from an OTP SMS.
 */
public class OtpEvent {
    private String otp;

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
