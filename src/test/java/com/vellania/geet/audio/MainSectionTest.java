/*
 * Robolectric tests of the audio main section. Each test starts with a reset backend, granted
 * storage and a signed-in user. It reaches the activity either from the splash screen or directly
 * through Robolectric.buildActivity. The tests then check the fragments and tab labels of the
 * pager, the activities opened by the search, notification and setting icons, the count badge,
 * which tab an intent's extras select, and that the bottom banner row receives an AdView.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.vellania.geet.AppRun;
import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.audio.favouritefragment.FavouriteFragment;
import com.vellania.geet.audio.musicdownloadedfragment.DownloadedMusicFragment;
import com.vellania.geet.audio.musichomefragment.MusicHomeFragment;
import com.vellania.geet.audio.playlistfragment.UserPlaylistFragment;
import com.vellania.geet.audio.search.AudioSearchActivity;
import com.vellania.geet.audio.subscriptionfragment.MusicSubscriptionFragment;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.notificationlist.NotificationActivity;
import com.vellania.geet.realmOperations.RealmRead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The main section: its tabs, search, notification badge, the extras it is sent and its banner row. */
@RunWith(RobolectricTestRunner.class)
public class MainSectionTest {

    /**
     * downloadListPosition is a static field, so it is set back to -1 before every test; otherwise
     * the 1 written by extrasSelectTheTabTheyName could make a later assertion pass on its own.
     */
    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        AppRun.signIn("listener@example.com");
        AudioMainSectionActivity.downloadListPosition = -1;
    }

    /**
     * Launches the splash screen with a MAIN intent and takes the activity it leads to within 3000
     * ms; the test fails unless that activity is AudioMainSectionActivity.
     */
    private static Activity startFromSplash() throws Exception {
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity main = AppRun.follow(3000);
        assertNotNull(main);
        assertEquals(AudioMainSectionActivity.class, main.getClass());
        return main;
    }

    @Test
    public void tabsHostTheFiveScreensAndSearchOpensSearch() throws Exception {
        Activity main = startFromSplash();
        // "New Releases" appears once the home feed has loaded, which can take up to 8000 ms, so
        // the tabs are read only after that.
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(main).contains("New Releases"), 8000));
        ViewPager pager = main.findViewById(R.id.viewPager);
        List<Class<?>> hosted = new ArrayList<>();
        // The test asks the adapter for the fragment of each position in turn, so it checks what
        // the adapter builds in position order rather than which pages are attached.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            hosted.add(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        // The list order is the tab order: position 0 must host MusicHomeFragment and position 4
        // MusicSubscriptionFragment, so reordering the adapter fails this assertion.
        assertEquals(java.util.Arrays.asList(MusicHomeFragment.class, DownloadedMusicFragment.class, FavouriteFragment.class,
                UserPlaylistFragment.class, MusicSubscriptionFragment.class), hosted);
        String text = AppRun.screenText(main);
        // Each label only has to appear somewhere in the screen text, and the tab name is used as
        // the failure message.
        for (String tab : new String[]{"Home", "Downloads", "Favourites", "Playlists", "Subscription"}) {
            assertTrue(tab, text.contains(tab));
        }

        // Tapping the overlay has to start AudioSearchActivity within 1000 ms; only the class name
        // of the next started intent is compared.
        main.findViewById(R.id.search_overlay_relative).performClick();
        Intent next = AppRun.nextStarted(1000);
        assertEquals(AudioSearchActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The host pauses and stops the main section under each screen and brings it back when that one closes. */
    @Test
    public void inboxAndSettingsOpenOverTheMainSectionAndGoBack() throws Exception {
        Activity main = startFromSplash();
        // Both icons go through the same cycle: open the screen, let it settle, press back,
        // require that screen to be destroyed, and find "Home" on the main section again.
        for (int icon : new int[]{R.id.notification, R.id.setting}) {
            main.findViewById(icon).performClick();
            Activity over = AppRun.follow(3000);
            assertNotNull(over);
            // A condition that is never true turns waitFor into a plain 300 ms pause before back
            // is pressed.
            AppRun.waitFor(() -> false, 300);
            over.onBackPressed();
            assertTrue(AppRun.waitFor(over::isDestroyed, 3000));
            assertTrue(AppRun.screenText(main).contains("Home"));
        }
    }

    @Test
    public void badgeShowsTheUsersCountAndOpensTheInbox() throws Exception {
        // The count is written to the stored user inside a transaction before the launch, so the
        // main section finds 3 when it builds its badge.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> RealmRead.findUser(r).setNotificationCount(3));
        Activity main = startFromSplash();
        TextView badge = main.findViewById(R.id.number_notification);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        main.findViewById(R.id.notification).performClick();
        Intent next = AppRun.nextStarted(1000);
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void extrasSelectTheTabTheyName() {
        // A "redirect" extra of "package" has to select TAB_SUBSCRIPTION, which is checked by
        // polling for up to 2000 ms.
        Intent redirect = new Intent(RuntimeEnvironment.getApplication(), AudioMainSectionActivity.class).putExtra("redirect", "package");
        ActivityController<AudioMainSectionActivity> controller = Robolectric.buildActivity(AudioMainSectionActivity.class, redirect).setup();
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        assertTrue(AppRun.waitFor(() -> pager.getCurrentItem() == AudioMainSectionActivity.TAB_SUBSCRIPTION, 2000));

        // A finished download sends the downloads tab with the list to open.
        controller.newIntent(new Intent().putExtra("position", 1).putExtra("downloadPosition", 1));
        // newIntent delivers the extras to the running activity without building it again; the
        // last assertion shows that "downloadPosition" ends up in the static field.
        assertTrue(AppRun.waitFor(() -> pager.getCurrentItem() == AudioMainSectionActivity.TAB_DOWNLOADS, 2000));
        assertEquals(1, AudioMainSectionActivity.downloadListPosition);

        // A "fragment" extra of "playlist" sent to the same running activity has to switch the
        // pager to TAB_PLAYLISTS.
        controller.newIntent(new Intent().putExtra("fragment", "playlist"));
        assertTrue(AppRun.waitFor(() -> pager.getCurrentItem() == AudioMainSectionActivity.TAB_PLAYLISTS, 2000));
    }

    @Test
    public void bannerRowIsFilledThroughTheAppsAdLoaders() throws Exception {
        // The ad settings chose the Nitv banner; the Nitv network has no ad, so the AdMob banner fills the row.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The flag is set on the application before the activity is built, so the activity's
        // banner setup already sees it.
        app.setNitvBannerAd(true);
        Activity main = Robolectric.buildActivity(AudioMainSectionActivity.class,
                new Intent(app, AudioMainSectionActivity.class)).setup().get();
        LinearLayout row = main.findViewById(R.id.gad_bottom);
        // Polls for up to 3000 ms until the row has a child, then requires that first child to be
        // an AdView.
        assertTrue(AppRun.waitFor(() -> row.getChildCount() > 0, 3000));
        assertTrue(row.getChildAt(0) instanceof AdView);
    }
}
