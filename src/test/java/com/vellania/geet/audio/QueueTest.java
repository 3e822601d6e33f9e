/*
 * Tests for the queue panel of the album player. setUp signs in with the pack, opens "Letters
 * Home", plays "Airport Goodbye" with repeat on and then pauses it. Every test therefore starts
 * from a paused queue whose current song is the album's third. Helpers open the panel when it is
 * hidden, find a row by title and run an action from its menu. stored reads the slugs of the
 * QueueRealmData and CurrentSongList tables, which the tests require to stay in the same order.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.view.View;

import com.vellania.geet.R;
import com.vellania.geet.audio.entity.CurrentSongList;
import com.vellania.geet.audio.entity.favouritedata.UserFavouriteData;
import com.vellania.geet.audio.entity.queuedata.QueueRealmData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.vellania.geet.audio.PlayerHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The queue panel of the album player: rows from Realm, jump to a row, its menu. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    private Activity album;
    private View queue;

    @Before
    public void setUp() throws Exception {
        PlayerHost.reset();
        signIn(true);
        album = openAlbum(startMain(), "Letters Home", "Letter From Doha");
        album.findViewById(R.id.repeat_btn).performClick();
        row(album, "Airport Goodbye").performClick();
        assertTrue(waitFor(() -> shown(album, "airport-goodbye"), 8000));
        // The song is paused so it stays current while the queue is edited.
        album.findViewById(R.id.mini_play_btn_layout).performClick();
        queue = album.findViewById(R.id.queue_list);
    }

    private View queueRow(String title) {
        // The panel is opened only when it is not already shown, so a second call for another row
        // leaves an open panel as it is.
        if (queue.getVisibility() != View.VISIBLE) {
            album.findViewById(R.id.show_queue_list).performClick();
        }
        // Waits up to 3000 ms for the title to be bound in the panel, then climbs from the text to
        // the RecyclerView's direct child, the row itself.
        assertTrue(waitFor(() -> find(queue, title) != null, 3000));
        View view = find(queue, title);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void queueMenu(String title, int action) {
        queueRow(title).findViewById(R.id.menu).performClick();
        // The action is looked up in the activity's queue_pop_menu, not inside the row, so the
        // menu has to be shown in the activity once the row's menu button is clicked.
        album.findViewById(R.id.queue_pop_menu).findViewById(action).performClick();
    }

    private static List<String> stored(Class<?> table) {
        List<String> slugs = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        // The two tables reach the song through different getters, so the method branches on the
        // class; any class other than QueueRealmData reads CurrentSongList.
        if (table == QueueRealmData.class) {
            for (QueueRealmData row : realm.where(QueueRealmData.class).findAll()) {
                slugs.add(row.getItem().getSlug());
            }
        } else {
            for (CurrentSongList row : realm.where(CurrentSongList.class).findAll()) {
                slugs.add(row.getSong().getSlug());
            }
        }
        return slugs;
    }

    @Test
    public void tappingAQueueRowPlaysIt() throws Exception {
        queueRow("Dashain Leave").performClick();
        assertTrue(waitFor(() -> playing("dashain-leave"), 8000));
    }

    @Test
    public void playNextMovesAnEarlierSongRightAfterThePlayingOne() throws Exception {
        queueMenu("Letter From Doha", R.id.play_next);
        // Before the move the order is letter-from-doha, mothers-kitchen, airport-goodbye
        // (current), dashain-leave, return-ticket; letter-from-doha leaves the front and lands
        // right after airport-goodbye.
        List<String> expected = Arrays.asList("mothers-kitchen", "airport-goodbye", "letter-from-doha", "dashain-leave", "return-ticket");
        assertEquals(expected, stored(QueueRealmData.class));
        assertEquals(expected, stored(CurrentSongList.class));
        // The player follows the queue: next is the moved song.
        album.findViewById(R.id.repeat_btn).performClick();
        album.findViewById(R.id.mini_next).performClick();
        album.findViewById(R.id.repeat_btn).performClick();
        assertTrue(waitFor(() -> playing("letter-from-doha"), 8000));
    }

    @Test
    public void removeTakesTheSongOutOfTheQueueAndTheList() throws Exception {
        // Removing dashain-leave, the fourth entry, leaves four slugs in the same order in both
        // tables.
        queueMenu("Dashain Leave", R.id.remove_queue);
        List<String> expected = Arrays.asList("letter-from-doha", "mothers-kitchen", "airport-goodbye", "return-ticket");
        assertEquals(expected, stored(QueueRealmData.class));
        assertEquals(expected, stored(CurrentSongList.class));
    }

    @Test
    public void favouriteFromTheQueueIsStoredAndTakenBack() throws Exception {
        // The first menu tap stores a single favourite for this song; the second tap on the same
        // row has to delete it, leaving no favourites.
        queueMenu("Mother's Kitchen", R.id.favourite);
        UserFavouriteData favourite = Realm.getDefaultInstance().where(UserFavouriteData.class).findFirst();
        assertNotNull(favourite);
        assertEquals("mothers-kitchen", favourite.getItem().getSlug());
        queueMenu("Mother's Kitchen", R.id.favourite);
        assertEquals(0, Realm.getDefaultInstance().where(UserFavouriteData.class).findAll().size());
    }
}
