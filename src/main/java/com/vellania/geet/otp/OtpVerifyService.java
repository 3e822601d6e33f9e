package com.vellania.geet.otp;

import android.app.IntentService;
import android.content.Intent;

import com.vellania.geet.entity.login.Login;

import timber.log.Timber;

/**
 * IntentService that reads the "otp" and "phone_number" extras and logs the verification outcome.
 * onHandleIntent runs on a worker thread.
 */
public class OtpVerifyService extends IntentService implements OtpApiInterface.OtpVerifyView {

    private static String TAG = OtpVerifyService.class.getSimpleName();

    public OtpVerifyService() {
        super(TAG);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // The platform may hand over a null intent, and then nothing is done.
        if (intent != null) {
            String otpNumber = intent.getStringExtra("otp");
            verifyOtp(intent.getStringExtra("phone_number"), otpNumber);
        }
    }

    /**
     * Sends the code with the number it was sent to (user/login-ntnet); the names stay as the
     * server has them.
     */
    private void verifyOtp(String phoneNumber, String otp) {
        new OtpVerifyPresImpl(this).sendNumber(phoneNumber, otp, "", "");
    }

    @Override
    public void onError(String error) {
        Timber.d("error %s", error);
    }

    @Override
    public void response(Login response) {
        Timber.d("login %s", response.getMessage());

    }
}
