/*
 * Exposes NotificationDataModel's fetches to the UI, keeping the LiveData returned by the latest
 * list and page requests and passing seen marks straight through.
 */
package com.vellania.geet.notificationlist;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

public class NotificationViewModel extends AndroidViewModel {

    private LiveData<NotificationData> notificationDataLiveData;
    private LiveData<NotificationData> paginatedData;

    public NotificationViewModel(@NonNull Application application) {
        super(application);
    }

    public void getNotificationData(String userId) {
        notificationDataLiveData = NotificationDataModel.getInstance().getNotificationList(userId);
    }

    public void getNotificationPaginatedData(String userId, String url) {
        paginatedData = NotificationDataModel.getInstance().getNotificationPaginatedList(userId, url);
    }

    /**
     * Returns null until getNotificationData has run, and each call to that method swaps in a new
     * LiveData, so observe only after calling it.
     */
    public LiveData<NotificationData> sendDataToObserver() {
        return notificationDataLiveData;
    }

    public LiveData<NotificationData> sendPaginatedDataToObserver() {
        return paginatedData;
    }

    public void setNotificationSeen(String id){
        NotificationDataModel.getInstance().setNotificationSeen(id);
    }
}
