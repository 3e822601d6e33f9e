/*
 * A run of the app rather than a check. It starts the backend, optionally signs a user in, and
 * launches the splash screen. It then follows up to three further screens, printing each one's
 * visible text. After a short idle it prints the final screen again and saves it as a PNG. Nothing
 * is asserted.
 */
package com.vellania.geet;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): runs the backend stand-in and the app from SplashScreenActivity, the
 * class the host starts, follows the screens it opens, prints what each shows and saves the last
 * one as target/screen.png. With -Dgeet.user=EMAIL it starts as that user, already signed in
 * (a user the backend stand-in registers). Not a test: surefire runs it only when named with
 * -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.backend();
        AppRun.grantStorage();
        String user = System.getProperty("geet.user");
        // An unset or empty property leaves the app signed out, so the splash screen takes the
        // new-user path.
        if (user != null && !user.isEmpty()) {
            AppRun.signIn(user);
        }
        Activity screen = AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // Stops earlier when a screen starts nothing within the timeout.
        for (int step = 0; step < 3; step++) {
            System.out.println("== " + screen.getClass().getSimpleName() + " ==");
            System.out.print(AppRun.screenText(screen));
            Activity next = AppRun.follow(3000);
            if (next == null) {
                break;
            }
            screen = next;
        }
        // A condition that never holds just runs the looper and workers for the full 1,600 ms,
        // letting the last screen load before it is printed and drawn.
        AppRun.waitFor(() -> false, 400);
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.print(AppRun.screenText(screen));
        System.out.println("saved " + AppRun.savePng(screen, new File("target/screen.png")).getAbsolutePath());
    }
}
