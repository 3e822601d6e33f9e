/*
 * Presenter for the phone-number step that forwards the number to a SendPhoneNumModel it owns and
 * passes the model's result or error straight to the view.
 */
package com.vellania.geet.otp;

import com.vellania.geet.entity.register.Register;

public class SendPhonePresImpl implements OtpApiInterface.SendPhoneNumListener, OtpApiInterface.SendPhoneNumPresenter {
    OtpApiInterface.SendPhoneNumView sendPhoneNumView;
    OtpApiInterface.SendPhoneNumInteractor sendPhoneNumInteractor;

    public SendPhonePresImpl(OtpApiInterface.SendPhoneNumView sendPhoneNumView) {
        this.sendPhoneNumView = sendPhoneNumView;
        // Registering this as the model's listener closes the loop, so the model's callbacks reach
        // the view through this presenter.
        sendPhoneNumInteractor = new SendPhoneNumModel(this);
    }

    @Override
    public void onError(String error) {
        sendPhoneNumView.onError(error);

    }

    @Override
    public void response(Register response) {
        sendPhoneNumView.response(response);

    }

    @Override
    public void sendNumber(String phoneNumber) {
        sendPhoneNumInteractor.sendNumber(phoneNumber);
    }
}
