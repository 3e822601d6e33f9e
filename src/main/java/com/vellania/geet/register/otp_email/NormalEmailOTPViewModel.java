/*
 * A thin AndroidViewModel that starts the email OTP request through the NormalEmailOTPDataModel
 * singleton and keeps the LiveData it returns. sendNormalEmailOTP must run before
 * sendNormalEmailOTPObservable, which returns null until then.
 */
package com.vellania.geet.register.otp_email;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.login.NormalEmailOTPSuccessResponse;

public class NormalEmailOTPViewModel extends AndroidViewModel {
    /**
     * Replaced on every send, so observers of an earlier LiveData do not see later results.
     */
    private LiveData<NormalEmailOTPSuccessResponse> normalEmailOTPSuccessResponseLiveData;

    public NormalEmailOTPViewModel(@NonNull Application application) {
        super(application);
    }

    public void sendNormalEmailOTP(String first_name,
                                   String last_name,
                                   String email,
                                   String phone,
                                   String password,
                                   String password_confirmation) {
        normalEmailOTPSuccessResponseLiveData =
                NormalEmailOTPDataModel.getInstance().sendNormalEmailForOTP(first_name,
                        last_name,
                        email,
                        phone,
                        password,
                        password_confirmation);
    }

    /**
     * Returns the LiveData from the most recent send, or null if there has been none.
     */
    public LiveData<NormalEmailOTPSuccessResponse> sendNormalEmailOTPObservable() {
        return normalEmailOTPSuccessResponseLiveData;
    }
}
