/*
 * Started-only service that watches for the app's task being removed from the recent-apps list.
 * When that happens it posts an AppDestroyed event on the default EventBus and then stops itself.
 */
package com.vellania.geet.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vellania.geet.entity.AppDestroyed;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class OnClearFromRecentService extends Service
{
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        super.onDestroy();
        Timber.e("ClearFromRecentService %s", "Service Destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.e("ClearFromRecentService %s", "Service Started");
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Timber.e("ClearFromRecentService %s", "END");
        AppDestroyed appDestroyed = new AppDestroyed();
        EventBus.getDefault().post(appDestroyed);
        stopSelf();
    }
}
