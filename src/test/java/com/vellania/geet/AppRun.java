/*
 * Test harness that drives the app's activities through Robolectric controllers and keeps a list
 * of the app's screens. launch pauses the top screen, sets up the new one, then stops and saves
 * the old one. settle, run before and after each launch and on every polling step, destroys
 * finished screens and brings the one below back. waitFor alternates idling the main looper with
 * short real sleeps, and follow combines it with launch. State is static, so it resets whenever
 * Robolectric provides a new Application for a test.
 */
package com.vellania.geet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.utils.LinkConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric the way the host does: starts the activities it asks for, pauses and
 * stops the screen they cover, destroys a finished screen and resumes the one beneath it, lets its
 * looper and worker threads run, and reads what a screen shows.
 */
public final class AppRun {
    /** The app's open screens, bottom first, as the host keeps its task; only the top one is resumed. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * The controller currently in the resumed state; null when no screen is resumed.
     */
    private static ActivityController<? extends Activity> resumed;
    /**
     * The Application the screen list belongs to. A different instance means a new test has
     * started and the old list is discarded.
     */
    private static Application screensOf;

    private AppRun() {
    }

    public static Backend backend() {
        return Backend.start();
    }

    /**
     * Leaves the app signed in as a new e-mail user of the backend stand-in, stored the way the login
     * screens store one: the server's user with its token, marked logged in. Returns the token.
     */
    public static String signIn(String email) {
        // Registers the user with the backend and takes its id. The token comes from the backend
        // too, so authenticated requests match.
        int id = Backend.addUser(email, "secret1", "Test", "User", "9800000000");
        String token = Backend.tokenFor(email);
        UserData user = new UserData();
        user.realmSet$userId(id);
        user.setUserEmail(email);
        user.setName("Test User");
        user.setTelephone("9800000000");
        user.setAvatar("");
        user.setToken(token);
        user.setUserType(LinkConfig.LOGIN_NORMAL);
        user.setLoggedin(true);
        user.setFirebaseToken("");
        Realm realm = Realm.getDefaultInstance();
        // Written to the default Realm before any screen starts, so the splash screen already sees
        // a logged-in user.
        realm.executeTransaction(r -> r.insertOrUpdate(user));
        return token;
    }

    /** Grants the runtime permissions the app asks for, as a user tapping "Allow" would. */
    public static void grantStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Starts an activity as the host does; first, as the host does at process start, the manifest's content providers. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // Firebase's init provider runs once per Application, the way the host runs it before any
        // activity. The check stops a second setup in the same test.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.vellania.geet.firebaseinitprovider");
        }
        // Finished screens are cleaned up first, so the screen paused next is the real top one.
        settle();
        ActivityController<? extends Activity> below = resumed;
        if (below != null) {
            // Same order as the host uses: pause the old screen, create and resume the new one,
            // then stop the old one.
            below.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        if (below != null) {
            below.stop();
            if (!below.get().isFinishing()) {
                // State is saved only for a screen that stays in the task, as the host does.
                below.saveInstanceState(new Bundle());
            }
        }
        screens.add(controller);
        resumed = controller;
        settle();
        return controller.get();
    }

    /**
     * Destroys the screens that finished, as the host does; when the top one finished and the app
     * starts no other, the screen beneath it comes back to the front.
     */
    private static void settle() {
        Application app = RuntimeEnvironment.getApplication();
        if (screensOf != app) {
            screens.clear();
            resumed = null;
            screensOf = app;
        }
        // Iterates over a copy because finished screens are removed inside the loop.
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                if (screen == resumed) {
                    // A finished screen that is still resumed is paused and stopped before it is
                    // destroyed, keeping the lifecycle order valid.
                    screen.pause().stop();
                    resumed = null;
                }
                screen.destroy();
                screens.remove(screen);
            }
        }
        // The screen below is resumed only when no new activity start is pending. Otherwise that
        // start will cover it, and resuming it first would be out of order.
        if (resumed == null && !screens.isEmpty() && shadowOf(app).peekNextStartedActivity() == null) {
            resumed = screens.get(screens.size() - 1);
            resumed.restart().resume();
        }
    }

    /**
     * Runs the main looper and the app's background threads until the condition holds, allowing a
     * loaded machine four times the given time.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // Example: a 3,000 ms timeout polls for up to 12,000 ms of real time.
        long end = System.currentTimeMillis() + 4 * timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 50 ms and runs what falls due. The real 20 ms
            // sleep below gives worker threads time to post results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check after the deadline, so a condition that became true on the final sleep
        // still counts.
        return condition.getAsBoolean();
    }

    /** The next activity the app started, or null when it started none within the timeout. */
    public static Intent nextStarted(long timeoutMs) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns. The array lets the lambda hand the
        // caught intent back, so it is consumed exactly once.
        waitFor(() -> (next[0] = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** Waits for the app to start an activity and starts it as the host would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(long timeoutMs) throws ClassNotFoundException {
        Intent intent = nextStarted(timeoutMs);
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // The class comes from the intent's component name; intents without a component return
        // null above.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** The text of every shown TextView (and its subclasses: buttons, edit fields) on the screen. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has zero size, so a fixed fallback size is used.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
