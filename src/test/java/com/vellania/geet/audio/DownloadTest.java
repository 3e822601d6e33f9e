/*
 * Runs the download path end to end with the shared helpers. A track is favourited from its song
 * menu and downloaded from its favourites row, and the service the app starts is run by hand. The
 * tests then check several things: the encrypted file against the served audio, the Realm records
 * and the download tabs, offline play and deletion, the buy prompt when the server has no pack,
 * album downloads beside earlier single downloads, and pause, resume and cancel.
 */
package com.vellania.geet.audio;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.audio.entity.downloaddata.AlbumDownloadRealmData;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.favouritefragment.FavouriteFragment;
import com.vellania.geet.audio.musicdownloadedfragment.DownloadListFragment;
import com.vellania.geet.audio.musicdownloadedfragment.DownloadedMusicFragment;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.vellania.geet.audio.DownloadLibraryRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Downloads: fetched from the server, encrypted, recorded, listed in their tabs, played offline and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() {
        // Every test starts from cleared server state and cleared statics.
        reset();
    }

    private static void favourite(AudioMainSectionActivity main, String slug, String title) {
        // The favourite click is the one entry the song menu needs to store the track.
        openSongMenu(main, track(slug, title)).findViewById(R.id.favourite).performClick();
    }

    /** Taps the download button of a favourites row and runs the download the app starts. */
    private static void downloadFavourite(AudioMainSectionActivity main, int row, int recordsAfter) {
        // recordsAfter is the total number of DownloadRealmData records expected once this
        // download ends, not the number added. The long timeout covers the service writing from
        // its own thread.
        row(fragment(main, FavouriteFragment.class), row).findViewById(R.id.download).performClick();
        runNextService();
        assertTrue(AppRun.waitFor(() -> all(DownloadRealmData.class).size() == recordsAfter, 10000));
    }

    private static byte[] served(String slug) throws Exception {
        // Reads the same file the server streams, so the stored download can be compared with it
        // byte for byte.
        try (InputStream in = new URL(Backend.start().url("media/audio/" + slug + ".wav")).openStream()) {
            return in.readAllBytes();
        }
    }

    private static DownloadListFragment downloadPage(DownloadedMusicFragment downloads, int position) {
        for (Fragment f : downloads.getChildFragmentManager().getFragments()) {
            // Download pages are child fragments told apart by their "position" argument. In these
            // tests 0 holds finished songs and 2 holds downloads that are not finished.
            if (f instanceof DownloadListFragment && f.getArguments().getInt("position") == position) {
                return (DownloadListFragment) f;
            }
        }
        throw new AssertionError("no download page " + position);
    }

    @Test
    public void songIsDownloadedEncryptedListedPlayedOfflineAndDeleted() throws Exception {
        AudioMainSectionActivity main = start("saver@example.com", true);
        favourite(main, "morning-over-phewa", "Morning Over Phewa");
        selectTab(main, TAB_FAVOURITES);
        downloadFavourite(main, 0, 1);

        // The record keeps the local file path in its item's releasedDate field, and the file ends
        // in .geet.
        String path = all(DownloadRealmData.class).get(0).getItem().getReleasedDate();
        assertTrue(path.endsWith(".geet"));
        byte[] stored = Files.readAllBytes(new File(path).toPath());
        byte[] audio = served("morning-over-phewa");
        // The stored bytes must differ from the served audio. decrypt rewrites the file at the
        // path it is given, so a temporary copy is decrypted, leaving the download itself for the
        // listing and delete checks.
        assertFalse(Arrays.equals(audio, stored));
        File copy = File.createTempFile("copy", ".geet");
        Files.write(copy.toPath(), stored);
        new SongEncryption().decrypt(copy.getPath());
        assertArrayEquals(audio, Files.readAllBytes(copy.toPath()));

        selectTab(main, TAB_DOWNLOADS);
        DownloadedMusicFragment downloads = fragment(main, DownloadedMusicFragment.class);
        // The songs tab header carries its count, here 1.
        assertTrue(AppRun.waitFor(() -> text(downloads.getView()).contains("Songs (1)"), 2000));
        DownloadListFragment songs = downloadPage(downloads, 0);
        assertTrue(text(row(songs, 0)).contains("Morning Over Phewa"));

        // Back on Favourites the row is bound again as downloaded.
        selectTab(main, TAB_FAVOURITES);
        View favouriteRow = row(fragment(main, FavouriteFragment.class), 0);
        // A downloaded favourite hides its download button and shows the completed mark instead.
        assertEquals(View.GONE, favouriteRow.findViewById(R.id.download).getVisibility());
        assertEquals(View.VISIBLE, favouriteRow.findViewById(R.id.download_complete).getVisibility());
        selectTab(main, TAB_DOWNLOADS);

        // Played offline from its file (DownloadEventItem).
        row(songs, 0).performClick();
        // Offline play means the current song is local and its media URL is the downloaded file's
        // path, not a server address.
        assertTrue(AppRun.waitFor(() -> AudioMainSectionActivity.currentPlayingSong != null
                && AudioMainSectionActivity.currentPlayingSong.isLocal()
                && path.equals(AudioMainSectionActivity.currentPlayingSong.getMediaUrl()), 3000));

        // Deleted from its song menu: the file and the record go.
        row(songs, 0).findViewById(R.id.menu).performClick();
        // A short pause lets the popup menu open.
        AppRun.waitFor(() -> false, 100);
        View delete = main.findViewById(R.id.popup_menu).findViewById(R.id.delete);
        // Opened from the downloads list, the menu shows a delete entry.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AppRun.waitFor(() -> false, 100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only after the confirm dialog's positive button are both the record and the file
        // removed.
        assertTrue(AppRun.waitFor(() -> all(DownloadRealmData.class).isEmpty(), 2000));
        assertFalse(new File(path).exists());
    }

    /** The stored user still says "pack" but the server has none: its empty download_url is the buy prompt. */
    @Test
    public void serverWithoutAudioPackAnswersWithBuyPrompt() throws Exception {
        // The local flag says pack, so the screen lets the tap through. The server flag is turned
        // off afterwards, so the server refuses the download.
        AudioMainSectionActivity main = start("lapsed@example.com", true);
        Backend.setAudioPack("lapsed@example.com", false);
        favourite(main, "morning-over-phewa", "Morning Over Phewa");
        selectTab(main, TAB_FAVOURITES);
        row(fragment(main, FavouriteFragment.class), 0).findViewById(R.id.download).performClick();
        Intent sent = runNextService();
        // The service is still started, but with an empty url extra. The app shows the buy prompt
        // for it, not the error toast.
        assertEquals("", sent.getStringExtra("url"));
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(main).contains("You should buy Geet package"), 5000));
        assertNotEquals("Error occurred while downloading. Try Again.", ShadowToast.getTextOfLatestToast());
        // Nothing is recorded when the server refuses.
        assertTrue(all(DownloadRealmData.class).isEmpty());
    }

    /**
     * An album download links the records of its tracks that are already downloaded: the record of
     * that track, whatever its place among the records.
     */
    @Test
    public void albumDownloadLinksTheRecordsOfTracksAlreadyDownloaded() throws Exception {
        AudioMainSectionActivity main = start("albums@example.com", true);
        favourite(main, "rhododendron-red", "Rhododendron Red");
        favourite(main, "landslide", "Landslide");
        selectTab(main, TAB_FAVOURITES);
        // Favourites list newest first, so row 1 is Rhododendron Red and row 0 is Landslide.
        // Downloading them in that order gives the records 1 then 2.
        downloadFavourite(main, 1, 1);
        downloadFavourite(main, 0, 2);

        Intent open = new Intent(main, AudioPlayerActivity.class);
        open.putExtra("type", "album");
        open.putExtra("title", "Hill Songs");
        open.putExtra("logo", "");
        // Hill Songs has five tracks, as the count says.
        open.putExtra("count", 5);
        open.putExtra("slug", "hill-songs");
        AudioPlayerActivity album = AppRun.launch(AudioPlayerActivity.class, open);
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(album).contains("Rhododendron Red"), 5000));
        album.findViewById(R.id.download_btn).performClick();
        // Rhododendron Red is already stored, so the album button starts four downloads. After
        // each one the total goes 3, 4, 5, 6: the two singles plus each new track.
        for (int i = 0; i < 4; i++) {
            runNextService();
            int records = 3 + i;
            assertTrue(AppRun.waitFor(() -> all(DownloadRealmData.class).size() == records, 10000));
        }

        // One album record linking all five tracks. Rhododendron Red's existing record is linked,
        // and Landslide's record, the other stored download, must not be.
        List<AlbumDownloadRealmData> albums = all(AlbumDownloadRealmData.class);
        assertEquals(1, albums.size());
        StringBuilder slugs = new StringBuilder();
        for (DownloadRealmData record : albums.get(0).getItemList()) {
            slugs.append(record.getItem().getSlug()).append(' ');
        }
        assertEquals(5, albums.get(0).getItemList().size());
        assertTrue(slugs.toString(), slugs.toString().contains("rhododendron-red"));
        assertFalse(slugs.toString(), slugs.toString().contains("landslide"));

        // Finishing the album screen returns to the main section before its tabs are used.
        album.finish();
        selectTab(main, TAB_DOWNLOADS);
        DownloadedMusicFragment downloads = fragment(main, DownloadedMusicFragment.class);
        assertTrue(AppRun.waitFor(() -> text(downloads.getView()).contains("Albums (1)"), 2000));
    }

    /** A paused download resumes with one tap on the Downloading tab; a cancelled one is never fetched. */
    @Test
    public void pausedDownloadResumesFromDownloadingTabAndCancelledOneIsDropped() throws Exception {
        AudioMainSectionActivity main = start("pauser@example.com", true);
        favourite(main, "morning-over-phewa", "Morning Over Phewa");
        favourite(main, "rhododendron-red", "Rhododendron Red");
        selectTab(main, TAB_FAVOURITES);
        FavouriteFragment favourites = fragment(main, FavouriteFragment.class);

        // Row 1 is Morning Over Phewa, which was favourited first.
        row(favourites, 1).findViewById(R.id.download).performClick();
        Intent first = nextService();
        // The pause comes after the app has asked for the service but before the service runs, so
        // the run stores nothing.
        row(favourites, 1).findViewById(R.id.download_pause).performClick();
        runService(first);
        // The wait gives any write the run might make time to land before the empty check.
        AppRun.waitFor(() -> false, 500);
        assertTrue(all(DownloadRealmData.class).isEmpty());

        selectTab(main, TAB_DOWNLOADS);
        DownloadedMusicFragment downloads = fragment(main, DownloadedMusicFragment.class);
        ((TabLayout) downloads.getView().findViewById(R.id.tabLayout)).getTabAt(2).select();
        AppRun.waitFor(() -> false, 200);
        View paused = row(downloadPage(downloads, 2), 0);
        assertTrue(text(paused).contains("Morning Over Phewa"));
        // Resuming asks for the service again, and that new start is run here.
        paused.findViewById(R.id.download_resume).performClick();
        runNextService();
        assertTrue(AppRun.waitFor(() -> all(DownloadRealmData.class).size() == 1, 10000));

        selectTab(main, TAB_FAVOURITES);
        // Row 0 is Rhododendron Red, the newer favourite.
        row(favourites, 0).findViewById(R.id.download).performClick();
        Intent second = nextService();
        // A cancel between request and run: when the service runs, nothing is fetched or recorded
        // for it.
        row(favourites, 0).findViewById(R.id.download_cancel).performClick();
        runService(second);
        AppRun.waitFor(() -> false, 500);
        // Only the resumed Morning Over Phewa record remains.
        assertEquals(1, all(DownloadRealmData.class).size());
        assertEquals("morning-over-phewa", all(DownloadRealmData.class).get(0).getItem().getSlug());
    }
}
