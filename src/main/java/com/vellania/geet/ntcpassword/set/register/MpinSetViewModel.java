/*
 * Starts the change-MPIN request through the MpinSetDataModel singleton and keeps the LiveData it
 * returns for the UI.
 */
package com.vellania.geet.ntcpassword.set.register;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.login.UserData;

public class MpinSetViewModel extends AndroidViewModel {

    private LiveData<UserData> userDataLiveData;
    public MpinSetViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call replaces the stored LiveData, so observers must fetch it again.
     * sendNewMpinObservable returns null until the first call.
     */
    public void sendNewMpin(String currentMpin,String newMpin,String confirmMpin) {
        userDataLiveData = MpinSetDataModel.getInstance().sendNewMpin(currentMpin,newMpin,confirmMpin);
    }
    public LiveData<UserData> sendNewMpinObservable() {
        return userDataLiveData;
    }

}
