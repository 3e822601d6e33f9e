/*
 * Robolectric tests of the search screens. Each test signs in against a reset backend, goes from
 * the splash screen to the main section, waits for its home feed and taps the search overlay to
 * reach AudioSearchActivity. Queries are typed without being submitted. The tests then check
 * results by type, the recent searches stored in Realm, the no-results view and paging in a type's
 * view-all list.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.audio.search.AudioSearchActivity;
import com.vellania.geet.audio.search.AudioSearchViewAllActivity;
import com.vellania.geet.audio.search.RecentSearchData;
import com.vellania.geet.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Search from the main section: results by type, recent searches, no results, and a type's view all. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        AppRun.signIn("listener@example.com");
    }

    private static Activity openSearch() throws Exception {
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity main = AppRun.follow(3000);
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(main).contains("New Releases"), 8000));
        main.findViewById(R.id.search_overlay_relative).performClick();
        Activity search = AppRun.follow(1000);
        assertEquals(AudioSearchActivity.class, search.getClass());
        return search;
    }

    /**
     * The query is set with submit false, so the screen has to react to text changes alone.
     */
    private static void type(Activity search, String query) {
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(query, false);
    }

    @Test
    public void resultsComeByTypeAndTheQueryIsKept() throws Exception {
        Activity search = openSearch();
        type(search, "rara");
        // Tracks of the band, its album and the band itself, each under its type.
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(search).contains("Wet Highway"), 5000));
        // "Thunder Over Rara" is also a match in the home feed kept on the phone: listed once.
        String shown = AppRun.screenText(search);
        // indexOf equal to lastIndexOf proves the title occurs exactly once in the screen text;
        // the whole text is the failure message.
        assertEquals(shown, shown.indexOf("Thunder Over Rara"), shown.lastIndexOf("Thunder Over Rara"));
        RecyclerView results = search.findViewById(R.id.search_recycler);
        // The adapter must hold three items, one per type. Scrolling to index 2 gets the last one
        // bound, because RecyclerView builds rows only near the visible range.
        assertEquals(3, results.getAdapter().getItemCount());
        results.scrollToPosition(2);
        assertTrue(AppRun.waitFor(() -> MainSectionScreens.findText(results, "artist") != null, 2000));
        Realm realm = Realm.getDefaultInstance();
        // Typing alone must have stored the query as a RecentSearchData row.
        assertNotNull(realm.where(RecentSearchData.class).equalTo("query", "rara").findFirst());

        search.finish();
        // A new search screen is launched after the first one finishes, so the recent list it
        // shows has to come from Realm.
        Activity again = AppRun.launch(AudioSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), AudioSearchActivity.class));
        RecyclerView recent = again.findViewById(R.id.recent_search_recycler);
        assertTrue(AppRun.waitFor(() -> recent.getVisibility() == View.VISIBLE && AppRun.screenText(again).contains("rara"), 2000));
    }

    @Test
    public void aSearchWithNoResultsSaysSo() throws Exception {
        Activity search = openSearch();
        type(search, "qwxz");
        // A query with no matches must make the no_results view visible within 5000 ms.
        assertTrue(AppRun.waitFor(() -> search.findViewById(R.id.no_results).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void aTypesViewAllPagesOn() throws Exception {
        Activity search = openSearch();
        // A one-letter query matches broadly, enough to show an "all tracks" link and fill more
        // than one page.
        type(search, "a");
        assertTrue(AppRun.waitFor(() -> MainSectionScreens.findText(search.getWindow().getDecorView(), "all tracks") != null, 5000));
        MainSectionScreens.findText(search.getWindow().getDecorView(), "all tracks").performClick();

        Activity viewAll = AppRun.follow(1000);
        assertEquals(AudioSearchViewAllActivity.class, viewAll.getClass());
        RecyclerView list = viewAll.findViewById(R.id.list_view);
        // The count before the swipe is the first page; a larger count within 5000 ms shows the
        // drag loaded the next page.
        int first = list.getAdapter().getItemCount();
        MainSectionScreens.swipeUp(list);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() > first, 5000));
    }
}
