/*
 * Tests changing a password from the profile screen. setUp signs in an e-mail user and keeps the
 * session token. submit walks from ProfileActivity to UpdatePasswordActivity and sends the form.
 * Each test then checks the outcome both on screen and in the user stored in Realm, and compares
 * the tokens before and after against the fake Backend's record of which tokens are valid.
 */
package com.vellania.geet.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.profile.show.ProfileActivity;
import com.vellania.geet.profile.update_password.UpdatePasswordActivity;
import com.vellania.geet.realmOperations.RealmRead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Changing an e-mail user's password from the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static final String EMAIL = "changer@example.com";
    /**
     * The token issued at sign-in. A successful change must replace it; a failed one must leave it
     * in place.
     */
    private String oldToken;

    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        oldToken = AppRun.signIn(EMAIL);
        // The stored user may only be changed inside a Realm write transaction; insertOrUpdate
        // writes the changed object back.
        Realm.getDefaultInstance().executeTransaction(r -> {
            UserData user = RealmRead.findUser(r);
            user.setAvatar("");
            r.insertOrUpdate(user);
        });
    }

    private Activity submit(String oldPassword, String newPassword) throws Exception {
        ProfileActivity profile = AppRun.launch(ProfileActivity.class, new Intent());
        profile.findViewById(R.id.setting_edit_password).performClick();
        Activity update = AppRun.follow(1000);
        assertEquals(UpdatePasswordActivity.class, update.getClass());
        ((EditText) update.findViewById(R.id.edit_opsd)).setText(oldPassword);
        ((EditText) update.findViewById(R.id.edit_npsd)).setText(newPassword);
        ((EditText) update.findViewById(R.id.edit_cnpsd)).setText(newPassword);
        // Both new-password fields get the same text, so a rejected submit can come only from the
        // old password.
        update.findViewById(R.id.dbtn_send_change).performClick();
        return update;
    }

    @Test
    public void newTokenIsStoredAndAppRestartsAtSplash() throws Exception {
        // Expects secret1 to be accepted as the current password of the user AppRun.signIn set up.
        submit("secret1", "secret22");
        Intent next = AppRun.nextStarted(5000);
        assertNotNull(next);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // Both NEW_TASK and CLEAR_TOP must be set on the intent that restarts the app at the
        // splash screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        String token = RealmRead.findUser(Realm.getDefaultInstance()).getToken();
        assertTrue(Backend.isTokenValid(token));
        // The server has revoked the old token, so the one now stored must be the new token.
        assertFalse(Backend.isTokenValid(oldToken));
    }

    @Test
    public void wrongOldPasswordIsReportedAndScreenTakesTouchesAgain() throws Exception {
        Activity update = submit("wrong-one", "secret22");
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(update).contains("The old password is incorrect."), 5000));
        // The screen blocks touches while the request runs. After the error it must have cleared
        // FLAG_NOT_TOUCHABLE again.
        assertEquals(0, update.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(oldToken, RealmRead.findUser(Realm.getDefaultInstance()).getToken());
    }
}
