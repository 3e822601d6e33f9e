/*
 * Drives the notification inbox end to end under Robolectric. Each test resets the fake Backend,
 * signs a user in, launches the app at the splash screen and follows it through the main section's
 * badge into NotificationActivity by way of openInbox. The tests then read the inbox's two
 * RecyclerViews, today's and older, and find rows by their message text with item, which scrolls
 * each position into view so that a view holder exists before it is read. Checks on navigation
 * come from AppRun.nextStarted, which returns the next started intent, or null once its wait runs
 * out.
 */
package com.vellania.geet.notificationlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.audio.singlesong.SingleSongPlayerActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.subscription.SubscriptionActivity;
import com.vellania.geet.utils.LinkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification inbox: reached from the main section's badge, paged, marked seen, and each item's tap. */
@RunWith(RobolectricTestRunner.class)
public class NotificationInboxTest {

    /**
     * The one account every test signs in; notifications are added and counted under it.
     */
    private static final String USER = "listener@example.com";

    @Before
    public void setUp() {
        // The backend is reset before each test. Storage is granted before any launch because
        // openInbox expects the splash screen to go straight on to the main section.
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
    }

    @Test
    public void badgeOpensTheInboxWhichPagesOnAndMarksAllSeen() throws Exception {
        AppRun.signIn(USER);
        // Twelve of today on top of the seven older ones the server holds: a first page of today only.
        for (int i = 1; i <= 12; i++) {
            // Adds twelve alerts for the signed-in user, told apart only by their number.
            Backend.addNotification(USER, "alert", "", "Today " + i, "Today's note " + i, null);
        }
        Activity inbox = openInbox();
        // 19 is the twelve added plus the seven older ones. Waiting for the header text makes sure
        // the first page has arrived before the lists are read.
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(inbox).contains("19 new Notifications"), 5000));
        RecyclerView today = inbox.findViewById(R.id.today_recycler);
        RecyclerView older = inbox.findViewById(R.id.older_recycler);
        // The first page holds 10 rows, all from today. The older list has nothing yet, so its
        // section stays hidden.
        assertEquals(10, today.getAdapter().getItemCount());
        assertEquals(View.GONE, inbox.findViewById(R.id.olderLayout).getVisibility());

        // Scrolling to the end of the list loads the next page: two more of today and the older ones.
        today.smoothScrollToPosition(9);
        // The second page is the remaining 9 of the 19: today's 11th and 12th plus all 7 older
        // ones. The page loads in the background, hence the waits.
        assertTrue(AppRun.waitFor(() -> today.getAdapter().getItemCount() == 12, 5000));
        assertTrue(AppRun.waitFor(() -> older.getAdapter() != null && older.getAdapter().getItemCount() == 7, 3000));
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.olderLayout).getVisibility());
        // Loading the inbox is enough to bring the server's unseen count to zero; no row is tapped
        // in this test.
        assertTrue(AppRun.waitFor(() -> Backend.unseenNotifications(USER) == 0, 3000));
    }

    @Test
    public void tapsOpenTheTrackPlaylistPackageAndLink() throws Exception {
        AppRun.signIn(USER);
        Activity inbox = openInbox();

        // Relies on a track, a playlist, a package and an ad notification that the backend already
        // holds for this user. Each tap finds its row by message text.
        tap(inbox, "Listen to Morning Over Phewa by Mira Thapa.");
        Intent next = AppRun.nextStarted(3000);
        // A track opens the single-song player with a one-item list under the "data" extra, whose
        // id is the track's id.
        assertEquals(SingleSongPlayerActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Item> data = next.getExtras().getParcelableArrayList("data");
        assertEquals(101, data.get(0).getId());

        tap(inbox, "Road Trip: songs for the highway.");
        next = AppRun.nextStarted(3000);
        // A playlist opens the album player, keyed by its slug.
        assertEquals(AudioPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("road-trip", next.getStringExtra("slug"));

        tap(inbox, "Subscribe to the audio pack to listen without limits.");
        assertEquals(SubscriptionActivity.class.getName(), AppRun.nextStarted(3000).getComponent().getClassName());

        tap(inbox, "The Rara Lake Band live: details on the web.");
        next = AppRun.nextStarted(3000);
        // An ad with a link is opened as a plain view intent, so only its action and data are
        // checked.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(LinkConfig.SERVER + "api/v1/setting/aboutus", next.getDataString());
    }

    @Test
    public void alertShowsItsMessageAdsTheirIconAndAMissingTrackAnError() throws Exception {
        AppRun.signIn(USER);
        Activity inbox = openInbox();
        // The ad row's icon should be the app's own noti_ad drawable. Robolectric's bitmap shadow
        // records the resource a bitmap was decoded from, and the wait compares against that.
        ImageView adIcon = item(inbox, "The Rara Lake Band live: details on the web.").findViewById(R.id.image);
        assertTrue(AppRun.waitFor(() -> adIcon.getDrawable() instanceof BitmapDrawable
                && shadowOf(((BitmapDrawable) adIcon.getDrawable()).getBitmap()).getCreatedFromResId() == R.drawable.noti_ad, 3000));

        tap(inbox, "Service may be slow on Saturday morning.");
        // An alert opens no screen. Its text is shown in an AlertDialog instead and read from the
        // framework's message view.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof AlertDialog && alert.isShowing());
        TextView message = alert.findViewById(android.R.id.message);
        assertEquals("Service may be slow on Saturday morning.", message.getText().toString());
        // Dismissed before the next tap on the inbox.
        alert.dismiss();

        tap(inbox, "This song is no longer available.");
        // A track the server no longer has shows the shared fetch-error text and starts nothing.
        // Within 200 ms, nextStarted must come back null.
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(inbox).contains(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED), 3000));
        assertEquals(null, AppRun.nextStarted(200));
    }

    /** Starts the app, follows it to the main section and taps the notification badge; returns the inbox once it has loaded. */
    private static Activity openInbox() throws Exception {
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity main = AppRun.follow(3000);
        assertNotNull(main);
        // The badge on the main section is the only way into the inbox that these tests use.
        main.findViewById(R.id.notification).performClick();
        Activity inbox = AppRun.follow(3000);
        assertEquals(NotificationActivity.class, inbox.getClass());
        // The header turns visible once the first page has loaded, so callers can read the lists
        // straight away.
        assertTrue(AppRun.waitFor(() -> inbox.findViewById(R.id.header).getVisibility() == View.VISIBLE, 5000));
        return inbox;
    }

    /** Taps the item of either list that shows this message. */
    private static void tap(Activity inbox, String message) {
        item(inbox, message).performClick();
    }

    /** The shown item of either list with this message. */
    private static View item(Activity inbox, String message) {
        // Searches today's list first, then the older one. A list with no adapter yet counts as
        // empty.
        for (int list : new int[]{R.id.today_recycler, R.id.older_recycler}) {
            RecyclerView recycler = inbox.findViewById(list);
            int count = recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                // Copied into an effectively final local so that the lambda below can capture it.
                int position = i;
                // RecyclerView binds only positions near the screen, so each position is scrolled
                // to and given up to a second to get a holder before it is read.
                recycler.scrollToPosition(position);
                AppRun.waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null, 1000);
                RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
                TextView text = holder.itemView.findViewById(R.id.message);
                // contentEquals compares the shown CharSequence by its characters, so any spans on
                // the row's text play no part.
                if (message.contentEquals(text.getText())) {
                    return holder.itemView;
                }
            }
        }
        // Reached only when neither list shows the message; the failure names the missing text.
        throw new AssertionError("no item shows " + message);
    }
}
