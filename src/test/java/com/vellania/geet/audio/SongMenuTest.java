/*
 * Drives the overflow menu of a track row in the album player and checks what each action leaves
 * behind. Depending on the action, that is Realm queue and current-list rows, the newest toast, a
 * started share chooser or a shown dialog. setUp resets the shared PlayerHost state, signs in and
 * opens the album before every test, so no queue or favourite rows carry over between tests. The
 * helpers read the screen and the default Realm directly, which lets each test compare whole
 * ordered slug lists with one equality.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.audio.entity.CurrentSongList;
import com.vellania.geet.audio.entity.favouritedata.UserFavouriteData;
import com.vellania.geet.audio.entity.queuedata.QueueRealmData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.vellania.geet.audio.PlayerHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The song menu (SlideUpMenu) of a track row in the album player. */
@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {

    /**
     * Album screen opened in setUp; every helper and test finds rows, the popup and its labels
     * through this activity.
     */
    private Activity album;

    @Before
    public void setUp() throws Exception {
        // Reset runs first so Realm rows and player state from the previous test cannot show up in
        // this test's queue or favourite assertions.
        PlayerHost.reset();
        signIn(true);
        album = openAlbum(startMain(), "Letters Home", "Letter From Doha");
    }

    /**
     * Clicks the row's own menu button, then the action inside the popup_menu view. The action id
     * must be inside that popup, otherwise findViewById returns null and the click throws.
     */
    private void menu(String title, int action) {
        row(album, title).findViewById(R.id.menu).performClick();
        album.findViewById(R.id.popup_menu).findViewById(action).performClick();
    }

    /**
     * Collects the slug of every queued song in the order findAll returns them. An empty queue
     * gives an empty list rather than null.
     */
    private static List<String> queue() {
        List<String> slugs = new ArrayList<>();
        for (QueueRealmData row : Realm.getDefaultInstance().where(QueueRealmData.class).findAll()) {
            slugs.add(row.getItem().getSlug());
        }
        return slugs;
    }

    /**
     * Same walk as queue but over CurrentSongList; the tests expect both tables to hold the same
     * order after a queue action.
     */
    private static List<String> currentList() {
        List<String> slugs = new ArrayList<>();
        for (CurrentSongList row : Realm.getDefaultInstance().where(CurrentSongList.class).findAll()) {
            slugs.add(row.getSong().getSlug());
        }
        return slugs;
    }

    @Test
    public void playNextMovesAnEarlierSongRightAfterThePlayingOne() throws Exception {
        album.findViewById(R.id.repeat_btn).performClick();
        row(album, "Airport Goodbye").performClick();
        // Polls up to 8 seconds until airport-goodbye is shown as playing; without this the menu
        // could act before a queue exists.
        assertTrue(waitFor(() -> shown(album, "airport-goodbye"), 8000));
        album.findViewById(R.id.mini_play_btn_layout).performClick();

        menu("Letter From Doha", R.id.play_next);
        // Airport-goodbye is the playing song at index 1, so play-next must put letter-from-doha
        // at index 2, directly after it, and leave the other songs in order.
        List<String> expected = Arrays.asList("mothers-kitchen", "airport-goodbye", "letter-from-doha", "dashain-leave", "return-ticket");
        assertEquals(expected, queue());
        assertEquals(expected, currentList());
        assertEquals("Added to Queue successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToQueueWorksWithNothingPlayed() throws Exception {
        // With nothing played the queue starts empty, so add-to-queue must leave exactly one row
        // in each table.
        menu("Dashain Leave", R.id.add_to_queue);
        assertEquals(Collections.singletonList("dashain-leave"), queue());
        assertEquals(Collections.singletonList("dashain-leave"), currentList());
        assertEquals("Added to End of Queue successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteTogglesAndTheMenuShowsIt() throws Exception {
        menu("Mother's Kitchen", R.id.favourite);
        // The first favourite click must store one UserFavouriteData row for this song.
        UserFavouriteData favourite = Realm.getDefaultInstance().where(UserFavouriteData.class).findFirst();
        assertNotNull(favourite);
        assertEquals("mothers-kitchen", favourite.getItem().getSlug());
        // The menu is opened again so the label is read after the favourite was stored; a second
        // click on the same item must then delete the row.
        row(album, "Mother's Kitchen").findViewById(R.id.menu).performClick();
        assertEquals("Remove Favourite", ((TextView) album.findViewById(R.id.fav_text)).getText().toString());
        album.findViewById(R.id.favourite).performClick();
        assertEquals(0, Realm.getDefaultInstance().where(UserFavouriteData.class).findAll().size());
    }

    @Test
    public void shareOffersTheSongTitle() throws Exception {
        menu("Mother's Kitchen", R.id.share);
        // Waits up to one second for the started intent; the share must be a chooser wrapping an
        // intent whose EXTRA_TEXT is the song title.
        Intent chooser = AppRun.nextStarted(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mother's Kitchen", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addToPlaylistOpensThePlaylistDialog() throws Exception {
        menu("Mother's Kitchen", R.id.add_to_playlist);
        // The dialog can appear after posted work, so this polls up to 3 seconds rather than
        // checking once.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
    }
}
