/*
 * Drives the Ncell sign-in paths under Robolectric, starting each test from the splash screen,
 * following the screens it opens and checking what sign-in leaves in Realm. The header test seeds
 * a logged-out user and a header number, then expects exactly one new user row. The OTP test walks
 * the phone dialog, a refused code and a resend before signing in. The static helpers find the
 * newest visible dialog holding a view, fill the six code boxes and read a dialog's visible text;
 * NtcLoginTest imports them, so their behavior is shared.
 */
package com.vellania.geet.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.utils.LinkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Ncell sign-in from the app's start: the operator header login and the phone number + OTP login. */
@RunWith(RobolectricTestRunner.class)
public class NcellLoginTest {

    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
    }

    /**
     * Launches the splash screen as the launcher would and follows whatever it opens within 3000
     * ms; the test fails here unless that screen is LoginNcellActivity.
     */
    private static Activity startAtNcellLogin() throws Exception {
        AppRun.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity login = AppRun.follow(3000);
        assertEquals(LoginNcellActivity.class, login.getClass());
        return login;
    }

    @Test
    public void headerLoginSavesUserAndWipesAnotherUsersData() throws Exception {
        // Someone else used the app before and logged out.
        UserData old = new UserData();
        // The old row's id and number differ from the header number, so if it survived it would
        // show up as a second UserData row.
        old.realmSet$userId(99);
        old.setTelephone("9801999999");
        old.setLoggedin(false);
        Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(old));
        Backend.addNcellHeaderNumber("9801000001");
        Backend.setConnectionNumber("9801000001");

        Activity login = startAtNcellLogin();
        assertTrue(AppRun.screenText(login).contains("Continue as 9801999999"));
        login.findViewById(R.id.login_ncell).performClick();

        Activity main = AppRun.follow(5000);
        assertNotNull(main);
        assertEquals(AudioMainSectionActivity.class, main.getClass());
        Realm realm = Realm.getDefaultInstance();
        // Exactly one row means the logged-out user with id 99 was removed, not kept beside the
        // new one.
        assertEquals(1, realm.where(UserData.class).findAll().size());
        UserData user = realm.where(UserData.class).findFirst();
        assertEquals("9801000001", user.getTelephone());
        assertEquals(LinkConfig.LOGIN_NCELL, user.getUserType());
        assertTrue(Backend.isTokenValid(user.getToken()));
    }

    @Test
    public void noHeaderOpensPhoneDialogThenOtpLoginWithWrongCodeAndResend() throws Exception {
        Activity login = startAtNcellLogin();
        login.findViewById(R.id.login_ncell).performClick();
        // 409: no Ncell header, so the phone number dialog opens.
        assertTrue(AppRun.waitFor(() -> shown(R.id.ncell_number) != null, 5000));
        Dialog phoneDialog = shown(R.id.ncell_number);
        ((EditText) phoneDialog.findViewById(R.id.ncell_number)).setText("9802000002");
        phoneDialog.findViewById(R.id.send_button).performClick();

        // Requires both the OTP dialog shown and the phone dialog closed, so the OTP dialog is the
        // only match left.
        assertTrue(AppRun.waitFor(() -> shown(R.id.resend_otp) != null && !phoneDialog.isShowing(), 5000));
        Dialog otpDialog = shown(R.id.resend_otp);
        assertTrue(dialogText(otpDialog).contains("+977 9802000002"));
        // Reads the code the backend issued for this number, so the test can type it without an
        // SMS.
        String first = Backend.lastOtp("9802000002");
        assertNotNull(first);

        // A wrong code shows the server's message and logs nobody in.
        enterCode(otpDialog, first.equals("000000") ? "111111" : "000000");
        // The code typed just above can never be the issued one: it is 000000 unless that is the
        // real code, and then 111111.
        otpDialog.findViewById(R.id.login_dbtn_verify_code).performClick();
        assertTrue(AppRun.waitFor(() -> dialogText(otpDialog).contains("Invalid verification code."), 5000));
        // No UserData row at all shows the refused code stored nothing.
        assertNull(Realm.getDefaultInstance().where(UserData.class).findFirst());

        // Resend: a new code replaces the old one in a new OTP dialog, and the old dialog closes.
        otpDialog.findViewById(R.id.resend_otp).performClick();
        // shown returns the newest visible OTP dialog, so once the old one is closed the lookup
        // must yield a different instance.
        assertTrue(AppRun.waitFor(() -> shown(R.id.resend_otp) != otpDialog && !otpDialog.isShowing(), 5000));
        Dialog resent = shown(R.id.resend_otp);
        // The code is read again after the resend, so the second dialog gets the replacement code.
        String second = Backend.lastOtp("9802000002");
        enterCode(resent, second);
        resent.findViewById(R.id.login_dbtn_verify_code).performClick();

        Activity main = AppRun.follow(5000);
        assertNotNull(main);
        assertEquals(AudioMainSectionActivity.class, main.getClass());
        UserData user = Realm.getDefaultInstance().where(UserData.class).findFirst();
        assertEquals("9802000002", user.getTelephone());
        assertEquals(LinkConfig.LOGIN_NCELL, user.getUserType());
        assertTrue(user.isLoggedin());
        assertNotEquals(0, user.getUserId());
    }

    /** The last dialog on screen that holds a view with this id, or null. */
    static Dialog shown(int viewId) {
        // Walks every dialog ever shown and keeps the last one still showing that contains the
        // view, so a newer dialog with the same layout wins over an older one.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                found = d;
            }
        }
        return found;
    }

    static void enterCode(Dialog dialog, String code) {
        // Fills the boxes one character each, in order: for 482913, box one gets 4 and box six
        // gets 3. A code shorter than six characters makes charAt throw, and characters after the
        // sixth are ignored.
        int[] boxes = {R.id.edit_text_one, R.id.edit_text_two, R.id.edit_text_three, R.id.edit_text_fourth,
                R.id.edit_text_fifth, R.id.edit_text_sixth};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) dialog.findViewById(boxes[i])).setText(String.valueOf(code.charAt(i)));
        }
    }

    /** The text a dialog's window shows (its views and any snackbar on it). */
    static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        // Starting from the decor view also picks up text added to the window outside the dialog's
        // own layout.
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that isn't visible is skipped together with all its children, so hidden text
        // never counts as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText extends TextView, so typed field values are collected too; each text ends with
        // a newline.
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
