/*
 * Keeps the two OTP-flow results for a screen and hands the network work to the shared data model.
 * Each send method replaces the stored LiveData, so the matching getter returns null until a send
 * has run, and an observer has to attach to the new LiveData after every send.
 */
package com.vellania.geet.ncell;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.ncell.NcellOTP;
import com.vellania.geet.entity.ncell.NcellPhoneNumberResponse;

public class NcellOTPViewModel extends AndroidViewModel {
    private LiveData<NcellPhoneNumberResponse> phoneNumberResponseLiveData;
    private LiveData<UserData> userLiveData;

    public NcellOTPViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UserData> sendLoginDataToObservable() {
        return userLiveData;
    }

    public void sendNcellNumber(String ncellPhoneNumber) {
        phoneNumberResponseLiveData = NcellOTPDataModel.getInstance().sendNcellPhoneNumberForOTP(ncellPhoneNumber);
    }

    public LiveData<NcellPhoneNumberResponse> sendNcellOTPObservable() {
        return phoneNumberResponseLiveData;
    }

    public void sendOtpToServer(NcellOTP ncellOTP) {
        userLiveData = NcellOTPDataModel.getInstance().sendOtpToServer(ncellOTP);
    }
}
