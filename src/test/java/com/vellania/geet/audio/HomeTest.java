/*
 * Robolectric tests that drive the app from the splash screen into the audio main section and
 * check the home feed. Before each test, setUp resets the backend and signs a user in. openHome
 * then waits until the feed shows "New Releases", so every test starts from a loaded home screen.
 * The tests cover the category rows and the activity each tap starts, the banner slider's
 * auto-scroll timer, showing the Realm copy with no network, and fetching again once the Realm
 * copy is flagged for update.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.audio.artist.ArtistDetailActivity;
import com.vellania.geet.audio.entity.AudioData;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.audio.singlesong.SingleSongPlayerActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.LastUpdated;
import com.vellania.geet.realmOperations.RealmRead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed of the main section: categories from audios/home, the Realm copy, taps on items. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before each test so each one starts against a freshly reset backend with storage
     * granted and the same signed-in account.
     */
    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        AppRun.signIn("listener@example.com");
    }

    /**
     * Launches the splash screen as the launcher would and follows it to the next activity within
     * 3000 ms. It then allows up to 8000 ms for the feed to load, failing the test if "New
     * Releases" never appears.
     */
    private static Activity openHome() throws Exception {
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity main = AppRun.follow(3000);
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(main).contains("New Releases"), 8000));
        return main;
    }

    /**
     * Taps the row whose visible text is row and expects an activity start within 1000 ms. The row
     * text is the assertion message, so a failure names the row that started nothing.
     */
    private static String tapAndName(Activity main, String row) {
        MainSectionScreens.tapRow(main.getWindow().getDecorView(), row);
        Intent next = AppRun.nextStarted(1000);
        assertNotNull(row, next);
        return next.getComponent().getClassName();
    }

    @Test
    public void categoriesAreShownAndATapOpensThePlayer() throws Exception {
        Activity main = openHome();
        String text = AppRun.screenText(main);
        assertTrue(text.contains("Top Tracks"));
        assertTrue(text.contains("Featured Playlists"));

        // Each tap is checked on its own because tapAndName reads only the next intent started
        // after that tap.
        assertEquals(SingleSongPlayerActivity.class.getName(), tapAndName(main, "Rhododendron Red"));
        assertEquals(AudioPlayerActivity.class.getName(), tapAndName(main, "Second Spring"));
        assertEquals(AudioPlayerActivity.class.getName(), tapAndName(main, "Quiet Mornings"));
        assertEquals(ArtistDetailActivity.class.getName(), tapAndName(main, "The Rara Lake Band"));
    }

    /**
     * Counts live threads whose names start with "Timer-", the default name java.util.Timer gives
     * its thread, as a measure of running auto-scroll timers.
     */
    private static int liveTimers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theBannerHoldsItsItemsAndASwipeKeepsOneAutoScrollTimer() throws Exception {
        Activity main = openHome();
        RecyclerView banner = main.findViewById(R.id.recycler_slider);
        // Top Banner's four items fill the slider; it is not one of the rows.
        assertEquals(4, banner.getAdapter().getItemCount());
        assertFalse(AppRun.screenText(main).contains("Top Banner"));

        // Taken after the home screen is up, so the slider's current timer is already in the
        // baseline and the swipe must not leave more than this.
        int timers = liveTimers();
        long t = SystemClock.uptimeMillis();
        // A leftward drag on the slider: down at x=300, then ten moves 25 px apart every 10 ms
        // ending at x=50 at 100 ms, then up at x=40 at 120 ms.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        for (int i = 1; i <= 10; i++) {
            banner.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 25, 10, 0));
        }
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 40, 10, 0));
        // Each touch restarts the 3 second wait on a new timer; the one it replaces stops.
        assertTrue(AppRun.waitFor(() -> liveTimers() <= timers, 1000));
    }

    @Test
    public void theFeedKeptInRealmIsShownOffline() throws Exception {
        Activity first = openHome();
        first.finish();
        // With no active network, the next launch can only show what the first run stored in
        // Realm.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        // Started directly rather than through the splash screen, with a shorter 3000 ms wait than
        // openHome.
        Activity offline = AppRun.launch(AudioMainSectionActivity.class, new Intent(RuntimeEnvironment.getApplication(), AudioMainSectionActivity.class));
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(offline).contains("New Releases"), 3000));
        assertTrue(AppRun.screenText(offline).contains("Top Tracks"));
    }

    @Test
    public void aFeedFlaggedForUpdateIsFetchedAgain() throws Exception {
        Activity first = openHome();
        first.finish();
        Realm realm = Realm.getDefaultInstance();
        // The fetch recorded when the songs were last updated.
        LastUpdated lastUpdated = RealmRead.getLastUpdated(realm);
        assertNotNull(lastUpdated);
        assertTrue(lastUpdated.getSongLast() > 0);
        // A stale copy (one category missing) flagged for update.
        realm.executeTransaction(r -> {
            r.where(AudioData.class).equalTo("name", "Top Tracks").findAll().deleteAllFromRealm();
            RealmRead.getLastUpdated(r).setUpdateSong(true);
        });

        Activity again = AppRun.launch(AudioMainSectionActivity.class, new Intent(RuntimeEnvironment.getApplication(), AudioMainSectionActivity.class));
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(again).contains("Top Tracks"), 5000));
        // After the fetch completes, the update flag must be cleared.
        assertFalse(RealmRead.getLastUpdated(realm).isUpdateSong());
    }
}
