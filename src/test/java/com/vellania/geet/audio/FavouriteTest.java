/*
 * Tests favourites through the main section. Each track is favourited from its song menu, which
 * must first read Set Favourite. The favourites tab is then checked for order, a tap must play the
 * favourite, and its row menu must remove it. Without the audio pack the tap shows the buy prompt
 * and nothing plays.
 */
package com.vellania.geet.audio;

import android.view.View;
import android.widget.TextView;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.audio.entity.favouritedata.UserFavouriteData;
import com.vellania.geet.audio.favouritefragment.FavouriteFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.geet.audio.DownloadLibraryRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Favourites: set from the song menu, listed newest first, played, and removed through their menu. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {

    @Before
    public void setUp() {
        reset();
    }

    private static void favourite(AudioMainSectionActivity main, String slug, String title) {
        View menu = openSongMenu(main, track(slug, title));
        // The label confirms the track is not yet a favourite, so the click adds rather than
        // removes.
        assertEquals("Set Favourite", ((TextView) menu.findViewById(R.id.fav_text)).getText().toString());
        menu.findViewById(R.id.favourite).performClick();
    }

    @Test
    public void favouritesAreListedPlayedAndRemoved() throws Exception {
        AudioMainSectionActivity main = start("fan@example.com", true);
        favourite(main, "morning-over-phewa", "Morning Over Phewa");
        favourite(main, "rhododendron-red", "Rhododendron Red");
        // Each favourite is one UserFavouriteData record.
        assertEquals(2, all(UserFavouriteData.class).size());

        selectTab(main, TAB_FAVOURITES);
        FavouriteFragment favourites = fragment(main, FavouriteFragment.class);
        // Rhododendron Red was favourited last and is row 0: newest first.
        assertTrue(text(row(favourites, 0)).contains("Rhododendron Red"));
        assertTrue(text(row(favourites, 1)).contains("Morning Over Phewa"));

        // A tap plays that favourite (FavouriteEventItem) with its stream address from the server.
        row(favourites, 1).performClick();
        // String.valueOf turns a null URL into text, so the check fails instead of throwing while
        // the song loads.
        assertTrue(AppRun.waitFor(() -> AudioMainSectionActivity.currentPlayingSong != null
                && String.valueOf(AudioMainSectionActivity.currentPlayingSong.getMediaUrl()).endsWith("media/audio/morning-over-phewa.wav"), 5000));

        // The row's menu (MenuItem) offers removal.
        row(favourites, 0).findViewById(R.id.menu).performClick();
        View menu = main.findViewById(R.id.popup_menu);
        // The same menu entry now reads Remove Favourite, so the click below removes the
        // favourite.
        assertTrue(AppRun.waitFor(() -> "Remove Favourite".equals(((TextView) menu.findViewById(R.id.fav_text)).getText().toString()), 2000));
        menu.findViewById(R.id.favourite).performClick();
        assertEquals(1, all(UserFavouriteData.class).size());
        assertEquals("morning-over-phewa", all(UserFavouriteData.class).get(0).getItem().getSlug());
        // The static adapter drops the row too, not only the Realm record.
        assertEquals(1, FavouriteFragment.favouriteRecyclerAdapter.getItemCount());
    }

    @Test
    public void favouriteDoesNotPlayWithoutAudioPack() throws Exception {
        // With pack false the stored user has no pack, so the tap is refused on the device.
        AudioMainSectionActivity main = start("free@example.com", false);
        favourite(main, "morning-over-phewa", "Morning Over Phewa");
        selectTab(main, TAB_FAVOURITES);
        row(fragment(main, FavouriteFragment.class), 0).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(main).contains("You should buy Geet package"), 2000));
        // Nothing was handed to the player.
        assertNull(AudioMainSectionActivity.currentPlayingSong);
    }
}
