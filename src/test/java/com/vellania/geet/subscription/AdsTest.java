/*
 * Checks the path from the server's ad settings to the main section's bottom banner row. Before
 * each test the static ad fields of MainApplication are cleared. The test then turns on only the
 * nitv banner slot and runs the splash screen into the main section. It checks the statics and the
 * application's getters that the splash filled in. Last, it waits for the banner row to switch to
 * an AdMob view and checks the layout heights around it.
 */
package com.vellania.geet.subscription;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.vellania.geet.AppRun;
import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Ads: the splash screen reads the users/admob settings into MainApplication, and the main section's
 * banner row follows them. The ad networks are stand-ins with no ads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        AppRun.signIn("ads@example.com");
        // The settings are statics: forget those of an earlier test.
        MainApplication.nitvBannerStatus = false;
        MainApplication.admobBannerStatus = false;
        MainApplication.nitvPriority = 0;
        MainApplication.admobPriority = 0;
        MainApplication.adCodeNitvBanner = null;
        MainApplication.adCodeAdMobBanner = null;
    }

    @Test
    public void nitvBannerSettingLoadsTheNitvBannerThenFallsBackToAdMob() throws Exception {
        // Only the nitv_ad banner slot is switched on, so admobBannerStatus is expected to stay
        // false.
        Backend.setAd("nitv_ad", "banner", true);
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity main = AppRun.follow(3000);
        assertTrue(main instanceof AudioMainSectionActivity);

        assertTrue(MainApplication.nitvBannerStatus);
        assertFalse(MainApplication.admobBannerStatus);
        // Both ad codes are filled even though only the nitv slot is on, so the AdMob code is read
        // whatever that slot's status is.
        assertEquals("nitv_banner", MainApplication.adCodeNitvBanner);
        assertEquals("admob_banner", MainApplication.adCodeAdMobBanner);
        MainApplication app = (MainApplication) main.getApplication();
        // The application's getters must agree with the statics the splash screen wrote.
        assertTrue(app.isNitvBannerAd());
        assertFalse(app.isAdMobBannerAd());

        // The Nitv network has no ad: its image hides and the row gets an AdMob banner instead.
        LinearLayout row = main.findViewById(R.id.gad_bottom);
        // The check polls for up to 3000 ms, because the switch to AdMob happens only after the
        // nitv image fails to load.
        assertTrue(AppRun.waitFor(() -> row.getChildCount() > 0 && row.getChildAt(0) instanceof AdView, 3000));
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nitvAdImageView).getVisibility());
        // The empty banner takes a banner's height, and the home feed keeps the room above it.
        assertTrue(AppRun.waitFor(() -> row.getChildAt(0).getHeight() > 0, 3000));
        // A positive height for the scroll view shows the banner did not squeeze the feed out of
        // the layout.
        assertTrue(main.findViewById(R.id.music_nested_scroll).getHeight() > 0);
    }
}
