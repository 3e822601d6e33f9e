/*
 * A thin AndroidViewModel that starts registration through the RegisterEmailDataModel singleton
 * and keeps the LiveData it returns. sendRegisterEmail must be called before
 * sendRegisterEmailObservable, which returns null until then.
 */
package com.vellania.geet.register.register;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.login.UserData;

public class RegisterEmailViewModel extends AndroidViewModel {
    /**
     * Replaced on every send, so observers of an earlier LiveData do not see later results.
     */
    private LiveData<UserData> registerEmailSuccessResponseLiveData;

    public RegisterEmailViewModel(@NonNull Application application) {
        super(application);
    }

    public void sendRegisterEmail(String first_name,
                                  String last_name,
                                  String email,
                                  String phone,
                                  String password,
                                  String password_confirmation,
                                  String code,
                                  String userType) {
        // Passes userType through unchanged; it is stored locally only and not sent to the server.
        registerEmailSuccessResponseLiveData = RegisterEmailDataModel.getInstance().sendRegisterEmail(
                first_name,
                last_name,
                email,
                phone,
                password,
                password_confirmation,
                code,
                userType);
    }

    /**
     * Returns the LiveData from the latest send, or null if there has been none.
     */
    public LiveData<UserData> sendRegisterEmailObservable() {
        return registerEmailSuccessResponseLiveData;
    }
}
