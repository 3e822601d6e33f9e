/*
 * Before the app's own onCreate, it clears static singletons that would carry over from an earlier
 * test in the same JVM. These are Picasso, EventBus, the snackbar manager, the app's player and
 * streaming manager, Firebase's apps, and the instance-ID and messaging holders. Each one is then
 * built fresh for the new Application.
 */
package com.vellania.geet;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.vellania.geet.audio.streaming.AudioPlaybackListener;
import com.vellania.geet.audio.streaming.AudioStreamingManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app as Robolectric runs it for each test: a new process would start without Picasso's
 * singleton, Firebase's apps, Instance ID store and messaging singleton, the event bus, Material's
 * snackbar queue and the app's player, but the host keeps static fields between tests, so they are
 * cleared first.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            // Must run before super.onCreate, since the app may create these singletons while
            // starting.
            clear(Picasso.class, "singleton");
            clear(EventBus.class, "defaultInstance");
            clear(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
            // The player is released before the reference is dropped, so its threads and resources
            // do not outlive the test.
            if (AudioPlaybackListener.exoPlayer != null) {
                AudioPlaybackListener.exoPlayer.release();
                AudioPlaybackListener.exoPlayer = null;
            }
            AudioStreamingManager.instance = null;
            FirebaseApp.clearInstancesForTest();
            // Scans both Firebase classes for static fields whose type is the class itself or the
            // store class named here, and nulls them.
            for (Class<?> cls : new Class<?>[]{FirebaseInstanceId.class, FirebaseMessaging.class}) {
                for (Field field : cls.getDeclaredFields()) {
                    boolean store = field.getType() == cls || field.getType().getName().equals("com.google.firebase.iid.zzat");
                    // Final fields are skipped because they cannot be reset this way.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && store) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure stops the test run instead of leaving stale state behind.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void clear(Class<?> cls, String staticField) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }
}
