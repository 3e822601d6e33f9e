/*
 * Checks that the composer detail screen, opened with a composer Item in its extras, lists every
 * track of that composer as the test backend serves them. Before each test, setUp starts the
 * backend, clears its state, grants storage and signs a listener in, so the screen's fetch runs
 * against a known catalogue.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.audio.composer.ComposerDetailActivity;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A composer's tracks from audios/tracks on the V2 adapter. No screen of the app starts
 * ComposerDetailActivity, so it is started as its own notification intent does: the composer's Item
 * under "data".
 */
@RunWith(RobolectricTestRunner.class)
public class ComposerTest {

    @Before
    public void setUp() {
        // The backend is started before its state is reset, and the sign-in runs last so that it
        // lands in the fresh state.
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        AppRun.signIn("listener@example.com");
    }

    @Test
    public void composerShowsTheTracksOfItsType() {
        // A minimal composer Item with only id, slug, title and type set, and no logo or other
        // fields.
        Item composer = new Item();
        composer.setId(1);
        composer.setSlug("hari-lama");
        composer.setTitle("Hari Lama");
        composer.setType("composer");
        Bundle extras = new Bundle();
        extras.putParcelable("data", composer);
        Activity screen = AppRun.launch(ComposerDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComposerDetailActivity.class).putExtras(extras));

        // Hari Lama composed Hill Songs, Letters Home and Live at the Lake: 5 + 5 + 4 tracks.
        assertTrue(AppRun.screenText(screen), AppRun.waitFor(() -> AppRun.screenText(screen).contains("Morning Over Phewa"), 5000));
        RecyclerView songs = screen.findViewById(R.id.songs_recycler);
        // 14 is the 5 + 5 + 4 tracks of the three titles. The text wait above runs first, so the
        // adapter is counted only after the fetch has filled it.
        assertEquals(14, songs.getAdapter().getItemCount());
    }
}
