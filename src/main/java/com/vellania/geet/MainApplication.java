/*
 * Sets up the app process once at startup and holds process-wide state for activities to share.
 * onCreate installs a Picasso singleton backed by an OkHttp downloader, initialises Audience
 * Network ads, sets the default Realm configuration and starts Crashlytics through Fabric. Static
 * fields keep the application context and preloaded native and grid ads; instance fields keep ad
 * flags, ad codes and in-memory download and playlist lists, and all of these are null or false
 * until a setter runs. The Nitv loaders register an OnAdStatusListener on a fresh NettvAdUtil
 * before requesting an ad. On failure they fall back to the AdMob loaders in this class and switch
 * view visibility on the UI thread.
 */
package com.vellania.geet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.vellania.geet.audio.entity.downloaddata.DownloadList;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;
import com.vellania.geet.utils.FullScreenAd;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.nitvadnetwork.nitvad.NettvAdUtil;
import com.vellania.nitvadnetwork.nitvad.NitvAds;
import com.vellania.nitvadnetwork.nitvad.OnAdStatusListener;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;

import timber.log.Timber;

public class MainApplication extends Application {
    /**
     * Assigned the application context in onCreate, so getContext returns null if called before
     * the Application is created.
     */
    public static Context context;
    /**
     * Kept static so a native ad loaded once can be reused across activities; each is null until
     * its setter is called.
     */
    public static Ad nativeGridAds,nativeGridLargeAds;
    public static NitvAds nitvGridAds,nitvGridLargeAds;
    public static String timeStampUrl;
    /**
     * Default to false and are only read and written through the isX and setX accessors below.
     */
    boolean admobFullAdEnabled, admobBannerAdEnabled, nitvFullAdEnabled, nitvBannerAdEnabled;
    public String adMobFullAdCode, adMobBannerAdCode, nitvFullScreenAdCode, nitvBannerAdCode, nitvOverlayAdCode, nitvGridAdCode;
    public int ADS_COUNT = 0;
    List<DownloadList> downloadLists;
    List<UserSavedPlaylistList> userSavedPlaylists;

    public static boolean nitvFullStatus, admobFullStatus, admobBannerStatus, nitvBannerStatus, nitvOverlayStatus, nitvGridStatus;
    public static String adCodeNitvFull, adCodeAdMobBanner, adCodeAdMobFull, adCodeNitvBanner, adCodeNitvOverlay, adCodeNitvGrid;
    public static int nitvPriority, admobPriority;

    public static Context getContext() {
        return context;
    }

    public static Ad getNativeGridAds() {
        return nativeGridAds;
    }

    public static Ad getNativeGridLargeAds() {
        return nativeGridLargeAds;
    }

    public static NitvAds getNitvGridAds() {
        return nitvGridAds;
    }

    public static NitvAds getNitvGridLargeAds() {
        return nitvGridLargeAds;
    }

    public static void setContext(Context con) {
        context = con;
    }

    public static void setNativeGridAds(Ad ad) {
        nativeGridAds = ad;
    }

    public static void setNativeGridLargeAds(Ad ad) {
        nativeGridLargeAds = ad;
    }

    public static void setNitvGridAds(NitvAds ad) {
        nitvGridAds = ad;
    }

    public static void setNitvGridLargeAds(NitvAds ad) {
        nitvGridLargeAds = ad;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs, so that classes in secondary dex
        // files can be loaded during startup.
        MultiDex.install(this);
    }

    public boolean isAdMobBannerAd() {
        return admobBannerAdEnabled;
    }

    public void setAdMobBannerAd(boolean admobBannerAdEnabled) {
        this.admobBannerAdEnabled = admobBannerAdEnabled;
    }

    public boolean isAdMobFullAd() {
        return admobFullAdEnabled;
    }

    public void setAdMobFullAd(boolean admobFullAdEnabled) {
        this.admobFullAdEnabled = admobFullAdEnabled;
    }

