/*
 * Checks logout from the settings account list for e-mail, Facebook-typed and Google users. In
 * each case the backend revokes only that user's token, the stored user row stays but is marked
 * logged out, and AudioLoginActivity is the next screen. setUp matches EmailLoginTest's, including
 * the snackbar reset. clickLogout is shared by all tests and returns the settings activity so
 * tests can check it finished.
 */
package com.vellania.geet.login;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioLoginActivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.profile.show.ProfileActivity;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.setting.SettingActivity;
import com.vellania.geet.utils.LinkConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import io.realm.Realm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Logout from the settings' account rows: the server revokes the token and the user's login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        EmailLoginTest.resetSnackbars();
    }

    @Test
    public void emailUserLogsOutToLoginTab() {
        // signIn stores a logged-in user and returns that user's backend token.
        String token = AppRun.signIn("asha@example.com");
        Backend.addUser("bikash@example.com", "other123", "Bikash", "Rai", "");
        // Another user's token must survive the logout, proving only the signed-in user's token is
        // revoked.
        String other = Backend.tokenFor("bikash@example.com");

        clickLogout();

        Intent next = EmailLoginTest.nextScreen(5000);
        assertNotNull(next);
        assertEquals(AudioLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Backend.isTokenValid(token));
        assertTrue(Backend.isTokenValid(other));
        assertFalse(RealmRead.findUser(Realm.getDefaultInstance()).isLoggedin());
    }

    @Test
    public void facebookUserWithoutFacebookTokenStillReachesLoginScreen() {
        String token = AppRun.signIn("sita@example.com");
        // Marks the stored user as a Facebook login inside a transaction. No Facebook session
        // exists, and logout must still complete.
        Realm.getDefaultInstance().executeTransaction(r -> {
            UserData user = RealmRead.findUser(r);
            user.setUserType(LinkConfig.LOGIN_FACEBOOK);
            r.insertOrUpdate(user);
        });

        Activity settings = clickLogout();

        Intent next = EmailLoginTest.nextScreen(5000);
        assertNotNull(next);
        assertEquals(AudioLoginActivity.class.getName(), next.getComponent().getClassName());
        // Settings must be finishing once the login screen is started.
        assertTrue(settings.isFinishing());
        assertFalse(Backend.isTokenValid(token));
        assertFalse(RealmRead.findUser(Realm.getDefaultInstance()).isLoggedin());
    }

    /** After one user logs out, the next one to sign in is the one the app reads and logs out. */
    @Test
    public void nextEmailUserAfterALogoutIsTheOneReadAndLoggedOut() throws Exception {
        Backend.addUser("asha@example.com", "secret12", "Asha", "Rai", "9800000001");
        Backend.addUser("bikash@example.com", "other123", "Bikash", "Rai", "9800000002");
        // Asha logs in and out first, so the app already holds one stored user row when Bikash
        // signs in.
        emailLogin(AppRun.launch(AudioLoginActivity.class, new Intent()), "asha@example.com", "secret12");
        clickLogout();
        Activity login = NtcLoginTest.follow(5000);
        emailLogin(login, "bikash@example.com", "other123");
        Realm realm = Realm.getDefaultInstance();
        // After the second login the row read is Bikash's, and the profile screen must show the
        // same address.
        assertEquals("bikash@example.com", RealmRead.findUser(realm).getUserEmail());
        String token = RealmRead.findUser(realm).getToken();

        Activity profile = AppRun.launch(ProfileActivity.class, new Intent());
        assertTrue(AppRun.screenText(profile).contains("bikash@example.com"));
        clickLogout();
        assertEquals(AudioLoginActivity.class, NtcLoginTest.follow(5000).getClass());
        assertFalse(Backend.isTokenValid(token));
        // Logout keeps Bikash's row but clears its logged-in mark; Asha's does not come back.
        assertEquals("bikash@example.com", RealmRead.findUser(realm).getUserEmail());
        assertFalse(RealmRead.findUser(realm).isLoggedin());
    }

    private static void emailLogin(Activity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        // Fails unless the login leads to the main section within 5 seconds.
        assertEquals(AudioMainSectionActivity.class, NtcLoginTest.follow(5000).getClass());
    }

    @Test
    public void googleUserLogsOutToLoginTab() throws Exception {
        // Signs in with Google as a new user would: Google's sign-in screen answers with the account.
        Activity main = AppRun.launch(LoginMainActivity.class, new Intent());
        main.findViewById(R.id.login_google).performClick();
        // Captures the intent the Google button started for a result, so a reply can be delivered
        // to it.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The account is built from JSON with an id, e-mail, names, granted scopes and an expiry
        // one hour ahead, so it is not expired when read.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject()
                .put("id", "20002").put("email", "ram@example.com").put("displayName", "Ram Karki")
                .put("givenName", "Ram").put("familyName", "Karki")
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600).put("obfuscatedIdentifier", "20002")
                .put("grantedScopes", new JSONArray().put("email").put("profile")).toString());
        // Answers as Google's screen would: RESULT_OK with the account and a success status as
        // extras.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertNotNull(EmailLoginTest.nextScreen(5000));
        UserData user = RealmRead.findUser(Realm.getDefaultInstance());
        assertEquals(LinkConfig.LOGIN_GOOGLE, user.getUserType());
        assertTrue(user.isLoggedin());
        String token = user.getToken();
        assertTrue(Backend.isTokenValid(token));

        Activity settings = clickLogout();

        Intent next = EmailLoginTest.nextScreen(5000);
        assertNotNull(next);
        assertEquals(AudioLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Backend.isTokenValid(token));
        assertFalse(RealmRead.findUser(Realm.getDefaultInstance()).isLoggedin());

        // Settings, with its progress view and touch block, is gone; the login screen takes touches.
        Activity login = AppRun.launch(AudioLoginActivity.class, next);
        assertTrue(settings.isFinishing());
        assertTrue(settings.isDestroyed());
        assertEquals(0, login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Every logout test clicks the account row at adapter position 1, which they treat as logout.
     */
    private static Activity clickLogout() {
        Activity settings = AppRun.launch(SettingActivity.class, new Intent());
        RecyclerView rows = settings.findViewById(R.id.account_recycler);
        // The holder exists only after the list is laid out, so this polls up to 2 seconds; if it
        // never appears, the next line throws NullPointerException.
        AppRun.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        return settings;
    }
}
