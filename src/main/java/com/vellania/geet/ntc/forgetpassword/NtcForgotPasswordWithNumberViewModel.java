/*
 * Holds the forgot-password OTP result for the UI by delegating to the shared data model.
 * sendNtcPhoneNumberForOTPToForgotPassword must run before
 * sendNtcPhoneNumberToForgotPasswordObservable, which returns null until then; each send replaces
 * the stored LiveData, so observers must attach to the new one.
 */
package com.vellania.geet.ntc.forgetpassword;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.ntc.NtcPhoneNumberResponse;

public class NtcForgotPasswordWithNumberViewModel extends AndroidViewModel {

    private LiveData<NtcPhoneNumberResponse> ntcPhoneNumberResponseLiveData;


    public NtcForgotPasswordWithNumberViewModel(@NonNull Application application) {
        super(application);
    }

    public   void sendNtcPhoneNumberForOTPToForgotPassword(String phoneNumber){
        ntcPhoneNumberResponseLiveData = NtcForgotPasswordWithNumberDataModel.getInstance().sendNtcPhoneNumberForOTPToForgotPassword(phoneNumber);
    }

    public LiveData<NtcPhoneNumberResponse> sendNtcPhoneNumberToForgotPasswordObservable(){
        return ntcPhoneNumberResponseLiveData;
    }
}
