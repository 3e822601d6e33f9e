/*
 * A ViewModel that starts the reset-code request through the shared data model and exposes the
 * LiveData from the latest request.
 */
package com.vellania.geet.login.forget_password_email;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.login.ForgetPasswordResponse;

public class NormalForgotPasswordWithEmailViewModel extends AndroidViewModel {

    /**
     * Null until the first request; each new request replaces it.
     */
    private LiveData<ForgetPasswordResponse> emailResponseLiveData;

    public NormalForgotPasswordWithEmailViewModel(@NonNull Application application) {
        super(application);
    }

    public void sendEmailForOTPToForgotPassword(String email) {

        emailResponseLiveData = NormalForgotPasswordWithEmailDataModel.getInstance().sendEmailForOTPToForgotPassword(email);
    }

    /**
     * Returns null if called before sendEmailForOTPToForgotPassword, and observers must fetch it
     * again after each new request.
     */
    public LiveData<ForgetPasswordResponse> sendEmailToForgotPasswordObservable() {

        return emailResponseLiveData;
    }
}
