/*
 * Robolectric playback tests built on PlayerHost. Each test signs in with or without the audio
 * pack, goes from the splash screen to the home feed and opens an album or a single track. It uses
 * PlayerHost.waitFor so the streaming service is really created and started. The tests drive
 * playback through on-screen buttons and AudioStreamingManager, then check play state, screen
 * texts, seek bars, Realm records and the foreground notification. Repeat is kept on while a song
 * is checked, so the song cannot end and move on in the middle of the assertions.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.vellania.geet.AppRun;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
import com.vellania.geet.R;
import com.vellania.geet.audio.entity.PreviouslyPlayedSongs;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.audio.singlesong.SingleSongPlayerActivity;
import com.vellania.geet.audio.streaming.AudioPlaybackListener;
import com.vellania.geet.audio.streaming.AudioStreamingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import static com.vellania.geet.audio.PlayerHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album and single-song players, from the home feed, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() {
        PlayerHost.reset();
    }

    @Test
    public void albumTrackPlaysWithMiniAndFullControlsAndSeekBar() throws Exception {
        signIn(true);
        Activity main = startMain();
        Activity album = openAlbum(main, "Letters Home", "Letter From Doha");
        assertEquals(AudioPlayerActivity.class, album.getClass());
        // Repeat is switched on before playing, so the tapped track loops and stays current during
        // the checks that follow.
        album.findViewById(R.id.repeat_btn).performClick();
        row(album, "Airport Goodbye").performClick();
        // Waits up to 8000 ms until the song plays and its length has replaced "0:00", so the
        // pause and seek below act on a loaded song.
        assertTrue(waitFor(() -> shown(album, "airport-goodbye"), 8000));
        assertEquals("Airport Goodbye", text(album, R.id.audioTitle));

        // The mini toggle pauses the playing song, and in response the full player's play button
        // becomes visible.
        album.findViewById(R.id.mini_play_btn_layout).performClick();
        assertFalse(player().isPlaying());
        assertEquals(View.VISIBLE, album.findViewById(R.id.audioPlay).getVisibility());

        SeekBar full = album.findViewById(R.id.full_audio_seekBar);
        // Calls the listener directly with fromUser true, as a drag would. The 2000 ms position
        // must then show on both seek bars, as the label "00:02" (2 seconds), and as the ExoPlayer
        // position.
        shadowOf(full).getOnSeekBarChangeListener().onProgressChanged(full, 2000, true);
        assertTrue(waitFor(() -> full.getProgress() == 2000, 3000));
        assertEquals(2000, ((SeekBar) album.findViewById(R.id.seekBar)).getProgress());
        assertEquals("00:02", text(album, R.id.audio_progress));
        assertEquals(2000, AudioPlaybackListener.exoPlayer.getCurrentPosition());

        // The title is compared right after the click without waiting, so next has to update it at
        // once.
        album.findViewById(R.id.mini_next).performClick();
        assertEquals("Dashain Leave", text(album, R.id.audioTitle));
        // Next turned repeat off; on again, so the song stays while the test looks.
        album.findViewById(R.id.repeat_btn).performClick();
        assertTrue(waitFor(() -> playing("dashain-leave"), 8000));
        // The album is recorded as recently played and shows on the home feed, back beneath it.
        album.onBackPressed();
        // AppRun.waitFor is enough here because no service step is needed; "Recently Played" is
        // looked for only once the album screen is destroyed.
        assertTrue(AppRun.waitFor(() -> album.isDestroyed() && find(main, "Recently Played") != null, 3000));
    }

    @Test
    public void withoutThePackPlayAllShowsTheBuyPromptAndPlaysNothing() throws Exception {
        signIn(false);
        Activity album = openAlbum(startMain(), "Letters Home", "Letter From Doha");
        album.findViewById(R.id.play_all_btn).performClick();
        // The prompt must appear within 3000 ms, and no current audio on the player shows that
        // play all started nothing.
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(album).contains("buy Geet package"), 3000));
        assertNull(player().getCurrentAudio());
    }

    @Test
    public void trackFromTheHomeFeedOpensTheSingleSongPlayerAndPlays() throws Exception {
        signIn(true);
        Activity main = startMain();
        click(main, "Morning Over Phewa");
        Activity single = AppRun.follow(3000);
        assertEquals(SingleSongPlayerActivity.class, single.getClass());
        // A PreviouslyPlayedSongs row with this slug is the sign that playback began; after it
        // appears, the current audio must carry a media URL.
        assertTrue(waitFor(() -> Realm.getDefaultInstance().where(PreviouslyPlayedSongs.class)
                .equalTo("slug", "morning-over-phewa").findFirst() != null, 8000));
        assertNotNull(player().getCurrentAudio().getMediaUrl());
    }

    @Test
    public void singleSongPlayerGoesOnThroughTheRowInOrderAndBack() throws Exception {
        signIn(true);
        Activity main = startMain();
        assertTrue(AppRun.waitFor(() -> find(main, "Rhododendron Red") != null, 5000));
        // Repeat holds each song while the test looks; it is off only while a song ends.
        AudioStreamingManager.getInstance(main).onRepeat(true);
        click(main, "Rhododendron Red");
        Activity single = AppRun.follow(3000);
        assertTrue(waitFor(() -> shown(single, "rhododendron-red"), 8000));
        for (String next : new String[]{"terrace-fields", "prayer-flags"}) {
            // Each round switches repeat off, seeks to Integer.MAX_VALUE so the position passes
            // the end and the song completes, then switches repeat back on so the next song loops
            // once it loads.
            player().onRepeat(false);
            player().onSeekTo(Integer.MAX_VALUE);
            player().onRepeat(true);
            // Its length known, so the next seek past the end ends it.
            assertTrue(next, waitFor(() -> playing(next) && AudioPlaybackListener.exoPlayer.getDuration() > 0, 8000));
        }
        // Two taps on previous walk back from prayer-flags to terrace-fields and then to
        // rhododendron-red, the reverse of the order they were played in.
        for (String previous : new String[]{"terrace-fields", "rhododendron-red"}) {
            single.findViewById(R.id.previous_btn).performClick();
            assertTrue(previous, waitFor(() -> playing(previous), 8000));
        }
    }

    @Test
    public void notificationReopensTheAlbumWhichGoesOnThroughTheStoredList() throws Exception {
        signIn(true);
        Activity album = openAlbum(startMain(), "Letters Home", "Letter From Doha");
        album.findViewById(R.id.repeat_btn).performClick();
        album.findViewById(R.id.play_all_btn).performClick();
        assertTrue(waitFor(() -> shown(album, "letter-from-doha"), 8000));
        // Paused as from the notification's button: a tap on the screen's toggle could land while
        // the repeated song restarts and play it again.
        AudioStreamingManager.getInstance(album).onMusicPause();
        // A never-true condition makes this a plain 100 ms pause after the pause call.
        AppRun.waitFor(() -> false, 100);

        // The service exists only because waitFor ran it; its last foreground notification must
        // carry the paused song's title.
        Notification notification = shadowOf(service(AudioStreamingService.class)).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Letter From Doha", notification.extras.getString(Notification.EXTRA_TITLE));
        PendingIntent open = notification.contentIntent;
        // The intent saved in the content PendingIntent is launched directly as
        // AudioPlayerActivity, as a tap on the notification would launch it.
        Intent reopen = shadowOf(open).getSavedIntent();
        Activity again = AppRun.launch(AudioPlayerActivity.class, reopen);
        // The reopened screen has to list the album's tracks and show "Letter From Doha" as its
        // title, which shows it rebuilt the stored list.
        assertTrue(AppRun.waitFor(() -> find(again, "Airport Goodbye") != null, 5000));
        assertEquals("Letter From Doha", text(again, R.id.audioTitle));

        // Next from the first song moves to mothers-kitchen, the second entry of the stored list;
        // repeat is then turned on again so it stays playing while the test waits.
        again.findViewById(R.id.mini_next).performClick();
        again.findViewById(R.id.repeat_btn).performClick();
        assertTrue(waitFor(() -> playing("mothers-kitchen"), 8000));
    }
}