    public boolean isNitvFullAd() {
        return nitvFullAdEnabled;
    }

    public void setNitvFullAd(boolean nitvFullAdEnabled) {
        this.nitvFullAdEnabled = nitvFullAdEnabled;
    }

    public boolean isNitvBannerAd() {
        return nitvBannerAdEnabled;
    }

    public void setNitvBannerAd(boolean nitvBannerAdEnabled) {
        this.nitvBannerAdEnabled = nitvBannerAdEnabled;
    }

    /**
     * Builds a new FullScreenAd for the given activity on every call and asks it to request an
     * interstitial; no reference is kept afterwards.
     */
    public void loadAdmobFullAd(Activity activity, String adCode) {
        FullScreenAd fullscreenAds;
        fullscreenAds = new FullScreenAd(activity);
        fullscreenAds.requestNewInterstitial(adCode);
    }

    /**
     * The AdView is created here, but it is attached and its ad requested later in the posted
     * runnable. The returned view may therefore not be in the layout or loading yet when this
     * method returns.
     */
    public AdView loadAdMobBannerAd(Activity activity, LinearLayout linearLayout, String adCode) {
        LinearLayout layoutBanner = linearLayout;
        AdView bannerAd = new AdView(activity);
        bannerAd.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        bannerAd.setAdSize(AdSize.SMART_BANNER);

        // View changes must run on the main thread, and the Nitv banner failure callback below
        // calls this method directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutBanner.addView(bannerAd);
                try {

                    AdRequest adRequest = new AdRequest.Builder().build();
                    bannerAd.loadAd(adRequest);

                    // The container is made visible only when an ad actually loads, so a failed
                    // request leaves the layout's visibility unchanged.
                    bannerAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            Timber.e("ad load vayo ");
                            layoutBanner.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    // Any exception from building or loading the request is printed and swallowed,
                    // and no ad is shown.
                    e.printStackTrace();
                }

            }
        });
        return bannerAd;
    }

    /**
     * The listener must be registered before setFullScreenAd so that a failure reported by that
     * request reaches it. Only failure is handled: it shows an AdMob interstitial with admobFullAd
     * on the UI thread.
     */
    public void loadNitvFullAd(Activity activity, String nitvFullAd, String admobFullAd) {
        NettvAdUtil nettvAdUtil = new NettvAdUtil(activity);
        nettvAdUtil.onNitvAdListener(new OnAdStatusListener() {
            @Override
            public void onNitvAdFailure(String message) {
                super.onNitvAdFailure(message);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAdmobFullAd(activity, admobFullAd);
                    }
                });
            }
        });
        nettvAdUtil.setFullScreenAd(nitvFullAd);
    }

    /**
     * imageView displays the Nitv banner and linearLayout hosts the AdMob fallback. Each callback
     * hides one and shows the other.
     */
    public void loadNitvBannerAd(Activity activity, LinearLayout linearLayout, String nitvBannerAdCode, String admobBannerAdCode, ImageView imageView) {
        NettvAdUtil nettvAdUtil = new NettvAdUtil(activity);
        nettvAdUtil.onNitvAdListener(new OnAdStatusListener() {
            @Override
            public void onNitvAdSuccess(String message) {
                super.onNitvAdSuccess(message);
                System.out.println("sanjay dai sab thik cha yar " + message);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.VISIBLE);

                        linearLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onNitvAdFailure(String message) {
                super.onNitvAdFailure(message);
                System.out.println("sanjay dai k cha yar? banner" + message);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);

                    }
                });
                // Called outside the runnable because loadAdMobBannerAd posts its own view work to
                // the UI thread.
                loadAdMobBannerAd(activity, linearLayout, admobBannerAdCode);
                System.out.println("should load admob");
            }
        });
        nettvAdUtil.setBannerAd(nitvBannerAdCode, imageView);
    }

    /**
     * Only imageView is passed to setBannerAd. imageView1 is just made visible alongside it on
     * success. A failure has no fallback and leaves all three views as they were.
     */
    public void loadNitvBannerAdFull(Activity activity, LinearLayout linearLayout, String nitvBannerAdCode1, ImageView imageView, ImageView imageView1) {
        NettvAdUtil nettvAdUtil = new NettvAdUtil(activity);
        nettvAdUtil.onNitvAdListener(new OnAdStatusListener() {
            @Override
            public void onNitvAdSuccess(String message) {
                super.onNitvAdSuccess(message);
                System.out.println("sanjay dai sab thik cha yar " + message);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.VISIBLE);
                        imageView1.setVisibility(View.VISIBLE);

                        linearLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onNitvAdFailure(String message) {
                super.onNitvAdFailure(message);

            }
        });
        nettvAdUtil.setBannerAd(nitvBannerAdCode1, imageView);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // The OkHttp3Downloader size argument caps the disk cache, so Integer.MAX_VALUE leaves it
        // practically unbounded. setSingletonInstance throws if the Picasso singleton was already
        // created, so this must run before any other Picasso use.
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.downloader(new OkHttp3Downloader(this, Integer.MAX_VALUE));
        Picasso built = builder.build();
        built.setIndicatorsEnabled(false);
        built.setLoggingEnabled(false);
        Picasso.setSingletonInstance(built);
        MainApplication.setContext(this.getApplicationContext());

        AudienceNetworkAds.initialize(this);
        // Realm.init must come before the configuration is built. With
        // deleteRealmIfMigrationNeeded, a schema that differs from version 2 causes the default
        // Realm file to be deleted and recreated, discarding its data instead of migrating it.
        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(2)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
        LinkConfig.getEsewaMerchantId();
        LinkConfig.getEsewaMerchantSecretKey();
        // Crash reporting starts last, so a crash in the setup steps above happens before
        // Crashlytics is initialised.
        Fabric.with(this, new Crashlytics());


    }

    /**
     * Held only in memory for the process lifetime; the setter stores the caller's list reference
     * as given.
     */
    public List<DownloadList> getDownloadLists() {
        return downloadLists;
    }

    public void setDownloadLists(List<DownloadList> downloadLists) {
        this.downloadLists = downloadLists;
    }

    public List<UserSavedPlaylistList> getUserSavedPlaylists() {
        return userSavedPlaylists;
    }

    public void setUserSavedPlaylists(List<UserSavedPlaylistList> userSavedPlaylists) {
        this.userSavedPlaylists = userSavedPlaylists;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * The ad-code accessors store and return plain strings, each null until set.
     */
    public String getAdMobFullAdCode() {
        return adMobFullAdCode;
    }

    public void setAdMobFullAdCode(String adMobFullAdCode) {
        this.adMobFullAdCode = adMobFullAdCode;
    }

    public String getAdMobBannerAdCode() {
        return adMobBannerAdCode;
    }

    public void setAdMobBannerAdCode(String adMobBannerAdCode) {
        this.adMobBannerAdCode = adMobBannerAdCode;
    }

    public String getNitvFullScreenAdCode() {
        return nitvFullScreenAdCode;
    }

    public void setNitvFullScreenAdCode(String nitvFullScreenAdCode) {
        this.nitvFullScreenAdCode = nitvFullScreenAdCode;
    }

    public String getNitvBannerAdCode() {
        return nitvBannerAdCode;
    }

    public void setNitvBannerAdCode(String nitvBannerAdCode) {
        this.nitvBannerAdCode = nitvBannerAdCode;
    }

    public String getNitvOverlayAdCode() {
        return nitvOverlayAdCode;
    }

    public void setNitvOverlayAdCode(String nitvOverlayAdCode) {
        this.nitvOverlayAdCode = nitvOverlayAdCode;
    }

    public String getNitvGridAdCode() {
        return nitvGridAdCode;
    }

    public void setNitvGridAdCode(String nitvGridAdCode) {
        this.nitvGridAdCode = nitvGridAdCode;
    }
}
