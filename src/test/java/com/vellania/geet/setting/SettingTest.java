/*
 * Robolectric tests that drive the app from the splash screen into the main section and then into
 * settings, where they check which rows the two lists show and where each row leads. Each test
 * starts from the same prepared server data and a signed-in user. openSettings is the shared path
 * to the settings screen, and row picks a list row by adapter position. One test changes the
 * stored user in Realm before settings open, so the account list is built from that changed
 * record. The about-page test checks every target URL twice: once against what the in-app WebView
 * was given, and once by fetching it from the server over HTTP.
 */
package com.vellania.geet.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.WebViewAcitivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.profile.show.ProfileActivity;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings reached from the main section: its account rows and the about pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Runs before every test. The server data is reset and storage access is granted before the
     * user signs in, so no test sees accounts or changes left by an earlier one.
     */
    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        AppRun.signIn("reader@example.com");
    }

    /** Splash -> main section -> the settings icon. */
    private Activity openSettings() throws Exception {
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity main = AppRun.follow(3000);
        assertEquals(AudioMainSectionActivity.class, main.getClass());
        main.findViewById(R.id.setting).performClick();
        Activity settings = AppRun.follow(3000);
        assertEquals(SettingActivity.class, settings.getClass());
        // The condition never holds, so this call is used only for its timeout: a short pause
        // before the test reads the rows.
        AppRun.waitFor(() -> false, 100);
        return settings;
    }

    /**
     * Returns the view of the row bound at the given adapter position. If that position is not
     * laid out, findViewHolderForAdapterPosition gives null, and this line then throws
     * NullPointerException instead of failing an assertion.
     */
    private static View row(Activity activity, int recycler, int position) {
        RecyclerView list = activity.findViewById(recycler);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void settingsShowAccountAndAboutRows() throws Exception {
        Activity settings = openSettings();
        String text = AppRun.screenText(settings);
        // The whole screen text is passed as the assertion message, so a failure shows what was
        // actually on screen.
        assertTrue(text, text.contains("Profile") && text.contains("Logout"));
        assertTrue(text, text.contains("Terms and Conditions") && text.contains("Privacy Policy") && text.contains("About Us"));
        // A user without a self-renewing package must not be offered the unsubscribe row.
        assertFalse(text, text.contains("Unsubscribe"));

        // With no unsubscribe row, Profile is account row 0.
        row(settings, R.id.account_recycler, 0).performClick();
        Intent next = AppRun.nextStarted(1000);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A user whose package renews itself gets the unsubscribe row first; profile moves to row 1. */
    @Test
    public void recurringUserGetsUnsubscribeRowFirst() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        // The user is marked recurring inside a committed transaction before settings open, so the
        // account rows are built from the changed record.
        realm.executeTransaction(r -> {
            UserData user = RealmRead.findUser(r);
            user.realmSet$isRecurringPurchased(true);
            r.insertOrUpdate(user);
        });
        Activity settings = openSettings();
        String text = AppRun.screenText(settings);
        // The first check rules out indexOf returning -1, which would otherwise pass the ordering
        // comparison.
        assertTrue(text, text.indexOf("Unsubscribe") >= 0 && text.indexOf("Unsubscribe") < text.indexOf("Profile"));

        row(settings, R.id.account_recycler, 1).performClick();
        Intent next = AppRun.nextStarted(1000);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aboutRowsOpenTheirServerPages() throws Exception {
        Activity settings = openSettings();
        // Paths and titles pair up by index with about rows 0 to 2, in this order.
        String[] paths = {"setting/terms", "setting/privacy-policy", "setting/aboutus"};
        String[] titles = {"Terms and conditions", "Privacy policy", "About us"};
        for (int i = 0; i < paths.length; i++) {
            row(settings, R.id.about_recycler, i).performClick();
            Intent next = AppRun.nextStarted(1000);
            assertNotNull(next);
            String url = next.getStringExtra("url");
            // The extra is the base URL plus the path plus the app query. For i = 0 it must equal
            // LinkConfig.BASE_URL + "setting/terms?app=geet".
            assertEquals(LinkConfig.BASE_URL + paths[i] + "?app=geet", url);

            // The page is opened with the exact intent the row started, so the extra that was
            // checked is the one the WebView receives.
            WebViewAcitivity page = AppRun.launch(WebViewAcitivity.class, next);
            WebView webView = page.findViewById(R.id.webView1);
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            // Robolectric's WebView fetches nothing: the page it was given must be one the server serves.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                // The delimiter "\\A" matches only at the start of input, so next() returns the
                // whole body as one token. The expected titles differ in case from the row labels
                // ("Terms and conditions" against "Terms and Conditions").
                String body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                assertTrue(body, body.contains(titles[i]));
            }
        }
    }

    @Test
    public void webPageWithoutUrlCloses() {
        // The intent carries no "url" extra, and the activity must finish instead of showing an
        // empty page.
        WebViewAcitivity page = AppRun.launch(WebViewAcitivity.class, new Intent());
        assertTrue(page.isFinishing());
    }
}
