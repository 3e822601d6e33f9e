/*
 * Keeps the LiveData for the most recent OTP verification. sendNtcOTP starts a request through the
 * shared data model and stores the returned LiveData, and sendNtcOTPObservable hands it out. The
 * getter returns null until sendNtcOTP has run, and each send replaces the stored LiveData.
 */
package com.vellania.geet.ntc.otp;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.ntc.NtcOTP;
import com.vellania.geet.entity.ntc.NtcOTPSuccessResponse;

public class NtcOTPViewModel extends AndroidViewModel {


    public NtcOTPViewModel(@NonNull Application application) {
        super(application);

    }

    private LiveData<NtcOTPSuccessResponse> ntcOTPSuccessResponseLiveData;


    /*
   Sends the NTC OTP for verification
     */
    public void sendNtcOTP(NtcOTP ntcOTP) {
        // Observers already attached to the previous LiveData do not receive this request's
        // result. The caller must fetch and observe the new one.
        ntcOTPSuccessResponseLiveData = NtcOTPDataModel.getInstance().sendNtcPhoneNumberForOTP(ntcOTP);
    }

    public LiveData<NtcOTPSuccessResponse> sendNtcOTPObservable() {
        return ntcOTPSuccessResponseLiveData;
    }

}
