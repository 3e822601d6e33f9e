/*
 * Starts the forgot-MPIN request through the MpinForgotDataModel singleton and keeps the LiveData
 * it returns for the UI to observe.
 */
package com.vellania.geet.ntcpassword.set.forgot;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.login.UserData;

public class MpinForgotViewModel extends AndroidViewModel {

    private LiveData<UserData> userDataLiveData;
    public MpinForgotViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call replaces the stored LiveData, and sendForgotMpinObservable returns null until the
     * first call. Observers must therefore fetch the LiveData again after each send.
     */
    public void sendForgotMpin(String mobileNo, String nationalIdentity, String newMpin) {
        userDataLiveData = MpinForgotDataModel.getInstance().sendForgotMpin(mobileNo,nationalIdentity,newMpin);
    }
    public LiveData<UserData> sendForgotMpinObservable() {
        return userDataLiveData;
    }

}
