/*
 * Opens "View all" for the Top Tracks home category and checks paged loading: 10 items at first,
 * 20 after one swipe, then all 35 after further swipes. The view-all activity is launched with an
 * intent sent through a Parcel and read back, so the category reaches it as a marshalled copy, as
 * across a real activity start.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.audio.viewall.AudioViewAllActivity;
import com.vellania.geet.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A home category's "View all": its first page, then next pages from next_page_url as the list scrolls. */
@RunWith(RobolectricTestRunner.class)
public class ViewAllTest {

    @Before
    public void setUp() {
        // The backend is started and reset before sign-in, so the signed-in user and the catalogue
        // come from a fresh state.
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        AppRun.signIn("listener@example.com");
    }

    @Test
    public void viewAllShowsTheCategoryAndPagesOnAsItScrolls() throws Exception {
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // Follows the splash screen to the activity it starts, waiting up to 3 seconds.
        Activity main = AppRun.follow(3000);
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(main).contains("Top Tracks"), 8000));
        // The View all button is looked up in the title's parent, the header of that one category,
        // because other categories have the same id.
        View title = MainSectionScreens.findText(main.getWindow().getDecorView(), "Top Tracks");
        ((View) title.getParent()).findViewById(R.id.genre_viewall).performClick();

        // As on a device, the screen gets its own copy of the category, marshalled with the intent.
        Intent sent = AppRun.nextStarted(1000);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading; otherwise createFromParcel would start
        // at the end of the written data.
        parcel.setDataPosition(0);
        Activity viewAll = AppRun.launch(AudioViewAllActivity.class, Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        assertTrue(AppRun.screenText(viewAll).contains("Top Tracks"));
        RecyclerView list = viewAll.findViewById(R.id.list_view);
        // The first page holds 10 tracks.
        assertEquals(10, list.getAdapter().getItemCount());

        MainSectionScreens.swipeUp(list);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 20, 5000));
        // Scrolling on loads the remaining pages, each once: the catalogue has 35 tracks.
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() < 35; i++) {
            // Lets the list come to rest before each swipe, so a new swipe is not merged into a
            // fling still in progress.
            AppRun.waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE, 3000);
            MainSectionScreens.swipeUp(list);
            AppRun.waitFor(() -> list.getAdapter().getItemCount() == 35, 1000);
        }
        // Exactly 35 shows that no page was appended twice.
        assertEquals(35, list.getAdapter().getItemCount());
    }
}
