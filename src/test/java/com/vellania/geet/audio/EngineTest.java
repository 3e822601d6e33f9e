/*
 * Exercises the player engine through the album screen of Letters Home, opened with the PlayerHost
 * helpers after a signed-in start. The tests cover four cases: play-all running to the album's
 * last song, a seek to the end, a downloaded track played from its encrypted file, and task
 * removal stopping the player and its service. The static exoPlayer on AudioPlaybackListener is
 * read directly to check position, duration and playback state.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.google.android.exoplayer2.Player;
import com.vellania.geet.R;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.streaming.AudioPlaybackListener;
import com.vellania.geet.audio.streaming.AudioStreamingService;
import com.vellania.geet.main.OnClearFromRecentService;
import com.vellania.geet.utils.LinkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static com.vellania.geet.audio.PlayerHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The player engine as the album screen drives it: completion, a seek past the end, local files, task removal. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /**
     * Set by openAlbum at the start of each test.
     */
    private Activity album;

    @Before
    public void setUp() throws Exception {
        // Player state left by earlier tests is reset before the sign-in.
        PlayerHost.reset();
        signIn(true);
    }

    private void openAlbum() throws Exception {
        album = PlayerHost.openAlbum(startMain(), "Letters Home", "Letter From Doha");
    }

    @Test
    public void completionMovesOnThroughTheAlbumAndStopsAfterTheLast() throws Exception {
        openAlbum();
        album.findViewById(R.id.play_all_btn).performClick();
        // The album is done once the current audio is return-ticket, it has a URL and it is not
        // playing. That is the state after its last song has ended.
        assertTrue(waitFor(() -> player().getCurrentAudio() != null
                && "return-ticket".equals(player().getCurrentAudio().getMediaId())
                && player().getCurrentAudio().getMediaUrl() != null && !player().isPlaying(), 20000));
        // After the last song the screen rewinds it and offers play.
        assertEquals("Return Ticket", text(album, R.id.audioTitle));
        // The position of 0 shows the last song was rewound, not left at its end.
        assertEquals(0, AudioPlaybackListener.exoPlayer.getCurrentPosition());
        assertEquals(android.view.View.VISIBLE, album.findViewById(R.id.audioPlay).getVisibility());
    }

    @Test
    public void seekToTheEndCompletesTheSongAndTheScreenRewinds() throws Exception {
        openAlbum();
        album.findViewById(R.id.repeat_btn).performClick();
        ((androidx.recyclerview.widget.RecyclerView) album.findViewById(R.id.recycler_view)).scrollToPosition(4);
        // The scroll above brings position 4 into view. This waits for that row to be bound.
        assertTrue(waitFor(() -> find(album, "Return Ticket") != null, 3000));
        row(album, "Return Ticket").performClick();
        assertTrue(waitFor(() -> shown(album, "return-ticket"), 8000));
        album.findViewById(R.id.mini_play_btn_layout).performClick();
        // Repeat off: the last song of the album ends instead of starting again.
        album.findViewById(R.id.repeat_btn).performClick();

        SeekBar full = album.findViewById(R.id.full_audio_seekBar);
        // The listener is called directly with fromUser true, as a drag would call it. The 2000
        // first confirms that a plain seek moves the bar.
        org.robolectric.Shadows.shadowOf(full).getOnSeekBarChangeListener().onProgressChanged(full, 2000, true);
        assertTrue(waitFor(() -> full.getProgress() == 2000, 3000));
        // Seeking to getMax is the end of the song. The song then completes, and the bar, player
        // position and time label all return to zero.
        org.robolectric.Shadows.shadowOf(full).getOnSeekBarChangeListener().onProgressChanged(full, full.getMax(), true);
        assertTrue(waitFor(() -> full.getProgress() == 0 && AudioPlaybackListener.exoPlayer.getCurrentPosition() == 0, 5000));
        assertEquals("00:00", text(album, R.id.audio_progress));
        assertEquals(android.view.View.VISIBLE, album.findViewById(R.id.audioPlay).getVisibility());
        assertFalse(player().isPlaying());
    }

    @Test
    public void downloadedSongPlaysFromItsEncryptedFile() throws Exception {
        byte[] wav;
        // The download is built from the served wav: written under the app's files directory, then
        // encrypted in place at that same path.
        try (InputStream in = new URL(LinkConfig.SERVER + "media/audio/airport-goodbye.wav").openStream()) {
            wav = readAll(in);
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "airport-goodbye.geet");
        Files.write(file.toPath(), wav);
        new SongEncryption().encrypt(file.getPath());
        byte[] stored = Files.readAllBytes(file.toPath());
        Item item = new Item();
        item.setSlug("airport-goodbye");
        item.setTitle("Airport Goodbye");
        item.setType("track");
        // The item's releasedDate holds the file path, the same field where a download record
        // keeps it.
        item.setReleasedDate(file.getPath());
        DownloadRealmData download = new DownloadRealmData();
        download.setId("airport-goodbye");
        download.setItem(item);
        // insertOrUpdate keeps one record per id, here the slug.
        Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(download));

        openAlbum();
        album.findViewById(R.id.repeat_btn).performClick();
        row(album, "Airport Goodbye").performClick();
        assertTrue(waitFor(() -> shown(album, "airport-goodbye"), 8000));
        assertTrue(player().getCurrentAudio().isLocal());
        // A duration of 4000 ms shows the player read the audio from the decrypted data.
        assertEquals(4000, AudioPlaybackListener.exoPlayer.getDuration());
        // Played from a decrypted copy: the download stays encrypted.
        assertTrue(Arrays.equals(stored, Files.readAllBytes(file.toPath())));
        assertFalse(Arrays.equals(wav, stored));
    }

    @Test
    public void removingTheAppTaskStopsThePlayerAndItsService() throws Exception {
        openAlbum();
        album.findViewById(R.id.repeat_btn).performClick();
        album.findViewById(R.id.play_all_btn).performClick();
        assertTrue(waitFor(() -> shown(album, "letter-from-doha"), 8000));
        assertNotNull(service(AudioStreamingService.class));

        ((OnClearFromRecentService) service(OnClearFromRecentService.class)).onTaskRemoved(new Intent());
        // Runs the service work that onTaskRemoved started before the player state is checked.
        runServices();
        assertNull(player().getCurrentAudio());
        assertEquals(Player.STATE_IDLE, AudioPlaybackListener.exoPlayer.getPlaybackState());
        assertNull(service(AudioStreamingService.class));
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1, then returns all the bytes.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
