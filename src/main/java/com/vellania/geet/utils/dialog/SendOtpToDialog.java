/*
 * Callback that hands a received OTP event to a waiting code dialog.
 */
package com.vellania.geet.utils.dialog;

import com.vellania.geet.entity.common.OtpEvent;

public interface SendOtpToDialog {
    void sendOtp(OtpEvent otpEvent);
}
