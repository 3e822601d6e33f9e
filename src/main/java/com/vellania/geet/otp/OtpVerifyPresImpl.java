/*
 * Presenter that passes an OTP check from the view to an OtpVerifyModel it creates itself, and
 * relays the model's result or error back to the view unchanged.
 */
package com.vellania.geet.otp;

import com.vellania.geet.entity.login.Login;

public class OtpVerifyPresImpl implements OtpApiInterface.OtpVerifyPresenter, OtpApiInterface.OtpVerifyListener {
    OtpApiInterface.OtpVerifyView otpVerifyView;
    OtpApiInterface.OtpVerifyInteractor otpVerifyInteractor;

    public OtpVerifyPresImpl(OtpApiInterface.OtpVerifyView otpVerifyView) {
        this.otpVerifyView = otpVerifyView;
        // Passing this makes the presenter the model's listener, which is how results find their
        // way back to the view.
        otpVerifyInteractor = new OtpVerifyModel(this);
    }

    @Override
    public void onError(String error) {
        otpVerifyView.onError(error);

    }

    @Override
    public void response(Login response) {
        otpVerifyView.response(response);

    }

    @Override
    public void sendNumber(String phoneNumber, String otpNumber, String firstName, String lastName) {
        otpVerifyInteractor.sendNumber(phoneNumber, otpNumber, firstName, lastName);
    }
}
