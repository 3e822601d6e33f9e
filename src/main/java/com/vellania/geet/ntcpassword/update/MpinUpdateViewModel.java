/*
 * Android ViewModel that starts the password-change request through the MpinUpdateDataModel
 * singleton and keeps the LiveData it returns for the UI to observe.
 */
package com.vellania.geet.ntcpassword.update;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.ntc.NtcPasswordChangeResponse;

public class MpinUpdateViewModel extends AndroidViewModel {
    private LiveData<NtcPasswordChangeResponse> userDataLiveData;


    public MpinUpdateViewModel(@NonNull Application application) {
        super(application);
    }

    public void sendUpdateMpin(String currentPassword, String newPassword, String confirmPassword,String token) {
        userDataLiveData =  MpinUpdateDataModel.getInstance().sendUpdateMpin(currentPassword,newPassword,confirmPassword,token);
    }
    /**
     * Returns null until sendUpdateMpin has been called. Each new send replaces the LiveData, so
     * observers attached to an earlier one won't see later results.
     */
    public LiveData<NtcPasswordChangeResponse> sendUpdateMpinObservable() {
        return userDataLiveData;
    }
}
