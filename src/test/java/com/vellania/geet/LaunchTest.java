/*
 * Starts from the splash screen and follows the first activity it opens, checking the destination
 * for a new user and for a signed-in user. Each test resets the backend and grants storage
 * permission first.
 */
package com.vellania.geet;

import android.app.Activity;
import android.content.Intent;

import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.login.LoginNcellActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: the splash screen sends a new user to sign in and a signed-in user to the main section. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        AppRun.backend();
        // Cleared for every test so users and data from an earlier test cannot change where the
        // splash screen goes.
        Backend.reset();
        AppRun.grantStorage();
    }

    @Test
    public void newUserGoesToNcellLogin() throws Exception {
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // Up to 3,000 ms, scaled by waitFor's factor of four, for the splash screen to start its
        // next activity.
        Activity next = AppRun.follow(3000);
        assertNotNull(next);
        assertEquals(LoginNcellActivity.class, next.getClass());
    }

    @Test
    public void signedInUserGoesToMainSectionHome() throws Exception {
        AppRun.signIn("listener@example.com");
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity next = AppRun.follow(3000);
        assertNotNull(next);
        assertEquals(AudioMainSectionActivity.class, next.getClass());
        // Either text counts as proof that the main section loaded its content, not just that it
        // started.
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(next).contains("Top Banner") || AppRun.screenText(next).contains("Home"), 5000));
    }
}
