package com.vellania.geet;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app as Robolectric runs it for each test: a new process would start without Picasso's
 * singleton and without Firebase's apps, Instance ID store and messaging singleton, but the host
 * keeps static fields between tests, so they are cleared first.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            FirebaseApp.clearInstancesForTest();
            for (Class<?> cls : new Class<?>[]{FirebaseInstanceId.class, FirebaseMessaging.class}) {
                for (Field field : cls.getDeclaredFields()) {
                    boolean store = field.getType() == cls || field.getType().getName().equals("com.google.firebase.iid.zzat");
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && store) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
