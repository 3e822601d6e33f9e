/*
 * Starts the MPIN login through the MpinLoginDataModel singleton and holds the returned LiveData
 * for the UI.
 */
package com.vellania.geet.ntcpassword.set.login;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.login.UserData;

public class MpinLoginViewModel extends AndroidViewModel {

    private LiveData<UserData> userDataLiveData;
    public MpinLoginViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Replaces the stored LiveData on each call, so observers must fetch it again afterwards.
     * sendLoginMpinObservable returns null before the first call.
     */
    public void sendLoginMpin(String mobileNo, String mpin) {
        userDataLiveData = MpinLoginDataModel.getInstance().sendLoginMpin(mobileNo,mpin);
    }
    public LiveData<UserData> sendLoginMpinObservable() {
        return userDataLiveData;
    }

}
