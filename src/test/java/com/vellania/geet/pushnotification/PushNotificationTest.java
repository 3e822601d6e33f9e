/*
 * Exercises three paths into the app's push handling. The launch tests start SplashScreenActivity
 * and check three things: it asks for storage, it queues the notification topic subscription, and
 * once signed in it sends the Firebase token to the backend only while Realm holds none. The
 * splash tests use splashFrom to start the splash screen with the extras a tapped push carries,
 * then check which screen it opens for each type. The service tests hand a RemoteMessage to
 * FirebaseCloudMessagingService through receive, then use target to read back the intent the
 * posted system notification would open.
 */
package com.vellania.geet.pushnotification;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.vellania.geet.AppRun;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.audio.singlesong.SingleSongPlayerActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.login.LoginNcellActivity;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (storage permission, topic, Firebase token), the splash screen opening what a push
 * notification points at, and the push service turning a message into a system notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Signed in by most tests; the fake Backend records this user's Firebase token.
     */
    private static final String USER = "listener@example.com";

    @Before
    public void setUp() throws Exception {
        // No storage grant or sign-in happens here. Each test sets up what it needs, and some
        // depend on neither being present.
        AppRun.backend();
        Backend.reset();
    }

    @Test
    public void launchAsksForStorageAndSubscribesToTheTopic() throws Exception {
        firebase();
        // setup() runs the activity through create, start and resume, which is when the permission
        // request is made.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertTrue(Arrays.asList(shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Robolectric records the permission request as a started activity with this action. It
        // has to be consumed before later starts can be read.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppRun.nextStarted(1000).getAction());
        // The library queues the subscription (on its own thread) to send once Google Play services answers.
        assertTrue(AppRun.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .getString("topic_operation_queue", "").contains("S!" + LinkConfig.getNotificationTopic()), 3000));

        // The user taps "Allow"; the system dialog closes and the splash screen comes back.
        AppRun.grantStorage();
        splash.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Returning from the system dialog pauses and resumes the screen, and the splash screen
        // moves on from there.
        splash.pause().resume();
        Intent next = AppRun.nextStarted(3000);
        // Intents with no component are skipped until the explicit start of the next screen
        // appears.
        while (next != null && next.getComponent() == null) {
            next = AppRun.nextStarted(3000);
        }
        // No one is signed in during this test, so the splash screen ends at the login screen.
        assertEquals(LoginNcellActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchGoesOnToLoginWhenStorageIsDenied() throws Exception {
        firebase();
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppRun.nextStarted(1000).getAction());

        // The user taps "Deny"; the system dialog closes and the splash screen comes back.
        splash.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        splash.pause().resume();
        Intent next = AppRun.nextStarted(3000);
        assertNotNull(next.getComponent());
        assertEquals(LoginNcellActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchSendsTheFirebaseTokenOnlyWhileTheStoredOneIsEmpty() throws Exception {
        AppRun.grantStorage();
        AppRun.signIn(USER);
        // Token 1 is in the Firebase store before the first launch, while Realm holds no token for
        // the user yet.
        deviceToken("device-token-1");
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(AppRun.waitFor(() -> "device-token-1".equals(Backend.firebaseTokenOf(USER)), 3000));
        // Once sent, the token is also stored on the user in Realm, and that stored value is what
        // the second launch checks.
        assertEquals("device-token-1", RealmRead.findUser(Realm.getDefaultInstance()).getFirebaseToken());

        deviceToken("device-token-2");
        // Consumes the screen the first launch opened, so the next nextStarted belongs to the
        // second launch.
        AppRun.nextStarted(3000);
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        assertNotNull(AppRun.nextStarted(3000));
        // The device now reports token 2, but the stored token is no longer empty, so the server
        // keeps token 1.
        assertEquals("device-token-1", Backend.firebaseTokenOf(USER));
    }

    @Test
    public void splashOpensTheTrackOfANotification() throws Exception {
        // 101 is a track the fake server has; its id comes back as the first item of the "data"
        // list.
        Intent next = splashFrom("track", "101", null);
        assertEquals(SingleSongPlayerActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Item> data = next.getExtras().getParcelableArrayList("data");
        assertEquals(101, data.get(0).getId());

        // A track the server no longer has opens the main section.
        next = splashFrom("track", "99999", null);
        assertEquals(AudioMainSectionActivity.class.getName(), next.getComponent().getClassName());
        // The main section receives the push type under "redirect".
        assertEquals("track", next.getStringExtra("redirect"));
    }

    @Test
    public void splashOpensTheAlbumOfANotification() throws Exception {
        Intent next = splashFrom("album", "hill-songs", null);
        assertEquals(AudioPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hill-songs", next.getStringExtra("slug"));
        // The push carries no title. It comes from the album the server returns for the slug.
        assertEquals("Hill Songs", next.getStringExtra("title"));
    }

    @Test
    public void splashOpensTheLinkOfAnAdNotification() throws Exception {
        // The ad's link travels in the "redirect" extra and is opened as a plain view intent.
        String url = LinkConfig.SERVER + "api/v1/setting/aboutus";
        Intent next = splashFrom("ads", null, url);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(url, next.getDataString());
    }

    @Test
    public void splashSendsOtherTypesAndLinklessAdsToTheMainSection() throws Exception {
        Intent next = splashFrom("package", null, null);
        assertEquals(AudioMainSectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("package", next.getStringExtra("redirect"));

        // An ad with no link falls back to the main section, like the types the splash screen does
        // not open directly.
        next = splashFrom("ads", null, null);
        assertEquals(AudioMainSectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ads", next.getStringExtra("redirect"));
    }

    @Test
    public void pushMessageShowsTitleAndImageAndOpensTheTrack() {
        AppRun.signIn(USER);
        // A track push with a title, a text and an image URL on the fake server.
        receive(new RemoteMessage.Builder("to").addData("type", "track").addData("id", "101")
                .addData("title", "New song").addData("message", "Listen now.")
                .addData("image", LinkConfig.SERVER + "media/art/hill-songs.png").build());
        // The notification's target depends on the track lookup, so the test waits for it rather
        // than reading it at once.
        assertTrue(AppRun.waitFor(() -> target() != null && SingleSongPlayerActivity.class.getName().equals(target().getComponent().getClassName()), 3000));
        Notification shown = shadowOf(notifications()).getNotification(0);
        assertEquals("New song", shown.extras.getString(Notification.EXTRA_TITLE));
        // A picture extra shows that the image URL was fetched into the notification.
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        ArrayList<Item> data = target().getExtras().getParcelableArrayList("data");
        assertEquals(101, data.get(0).getId());
    }

    @Test
    public void pushForAMissingTrackOpensTheMainSection() {
        AppRun.signIn(USER);
        receive(new RemoteMessage.Builder("to").addData("type", "track").addData("id", "99999").addData("title", "Removed song").build());
        // The condition never holds, so this waits the full 1500 ms for the service to post its
        // notification before it is read.
        AppRun.waitFor(() -> false, 1500);
        assertEquals(AudioMainSectionActivity.class.getName(), target().getComponent().getClassName());
        assertEquals("track", target().getStringExtra("redirect"));
    }

    @Test
    public void pushOpensTheSplashWhenSignedOutAndTheMainSectionForAnAdWithoutLink() {
        receive(new RemoteMessage.Builder("to").addData("type", "album").addData("id", "hill-songs").addData("title", "Album").build());
        // With no user signed in, the tap leads to the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), target().getComponent().getClassName());

        AppRun.signIn(USER);
        receive(new RemoteMessage.Builder("to").addData("type", "ads").addData("id", "5").addData("title", "Concert").build());
        // Once signed in, an ad push with only an id and no link opens the main section with "ads"
        // as the redirect.
        assertEquals(AudioMainSectionActivity.class.getName(), target().getComponent().getClassName());
        assertEquals("ads", target().getStringExtra("redirect"));
    }

    @Test
    public void pushWithAnIdButNoTypeOpensTheMainSection() {
        AppRun.signIn(USER);
        receive(new RemoteMessage.Builder("to").addData("id", "101").addData("title", "News").build());
        // An id alone does not open a track; without a type the push falls back to the main
        // section.
        assertEquals(AudioMainSectionActivity.class.getName(), target().getComponent().getClassName());
    }

    @Test
    public void aSecondPushOpensItsOwnTarget() {
        AppRun.signIn(USER);
        receive(new RemoteMessage.Builder("to").addData("type", "package").addData("title", "Packages").build());
        receive(new RemoteMessage.Builder("to").addData("type", "favourites").addData("title", "Favourites").build());
        // Both pushes are posted under notification id 0, so the second replaces the first and its
        // own redirect is what a tap opens.
        assertEquals("favourites", target().getStringExtra("redirect"));
    }

    /** Starts the splash screen as a tap on a push notification does, with its data as extras; returns what it opened. */
    private Intent splashFrom(String type, String id, String redirect) throws Exception {
        // Storage is granted so that the splash screen goes straight on to handling the extras.
        AppRun.grantStorage();
        if (Backend.firebaseTokenOf(USER) == null) {
            AppRun.signIn(USER);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("type", type);
        if (id != null) {
            intent.putExtra("id", id);
        }
        if (redirect != null) {
            intent.putExtra("redirect", redirect);
        }
        AppRun.launch(SplashScreenActivity.class, intent);
        // The first started intent is the splash screen's choice for these extras. Null would mean
        // it opened nothing within 3 seconds.
        Intent next = AppRun.nextStarted(3000);
        assertNotNull(next);
        return next;
    }

    /** Sets up Firebase as the host does at process start (AppRun.launch does the same). */
    private static void firebase() {
        // FirebaseInitProvider creates the default FirebaseApp. It runs only when no app exists
        // yet, so repeated calls set Firebase up once.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.vellania.geet.firebaseinitprovider");
        }
    }

    /** Hands a message to the push service as the host does. */
    private static void receive(RemoteMessage message) {
        // The service is created through Robolectric so that it has the application context, then
        // handed the message directly instead of through the messaging library.
        Robolectric.buildService(FirebaseCloudMessagingService.class).create().get().onMessageReceived(message);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What a tap on the shown notification opens, or null when none is shown. */
    private static Intent target() {
        // ShadowNotificationManager.getNotification(0) looks up the notification posted with id 0
        // and no tag. The saved intent of its PendingIntent is what a tap would start.
        Notification shown = shadowOf(notifications()).getNotification(0);
        return shown == null ? null : shadowOf(shown.contentIntent).getSavedIntent();
    }

    /**
     * Leaves the token Google Play services gave this device where the Firebase library keeps it
     * (the device's registration can't run here), so FirebaseInstanceId.getToken() returns it.
     */
    private static void deviceToken(String token) {
        Application app = RuntimeEnvironment.getApplication();
        firebase();
        // Its first use on a fresh install clears the store, so that happens before the token is left there.
        FirebaseInstanceId.getInstance();
        // commit writes synchronously, so the token is in place before the next launch reads it.
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + app.getString(com.vellania.geet.R.string.gcm_defaultSenderId) + "|*",
                        "{\"token\":\"" + token + "\",\"appVersion\":\"0\",\"timestamp\":" + System.currentTimeMillis() + "}")
                .commit();
    }
}
