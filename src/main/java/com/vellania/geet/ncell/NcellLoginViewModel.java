/*
 * Gives the UI the login result by fetching a fresh LiveData from the shared NcellLoginDataModel
 * on each request.
 */
package com.vellania.geet.ncell;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.login.UserData;

public class NcellLoginViewModel extends AndroidViewModel {

    private LiveData<UserData> userLiveData;

    public NcellLoginViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns null until requestNcellLogin runs; because the field is replaced on each request,
     * observe the returned LiveData again after every request.
     */
    public LiveData<UserData> getLoginResponse() {
        return userLiveData;
    }

    public void requestNcellLogin(String loginData) {
        userLiveData = NcellLoginDataModel.getInstance().attemptNcellLogin(loginData);
    }
}
