/*
 * Gives the UI access to the content request. sendRedirectContent starts a request and stores the
 * returned LiveData, which sendRedirectContentObservable then hands out. Asking for the observable
 * before any send returns null. Each send replaces the stored LiveData, so observers of an earlier
 * one never see later results.
 */
package com.vellania.geet.pushnotification;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.pushnotification.RedirectContent;

public class RedirectContentViewModel extends AndroidViewModel {

    private LiveData<RedirectContent> registerContentLiveData;

    public RedirectContentViewModel(@NonNull Application application) {
        super(application);
    }

    public void sendRedirectContent(String authorizationHeader, String type, int id) {
        registerContentLiveData = RedirectContentDataModel.getInstance().sendRedirectContent(authorizationHeader, type, id);
    }

    public LiveData<RedirectContent> sendRedirectContentObservable() {
        return registerContentLiveData;
    }
}
