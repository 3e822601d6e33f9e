/*
 * Walks user playlists end to end from the main audio section. A playlist is made from the song
 * menu's playlist dialog and filled by picking a row there. It is then opened and played in the
 * playlist player, and finally renamed and deleted from the playlist popup. The statically
 * imported DownloadLibraryRun helpers start the screen, open song menus and read Realm tables
 * through all. ShadowDialog.getLatestDialog is how each step reaches the dialog the last click
 * opened. Each waitFor(() -> false, 100) always runs its full 100 ms, only to let posted UI work
 * finish before the next lookup.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.audio.playlistfragment.UserPlaylistFragment;
import com.vellania.geet.audio.playlistfragment.playlistplayeractivity.UserPlaylistPlayerActivity;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.vellania.geet.audio.DownloadLibraryRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** User playlists: made and filled from the song menu, listed, opened and played, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class UserPlaylistTest {

    @Before
    public void setUp() {
        // Clears shared state so each test starts with no saved playlists and no signed-in user.
        reset();
    }

    /** Song menu, "Add to playlist": the PlaylistDialog it opens. */
    private static Dialog addToPlaylist(AudioMainSectionActivity main, String slug, String title) {
        // Opens the song's menu and clicks "Add to playlist"; the menu is built around a track
        // made from the given slug and title.
        openSongMenu(main, track(slug, title)).findViewById(R.id.add_to_playlist).performClick();
        // The condition never holds, so this always waits the full 100 ms before the latest dialog
        // is read.
        AppRun.waitFor(() -> false, 100);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Types a new name into the dialog and submits, which makes a playlist holding only the given
     * song.
     */
    private static void createWithSong(AudioMainSectionActivity main, String name, String slug, String title) {
        Dialog dialog = addToPlaylist(main, slug, title);
        EditText field = dialog.findViewById(R.id.name);
        field.performClick();
        field.setText(name);
        dialog.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void playlistIsMadeListedPlayedRenamedAndDeleted() throws Exception {
        AudioMainSectionActivity main = start("lister@example.com", true);
        createWithSong(main, "Road Trip", "morning-over-phewa", "Morning Over Phewa");
        // The second song goes into the playlist picked from the dialog's list.
        Dialog dialog = addToPlaylist(main, "rhododendron-red", "Rhododendron Red");
        // Row 0 is the "Road Trip" playlist made just before, so the second song joins it. The
        // result is one playlist with two items, not a second playlist.
        row((RecyclerView) dialog.findViewById(R.id.playlist_recycler), 0).performClick();
        assertEquals(1, all(UserSavedPlaylistList.class).size());
        assertEquals(2, all(UserSavedPlaylistList.class).get(0).getItem().size());

        selectTab(main, TAB_PLAYLISTS);
        UserPlaylistFragment playlists = fragment(main, UserPlaylistFragment.class);
        assertTrue(text(row(playlists, 0)).contains("Road Trip"));

        // Opened and played.
        row(playlists, 0).performClick();
        // Waits up to 3 seconds for the activity the row click started.
        Activity player = AppRun.follow(3000);
        assertTrue(player instanceof UserPlaylistPlayerActivity);
        assertTrue(AppRun.screenText(player).contains("2 tracks"));
        player.findViewById(R.id.play_all_btn).performClick();
        // Play-all must start with the first song added: this polls until the current audio's URL
        // ends with that song's file.
        assertTrue(AppRun.waitFor(() -> AudioStreamingManager.instance.getCurrentAudio() != null
                && String.valueOf(AudioStreamingManager.instance.getCurrentAudio().getMediaUrl()).endsWith("media/audio/morning-over-phewa.wav"), 5000));
        // Finishing the player returns the test to the main section, whose popup handles rename
        // and delete.
        player.finish();

        // Renamed from the main section's playlist popup.
        row(playlists, 0).findViewById(R.id.menu).performClick();
        AppRun.waitFor(() -> false, 100);
        main.findViewById(R.id.edit_playlist).performClick();
        AppRun.waitFor(() -> false, 100);
        // The rename dialog is an androidx AlertDialog, so its positive button can be clicked
        // directly.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.playlist_name)).setText("Night Drive");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new name must reach both the stored playlist and the visible row.
        assertEquals("Night Drive", all(UserSavedPlaylistList.class).get(0).getName());
        assertTrue(text(row(playlists, 0)).contains("Night Drive"));

        // Deleted after the confirmation.
        row(playlists, 0).findViewById(R.id.menu).performClick();
        AppRun.waitFor(() -> false, 100);
        main.findViewById(R.id.delete_playlist).performClick();
        AppRun.waitFor(() -> false, 100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion may finish after the click returns, so this polls up to 2 seconds. The
        // fragment's static adapter must then be empty as well.
        assertTrue(AppRun.waitFor(() -> all(UserSavedPlaylistList.class).isEmpty(), 2000));
        assertEquals(0, UserPlaylistFragment.adapter.getItemCount());
    }

    @Test
    public void nameAlreadyTakenInAnyCaseIsRefused() throws Exception {
        AudioMainSectionActivity main = start("dupe@example.com", true);
        // "road trip" differs from "Road Trip" only in case, yet it must be refused. A single
        // playlist then remains, still holding only its first song, so the second song was not
        // slipped into the existing one.
        createWithSong(main, "Road Trip", "morning-over-phewa", "Morning Over Phewa");
        createWithSong(main, "road trip", "rhododendron-red", "Rhododendron Red");
        assertEquals("Playlist already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, all(UserSavedPlaylistList.class).size());
        assertEquals(1, all(UserSavedPlaylistList.class).get(0).getItem().size());
    }
}
