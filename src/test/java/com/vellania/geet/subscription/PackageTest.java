/*
 * Tests for the package screen, reached the way a user reaches it: a "package" notification is
 * added on the server, then the notification list is opened from the main section and that
 * notification is tapped. openPackages builds this path and tap presses a price row with real
 * touch events. PurchaseTest reuses both, along with EMAIL. One test checks prices, pager pages
 * and the buy dialog for a user with no package. The other gives the user a bought package first
 * and checks that buying is refused.
 */
package com.vellania.geet.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.notificationlist.NotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The package list, from a "package" notification in the main section: prices, bought state, buy dialog. */
@RunWith(RobolectricTestRunner.class)
public class PackageTest {

    /**
     * Shared with PurchaseTest so both sign in the same user that openPackages adds the
     * notification for.
     */
    static final String EMAIL = "buyer@example.com";

    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        AppRun.signIn(EMAIL);
    }

    @Test
    public void packageListShowsPricesAndOpensTheBuyDialog() throws Exception {
        Activity packages = openPackages();
        // The screen is treated as loaded once text containing "99/" appears. The other strings
        // are checked only after that.
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(packages).contains("99/"), 5000));
        String text = AppRun.screenText(packages);
        for (String s : new String[]{"Audio Pack", "Unlimited streaming and downloads.", "Daily", "5/", "Weekly", "30/", "week", "Subscribe"}) {
            assertTrue(s + " in\n" + text, text.contains(s));
        }
        // With nothing bought, no expiry line may appear.
        assertFalse(text.contains("Expires on"));
        ViewPager pager = packages.findViewById(R.id.view_pager_package);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Audio Pack Yearly", pager.getAdapter().getPageTitle(1));

        // Row 1 of the first page is the weekly price, so the dialog must show "30/week", which is
        // the amount and the period joined by "/".
        tap(packages, 1);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertNotNull(buy);
        assertEquals("30/week", ((android.widget.TextView) buy.findViewById(R.id.buy_price)).getText().toString());
    }

    @Test
    public void boughtPackageShowsBoughtAndRefusesAnotherPurchase() throws Exception {
        // The package is set on the server before the screen opens, so the first load already
        // shows it as bought.
        Backend.setPackage(EMAIL, 1, "week", 7);
        Activity packages = openPackages();
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(packages).contains("Bought"), 5000));
        String text = AppRun.screenText(packages);
        assertTrue(text, text.contains("Expires on"));

        tap(packages, 0);
        // A bought row must open no dialog at all. Only the "already subscribed" text may appear.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(packages).contains("already subscribed"), 3000));
    }

    /** Splash, main section, its notification list, then the "package" notification: the package screen. */
    static Activity openPackages() throws Exception {
        // Added before launch so the notification is already on the server when the list loads it.
        // Being the only one, it is child 0 below.
        Backend.addNotification(EMAIL, "package", null, "New packages", "Pick a Geet package", null);
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity main = AppRun.follow(3000);
        assertNotNull(main);
        main.findViewById(R.id.notification).performClick();
        Activity notifications = AppRun.follow(3000);
        assertTrue(notifications instanceof NotificationActivity);
        RecyclerView list = notifications.findViewById(R.id.today_recycler);
        // The list fills asynchronously, so the click waits until at least one row exists.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() > 0, 5000));
        list.getChildAt(0).performClick();
        Activity packages = AppRun.follow(3000);
        assertTrue(packages instanceof SubscriptionActivity);
        return packages;
    }

    /** Taps a price row of the first package page, as a finger does. */
    static void tap(Activity packages, int row) {
        // The wait requires more than row children, because getChildAt(row) gives null until that
        // many rows are laid out.
        assertTrue(AppRun.waitFor(() -> packages.findViewById(R.id.packages_recycler) != null
                && ((RecyclerView) packages.findViewById(R.id.packages_recycler)).getChildCount() > row, 5000));
        RecyclerView prices = packages.findViewById(R.id.packages_recycler);
        // getChildAt counts laid-out children, not adapter positions. The two match only while the
        // list is scrolled to its top.
        View child = prices.getChildAt(row);
        // The centre of the child, in the list's own coordinates. For example, a child with left 0
        // and width 300 gives x = 150.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap. Sending them through the
        // list's dispatchTouchEvent reaches any touch handling on the list itself, which a
        // performClick on the child would skip.
        prices.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        prices.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Pauses for the whole 200 ms so the click and any dialog it opens are handled before the
        // caller looks.
        AppRun.waitFor(() -> false, 200);
    }
}
