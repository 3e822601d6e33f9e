/*
 * Drives the app from the splash screen to the main section and opens an artist by tapping its row
 * in the home feed. It checks that the detail screen lists the artist's tracks, and that its
 * second tab shows an album. Setup signs in a user so the splash screen goes straight to the main
 * section.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.audio.artist.ArtistDetailActivity;
import com.vellania.geet.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An artist opened from the home feed: audios/details?type=artist, its tracks and its albums. */
@RunWith(RobolectricTestRunner.class)
public class ArtistTest {

    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        // Without a signed-in user the splash screen would go to login, and follow would not
        // return the main section.
        AppRun.signIn("listener@example.com");
    }

    @Test
    public void artistShowsItsTracksAndAlbums() throws Exception {
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity main = AppRun.follow(3000);
        // The home feed fills asynchronously from the backend, so this waits for the artist's name
        // to appear before tapping.
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(main).contains("The Rara Lake Band"), 8000));
        MainSectionScreens.tapRow(main.getWindow().getDecorView(), "The Rara Lake Band");
        // The tap starts the detail activity; follow launches it the way the host would.
        Activity artist = AppRun.follow(1000);
        assertEquals(ArtistDetailActivity.class, artist.getClass());

        // The track list loads after the screen opens, so this waits for a known title before
        // reading the rest of the text.
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(artist).contains("Thunder Over Rara"), 5000));
        String text = AppRun.screenText(artist);
        assertTrue(text, text.contains("Landslide"));
        TabLayout tabs = artist.findViewById(R.id.tabLayout);
        // Selecting index 1 switches to the second page; its content loads separately, hence the
        // wait below.
        tabs.getTabAt(1).select();
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(artist).contains("Monsoon Roads"), 3000));
    }
}
