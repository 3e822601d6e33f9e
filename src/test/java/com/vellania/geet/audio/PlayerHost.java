/*
 * Static helpers shared by the player and queue tests. reset has to run first in each test,
 * because it empties the map of service controllers that runServices keeps between calls. Tests
 * then sign in, start the main section and open an album. They poll with waitFor, which calls
 * runServices on every poll, so services the app starts or stops are created, started or destroyed
 * while the test waits. find, click and row locate views by their visible text, and playing and
 * shown read the static player instance.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellania.geet.AppRun;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.login.UserData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the playback tests: a signed-in start, finding and tapping views by their text,
 * and running the services the app starts the way the host would (Robolectric only records them).
 */
final class PlayerHost {
    static final String EMAIL = "listener@example.com";

    /**
     * Keyed by service class name, with one controller per running service; a second start of the
     * same service reuses the created instance and only sends another start command.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private PlayerHost() {
    }

    /** Fresh server, a signed-in user and no player left over from an earlier test. */
    static void reset() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        // Clearing the map drops the controllers of the previous test, so the next start of a
        // service creates a new instance.
        services.clear();
    }

    /**
     * Signs in; with the pack, the server holds it and the stored user carries it, as the app
     * stores the server's user at sign-in.
     */
    static void signIn(boolean audioPack) {
        AppRun.signIn(EMAIL);
        if (audioPack) {
            // The Realm change runs in a transaction and sets the flag on the first stored
            // UserData, the user that sign-in stored.
            Backend.setAudioPack(EMAIL, true);
            Realm.getDefaultInstance().executeTransaction(r -> r.where(UserData.class).findFirst().setAudioPackPurchased(true));
        }
    }

    /** From the splash screen to the main section, its home feed loaded. */
    static Activity startMain() throws Exception {
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity main = AppRun.follow(3000);
        assertNotNull(main);
        // The result of waitFor is ignored here: if "Letters Home" never appears within 5000 ms,
        // main is still returned and a later step fails instead.
        AppRun.waitFor(() -> find(main, "Letters Home") != null, 5000);
        return main;
    }

    /** Opens the album from the home feed and waits for its tracks. */
    static Activity openAlbum(Activity main, String title, String firstTrack) throws Exception {
        click(main, title);
        Activity album = AppRun.follow(3000);
        assertNotNull(album);
        // The result is ignored here as well, so a missing first track shows up only in the
        // caller's own checks.
        AppRun.waitFor(() -> find(album, firstTrack) != null, 5000);
        return album;
    }

    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Same search as MainSectionScreens.findText: depth first, skipping hidden subtrees, first
     * match in child order, but it returns a View.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the clickable view that holds the text (a list row, a button). */
    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // Climbs to the first clickable ancestor, so text inside a button or row triggers the
        // container's listener; a TextView that is itself clickable is clicked directly.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The row of a list that shows the text. */
    static View row(Activity activity, String text) {
        View view = find(activity, text);
        assertNotNull(text, view);
        // Unlike click, this returns the RecyclerView's direct child without tapping it, so a test
        // can click it or look inside it.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static String text(Activity activity, int id) {
        // The id must name a TextView in the activity's current layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts and stops the services the app asked for, and reports the running ones to ActivityManager. */
    @SuppressWarnings("unchecked")
    static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Each getNextStartedService call takes the intent out of the shadow's record, so every
        // start request is handled exactly once.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                // The first start of a class builds the service with its intent and creates it
                // before the start command, matching the platform's onCreate-then-onStartCommand
                // order.
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            // Every start uses flags 0 and start id 1.
            controller.withIntent(intent).startCommand(0, 1);
        }
        // Stops are handled after starts, so a service both started and stopped since the last
        // poll is created, started and then destroyed.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        // The list is rebuilt from the map on every call, so ActivityManager reports exactly the
        // services started and not yet stopped.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    static Service service(Class<? extends Service> cls) {
        ServiceController<? extends Service> controller = services.get(cls.getName());
        // Returns null for a service that was never started or was already stopped.
        return controller == null ? null : controller.get();
    }

    /** AppRun.waitFor, with the services the app starts and stops run as it goes. */
    static boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
        return AppRun.waitFor(() -> {
            try {
                runServices();
            } catch (Exception e) {
                // runServices throws checked exceptions, for example from Class.forName, and a
                // BooleanSupplier cannot, so they are rethrown unchecked and end the wait.
                throw new IllegalStateException(e);
            }
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    static AudioStreamingManager player() {
        // The static instance can be null before anything has created the player.
        return AudioStreamingManager.instance;
    }

    /** True when the player has this song loaded and is playing it. */
    static boolean playing(String slug) {
        AudioStreamingManager player = AudioStreamingManager.instance;
        // Each null check comes before the call that needs it, so with no player or no loaded
        // audio the result is false instead of an exception.
        return player != null && player.isPlaying() && player.getCurrentAudio() != null
                && slug.equals(player.getCurrentAudio().getMediaId());
    }

    /**
     * True while the player plays this song and the screen has been told its length (the
     * default "0:00" replaced): the moment a test can pause it before it ends.
     */
    static boolean shown(Activity activity, String slug) {
        return playing(slug) && !"0:00".equals(text(activity, com.vellania.geet.R.id.audio_length));
    }
}
