/*
 * Covers e-mail login, sign-up confirmed by a six-digit mailed code, and forgotten-password reset
 * against the fake Backend. The Backend holds users, tokens and the last code sent to each
 * address. Each test launches a login screen, types into its views and clicks. It then checks the
 * next started app screen and the user row stored in Realm. Server messages appear inside dialogs
 * or the screen, so they are read as collected text. nextScreen and resetSnackbars are
 * package-visible because LogoutTest reuses them.
 */
package com.vellania.geet.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioLoginActivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.ntcpassword.set.MpinActivity;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** E-mail login, sign-up and forgotten password, from the Login and Sign Up tabs. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    @Before
    public void setUp() {
        // The backend is started and reset, and snackbar state is cleared, so users, codes and
        // messages from earlier tests do not carry over.
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        resetSnackbars();
    }

    /** Material's SnackbarManager is static: a snackbar left current by an earlier test holds back later ones. */
    static void resetSnackbars() {
        // Clears the static singleton field by reflection, so the next snackbar creates a fresh
        // manager. A missing class or field aborts setup with IllegalStateException instead of
        // letting tests run with stale state.
        try {
            java.lang.reflect.Field f = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen of the app the user sees, past the system's permission prompt. */
    static Intent nextScreen(long timeoutMs) {
        // A one-element array lets the lambda hand its result back out.
        Intent[] next = new Intent[1];
        AppRun.waitFor(() -> {
            Intent i;
            // Drains started intents and skips any whose component is absent or outside the app's
            // package, such as a permission prompt. Skipped intents are consumed, and null is
            // returned if no app screen starts before the timeout.
            while ((i = shadowOf((android.app.Application) org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().startsWith("com.vellania.geet.")) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return next[0];
    }

    @Test
    public void emailLoginOpensMainSectionAsNormalUser() throws Exception {
        Backend.addUser("asha@example.com", "secret12", "Asha", "Rai", "9800000001");
        // A second user is present so login must pick the account by e-mail, not just take the
        // only one.
        Backend.addUser("bikash@example.com", "other123", "Bikash", "Rai", "");
        Activity login = AppRun.launch(AudioLoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.username)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret12");
        login.findViewById(R.id.sign_in_button).performClick();

        Intent next = nextScreen(5000);
        assertEquals(AudioMainSectionActivity.class.getName(), next.getComponent().getClassName());
        UserData user = RealmRead.findUser(Realm.getDefaultInstance());
        assertEquals("asha@example.com", user.getUserEmail());
        // An e-mail login must be stored with the normal login type and marked logged in.
        assertEquals(LinkConfig.LOGIN_NORMAL, user.getUserType());
        assertTrue(user.isLoggedin());
        // The stored token must be one the backend issued and still accepts.
        assertTrue(Backend.isTokenValid(user.getToken()));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        Backend.addUser("asha@example.com", "secret12", "Asha", "Rai", "");
        Activity login = AppRun.launch(AudioLoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.username)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("wrong-one");
        login.findViewById(R.id.sign_in_button).performClick();

        // A wrong password must show the server's message, start no app screen within 500 ms and
        // store no user.
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(login).contains("Invalid email or password."), 5000));
        assertNull(nextScreen(500));
        assertNull(RealmRead.findUser(Realm.getDefaultInstance()));
    }

    @Test
    public void signUpWithEmailCodeOpensMainSection() throws Exception {
        Activity login = AppRun.launch(AudioLoginActivity.class, new Intent());
        android.view.View tab = fillSignUp(login, "chandra@example.com");
        ((CheckBox) tab.findViewById(R.id.checkbox)).setChecked(true);
        tab.findViewById(R.id.register_button).performClick();

        // Both must hold: the backend issued a code for this address and a dialog is showing.
        assertTrue(AppRun.waitFor(() -> Backend.lastOtp("chandra@example.com") != null && ShadowDialog.getLatestDialog() != null, 5000));
        Dialog otp = ShadowDialog.getLatestDialog();
        assertEquals("Check Your Mail", ((android.widget.TextView) otp.findViewById(R.id.verify_title)).getText().toString());
        // Resend: a new code replaces the first one.
        String first = Backend.lastOtp("chandra@example.com");
        otp.findViewById(R.id.resend_otp).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != otp, 5000));
        Dialog second = ShadowDialog.getLatestDialog();
        enterCode(second, Backend.lastOtp("chandra@example.com"));
        second.findViewById(R.id.login_dbtn_verify_code).performClick();

        Intent next = nextScreen(5000);
        assertNotNull(next);
        assertEquals(AudioMainSectionActivity.class.getName(), next.getComponent().getClassName());
        UserData user = RealmRead.findUser(Realm.getDefaultInstance());
        assertEquals("chandra@example.com", user.getUserEmail());
        assertEquals(LinkConfig.LOGIN_NORMAL, user.getUserType());
        // The success message is read from the second dialog, the one where the code was entered.
        assertTrue(dialogText(second).contains("Registration successful."));
        assertNotNull(first);
    }

    @Test
    public void signUpIsRefusedWithoutTermsAndWithWrongCode() {
        Activity login = AppRun.launch(AudioLoginActivity.class, new Intent());
        android.view.View tab = fillSignUp(login, "dipa@example.com");
        // With terms unchecked, registration is refused before any code is sent, so lastOtp stays
        // null.
        tab.findViewById(R.id.register_button).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(login).contains("Terms and condition is not checked"), 3000));
        assertNull(Backend.lastOtp("dipa@example.com"));

        ((CheckBox) tab.findViewById(R.id.checkbox)).setChecked(true);
        tab.findViewById(R.id.register_button).performClick();
        assertTrue(AppRun.waitFor(() -> Backend.lastOtp("dipa@example.com") != null && ShadowDialog.getLatestDialog() != null, 5000));
        Dialog otp = ShadowDialog.getLatestDialog();
        String code = Backend.lastOtp("dipa@example.com");
        // Picks a six-digit code that surely differs from the real one: if the real code is
        // "000000" it enters "111111", otherwise "000000".
        enterCode(otp, code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.login_dbtn_verify_code).performClick();
        assertTrue(AppRun.waitFor(() -> dialogText(otp).contains("Invalid verification code."), 5000));
        assertNull(nextScreen(500));
        assertNull(RealmRead.findUser(Realm.getDefaultInstance()));
    }

    @Test
    public void termsLinkOpensTermsPageOfServer() {
        Activity login = AppRun.launch(AudioLoginActivity.class, new Intent());
        login.findViewById(R.id.text_link).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        WebView page = terms.findViewById(R.id.termsConditionWebView);
        // The terms page must load from the server's base URL with the setting/terms path.
        assertEquals(LinkConfig.BASE_URL + "setting/terms?app=geet", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void forgottenPasswordFromLoginTabResetsItAndSignsIn() throws Exception {
        Backend.addUser("asha@example.com", "secret12", "Asha", "Rai", "");
        Activity login = AppRun.launch(AudioLoginActivity.class, new Intent());
        login.findViewById(R.id.forgot_password).performClick();
        Dialog emailDialog = ShadowDialog.getLatestDialog();
        ((EditText) emailDialog.findViewById(R.id.normal_email)).setText("asha@example.com");
        // Sending the code must replace the e-mail dialog with the code dialog, whose title names
        // e-mail.
        emailDialog.findViewById(R.id.normal_send_code).performClick();

        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != emailDialog, 5000));
        Dialog otp = ShadowDialog.getLatestDialog();
        assertEquals("Code Sent To Your Email", ((android.widget.TextView) otp.findViewById(R.id.verify_title)).getText().toString());
        enterCode(otp, Backend.lastOtp("asha@example.com"));
        otp.findViewById(R.id.login_dbtn_verify_code).performClick();

        Intent toMpin = nextScreen(5000);
        // Robolectric records started intents without creating the activity, so the test launches
        // MpinActivity itself with the captured intent.
        Activity mpin = AppRun.launch(MpinActivity.class, toMpin);
        assertEquals(MpinActivity.class, mpin.getClass());
        ((EditText) mpin.findViewById(R.id.new_mpin)).setText("newpass1");
        ((EditText) mpin.findViewById(R.id.new_confirm_mpin)).setText("newpass1");
        // The new password is typed twice with the same value; the reset must then open the main
        // section with a valid token.
        mpin.findViewById(R.id.new_send_mpin).performClick();

        Intent next = nextScreen(5000);
        assertNotNull(next);
        assertEquals(AudioMainSectionActivity.class.getName(), next.getComponent().getClassName());
        UserData user = RealmRead.findUser(Realm.getDefaultInstance());
        assertEquals("asha@example.com", user.getUserEmail());
        assertEquals(LinkConfig.LOGIN_NORMAL, user.getUserType());
        assertTrue(Backend.isTokenValid(user.getToken()));

        // The new password signs in on the Login tab.
        Activity again = AppRun.launch(AudioLoginActivity.class, new Intent());
        ((EditText) again.findViewById(R.id.username)).setText("asha@example.com");
        ((EditText) again.findViewById(R.id.password)).setText("newpass1");
        again.findViewById(R.id.sign_in_button).performClick();
        assertEquals(AudioMainSectionActivity.class.getName(), nextScreen(5000).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordFromLoginMainRefusesWrongCodeAndShowsServerError() {
        // The test expects the e-mail dialog to be showing right after launch when this extra is
        // set.
        Intent intent = new Intent().putExtra("from", "normal_password_forgot");
        Activity main = AppRun.launch(LoginMainActivity.class, intent);
        Dialog emailDialog = ShadowDialog.getLatestDialog();
        ((EditText) emailDialog.findViewById(R.id.normal_email)).setText("nobody@example.com");
        emailDialog.findViewById(R.id.normal_send_code).performClick();
        // An unknown address keeps the same dialog open with the server's message, so the same
        // fields are reused for the retry below.
        assertTrue(AppRun.waitFor(() -> dialogText(emailDialog).contains("No account is registered with this email."), 5000));

        Backend.addUser("asha@example.com", "secret12", "Asha", "Rai", "");
        ((EditText) emailDialog.findViewById(R.id.normal_email)).setText("asha@example.com");
        emailDialog.findViewById(R.id.normal_send_code).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != emailDialog, 5000));
        Dialog otp = ShadowDialog.getLatestDialog();
        String code = Backend.lastOtp("asha@example.com");
        enterCode(otp, code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.login_dbtn_verify_code).performClick();
        assertTrue(AppRun.waitFor(() -> dialogText(otp).contains("Invalid verification code."), 5000));
        // A wrong code must leave the user on the dialog with no app screen started.
        assertNull(nextScreen(500));
    }

    /** The Sign Up tab's view (the Login tab has fields with the same ids). */
    private static android.view.View signUpTab(Activity login) {
        // The Sign Up tab is found as the fragment of type RegisterActivity. Its view scopes
        // lookups, since ids shared with the Login tab would otherwise match the wrong field. No
        // such fragment fails the test with AssertionError.
        for (androidx.fragment.app.Fragment f : ((AudioLoginActivity) login).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.vellania.geet.register.RegisterActivity) {
                return f.getView();
            }
        }
        throw new AssertionError("no Sign Up tab");
    }

    /**
     * Fills every sign-up field with fixed values and matching passwords; only the e-mail varies.
     * The tab is returned so the caller can reach its checkbox and register button.
     */
    private static android.view.View fillSignUp(Activity login, String email) {
        android.view.View tab = signUpTab(login);
        ((EditText) tab.findViewById(R.id.first_name)).setText("Chandra");
        ((EditText) tab.findViewById(R.id.email)).setText(email);
        ((EditText) tab.findViewById(R.id.phone)).setText("9800000002");
        ((EditText) tab.findViewById(R.id.password)).setText("secret12");
        ((EditText) tab.findViewById(R.id.confirmpassword)).setText("secret12");
        return tab;
    }

    private static void enterCode(Dialog otp, String code) {
        // Box i gets character i of the code, so the code needs at least six characters or charAt
        // throws.
        int[] boxes = {R.id.edit_text_one, R.id.edit_text_two, R.id.edit_text_three, R.id.edit_text_fourth,
                R.id.edit_text_fifth, R.id.edit_text_sixth};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(String.valueOf(code.charAt(i)));
        }
    }

    /**
     * Joins the text of every TextView in the dialog's window, one per line, so a test can search
     * for a server message anywhere in it.
     */
    private static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Depth-first walk; EditText is a TextView, so typed text is collected too.
     */
    private static void collect(android.view.View view, StringBuilder out) {
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
