/*
 * Exposes the login OTP request result to the UI by delegating to the shared
 * NtcLoginWithNumberDataModel. Call sendNtcPhoneNumberForOTP before sendNtcPhoneNumberObservable,
 * which returns null until then; every send swaps in a fresh LiveData instance.
 */
package com.vellania.geet.ntc.login;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.ntc.NtcPhoneNumberResponse;

public class NtcLoginWithNumberViewModel extends AndroidViewModel {

    private LiveData<NtcPhoneNumberResponse> ntcPhoneNumberResponseLiveData;


    public NtcLoginWithNumberViewModel(@NonNull Application application) {
        super(application);
    }

    public   void sendNtcPhoneNumberForOTP(String phoneNumber){
        ntcPhoneNumberResponseLiveData = NtcLoginWithNumberDataModel.getInstance().sendNtcPhoneNumberForOTP(phoneNumber);
    }

    public LiveData<NtcPhoneNumberResponse> sendNtcPhoneNumberObservable(){
        return ntcPhoneNumberResponseLiveData;
    }
}
