/*
 * Helpers shared by the favourites, playlists and download tests. reset clears server state and
 * the statics that outlive a screen. start signs in and follows the splash into the main section.
 * openSongMenu, selectTab, fragment and row then drive the screen down to one laid-out list row.
 * nextService and runService split the moment the app asks for a download from the moment it runs,
 * so a test can pause or cancel in between. all and text read back Realm records and visible text.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.audio.download.DownloadService;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.favouritefragment.FavouriteFragment;
import com.vellania.geet.audio.musicdownloadedfragment.DownloadListFragment;
import com.vellania.geet.audio.playlistfragment.UserPlaylistFragment;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the library tests (favourites, playlists, downloads): a signed-in start in the
 * main section, its tabs and list rows, and running the download service the app starts.
 */
final class DownloadLibraryRun {
    /**
     * Indexes in the main section's tab bar, passed to selectTab.
     */
    static final int TAB_DOWNLOADS = 1;
    static final int TAB_FAVOURITES = 2;
    static final int TAB_PLAYLISTS = 3;

    private DownloadLibraryRun() {
    }

    /** Fresh server state and none of the statics an earlier test's screens left behind. */
    static void reset() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        // These adapters are static, so they outlive the test that created them. They are nulled
        // here so that the new screens build their own.
        FavouriteFragment.favouriteRecyclerAdapter = null;
        UserPlaylistFragment.adapter = null;
        DownloadListFragment.audioRecyclerViewAdapter = null;
        DownloadListFragment.downloadsRecyclerAdapter = null;
        AudioMainSectionActivity.currentPlayingSong = null;
        // A pause or cancel from an earlier test would otherwise still be set on the service when
        // the next download runs.
        DownloadService.shouldContinue = true;
        DownloadService.shouldCancel = false;
    }

    /**
     * Signs a user in and starts the app from the splash; with pack, the server holds the user's
     * audio pack and the stored user says so, as the login reply would have stored it.
     */
    static AudioMainSectionActivity start(String email, boolean pack) throws Exception {
        // Sign-in comes first so that the stored user already exists when it is read below.
        AppRun.signIn(email);
        if (pack) {
            Backend.setAudioPack(email, true);
        }
        // The stored user is the login reply: its flag is what the screens check locally.
        Realm realm = Realm.getDefaultInstance();
        UserData user = RealmRead.findUser(realm);
        // A Realm object can only be changed inside a transaction. With pack false, false is
        // written, whatever the login stored.
        realm.executeTransaction(r -> user.setAudioPackPurchased(pack));
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // Waits up to 3000 ms for the activity the splash starts. Anything other than the main
        // section fails the test.
        Activity next = AppRun.follow(3000);
        assertTrue(next instanceof AudioMainSectionActivity);
        return (AudioMainSectionActivity) next;
    }

    /** A catalogue track as the lists hand it on. */
    static Item track(String slug, String title) {
        // A track with no id: only the slug and title vary, and the artist, empty logo and
        // duration are fixed.
        Item item = new Item();
        item.setSlug(slug);
        item.setTitle(title);
        item.setArtist("Mira Thapa");
        item.setLogo("");
        item.setDuration("00:04");
        item.setType("track");
        return item;
    }

    /** Opens the song menu for a track the way every list does (the MenuItem event). */
    static View openSongMenu(AudioMainSectionActivity main, Item item) {
        // The event is posted sticky, so a subscriber that registers after the post still receives
        // it.
        EventBus.getDefault().postSticky(new com.vellania.geet.audio.entity.MenuItem(item, false, ""));
        View menu = main.findViewById(R.id.popup_menu);
        // The dim overlay turning visible is the sign that the menu opened. The menu view is
        // looked up before the wait and returned after it.
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.dim).getVisibility() == View.VISIBLE, 2000));
        return menu;
    }

    static void selectTab(AudioMainSectionActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(index).select();
        // The condition never holds, so this only waits out 200 ms while the selected tab's
        // fragment settles.
        AppRun.waitFor(() -> false, 200);
    }

    /**
     * The cast is unchecked but guarded by isInstance. The first matching fragment wins, and no
     * match fails the test.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(AudioMainSectionActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Row views of the fragment's list, laid out. */
    static View row(Fragment fragment, int position) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        return row(list, position);
    }

    static View row(RecyclerView list, int position) {
        // Waits until the adapter holds more than position items, so the index is in range. The
        // list is then measured and laid out by hand at 1080x1920 so that view holders exist to be
        // found.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position, 3000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row placed beyond the laid-out height has no holder, and this assertion fails for it.
        assertNotNull(holder);
        return holder.itemView;
    }

    /** Runs the next service the app started (an IntentService works on its own thread). */
    static Intent runNextService() {
        // The app only records that it started the service. Here its lifecycle is run on the
        // intent the app sent.
        return runService(nextService());
    }

    /** The next download the app asked the service for. */
    static Intent nextService() {
        // The one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedService takes the intent off Robolectric's queue, so each call yields the
        // next later start, or null while none is waiting.
        assertTrue(AppRun.waitFor(() -> (next[0] = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 5000));
        assertEquals(DownloadService.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static Intent runService(Intent intent) {
        // create then startCommand runs the service as the system would. Its work may finish on
        // another thread, which is why callers then wait on Realm.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    static <T> List<T> all(Class<T> cls) {
        // A query on the default Realm of the calling thread, returned live.
        return Realm.getDefaultInstance().where(cls).findAll();
    }

    static String text(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children, so the text holds only
        // what is shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Every TextView, subclasses such as buttons included, adds its text followed by a
        // newline.
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
