/*
 * A ViewModel that submits the new password through the shared data model and exposes the LiveData
 * from the latest submission.
 */
package com.vellania.geet.login.forgot_password;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.login.UserData;

public class PasswordSetViewModel extends AndroidViewModel {

    /**
     * Null until sendNewPassword runs; each call replaces it.
     */
    private LiveData<UserData> userDataLiveData;

    public PasswordSetViewModel(@NonNull Application application) {
        super(application);
    }

    public void sendNewPassword(String email, String newPassword, String confirmPassword) {

        userDataLiveData = PasswordSetDataModel.getInstance().sendNewPassword(email, newPassword, confirmPassword);
    }

    /**
     * Returns null before the first submission, so observe it only after calling sendNewPassword.
     */
    public LiveData<UserData> sendNewPasswordObservable() {

        return userDataLiveData;
    }
}
