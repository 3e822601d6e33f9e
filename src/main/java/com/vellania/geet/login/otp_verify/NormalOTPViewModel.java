/*
 * Lets a screen start an OTP check through the shared NormalOTPDataModel and later fetch the
 * LiveData that carries the result.
 */
package com.vellania.geet.login.otp_verify;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.login.NormalOTP;
import com.vellania.geet.entity.login.NormalOTPSuccessResponse;

public class NormalOTPViewModel extends AndroidViewModel {
    private LiveData<NormalOTPSuccessResponse> normalOTPSuccessResponseLiveData;

    public NormalOTPViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Must run before sendNormalOTPObservable, which returns null until then. Each call swaps in a
     * new LiveData, so observers must fetch it again after every send.
     */
    public void sendNormalOTP(NormalOTP normalOTP) {
        normalOTPSuccessResponseLiveData = NormalOTPDataModel.getInstance().sendNormalEmailForOTP(normalOTP);
    }

    public LiveData<NormalOTPSuccessResponse> sendNormalOTPObservable() {
        return normalOTPSuccessResponseLiveData;
    }
}
