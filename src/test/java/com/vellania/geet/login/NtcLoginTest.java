/*
 * Tests NTC sign-in. A number recognized on the NTC network signs in at once; other numbers go
 * through a phone dialog, then either an OTP dialog and a new MPIN or straight to entering an
 * existing MPIN. In these tests, numbers added with Backend.addNtcNumber get the OTP and set-MPIN
 * path, and numbers added with addNtcUser go directly to entering their MPIN. Further tests cover
 * a forgotten MPIN reset through OTP, an MPIN change from the profile, OTP autofill from an SMS
 * broadcast, and OtpVerifyService. Dialog lookup and code entry reuse NcellLoginTest's helpers,
 * while screens are followed with this class's follow.
 */
package com.vellania.geet.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.audio.AudioLoginActivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.register.Register;
import com.vellania.geet.ntcpassword.set.MpinActivity;
import com.vellania.geet.otp.OtpApiInterface;
import com.vellania.geet.otp.OtpVerifyService;
import com.vellania.geet.otp.SendPhonePresImpl;
import com.vellania.geet.profile.show.ProfileActivity;
import com.vellania.geet.profile.update_password.UpdatePasswordActivity;
import com.vellania.geet.utils.LinkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;

import static com.vellania.geet.login.NcellLoginTest.dialogText;
import static com.vellania.geet.login.NcellLoginTest.enterCode;
import static com.vellania.geet.login.NcellLoginTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** NTC sign-in: network check, OTP + MPIN register and login, forgotten and changed MPIN, SMS autofill. */
@RunWith(RobolectricTestRunner.class)
public class NtcLoginTest {

    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
    }

    /**
     * Queries Realm afresh on every call, so it reflects the latest write; null when no user is
     * stored.
     */
    private static UserData storedUser() {
        return Realm.getDefaultInstance().where(UserData.class).findFirst();
    }

    private static void assertOpened(Class<? extends Activity> cls, Activity activity) {
        assertNotNull(activity);
        assertEquals(cls, activity.getClass());
    }

    /** The next activity the app started (skipping the permission requests it makes), or null. */
    private static Intent nextStarted(long ms) {
        // Keeps one deadline across retries: intents with no component, which are the permission
        // requests, are skipped, and the next wait gets only the time left. With ms 5000 and a
        // skip after 1200 ms, the next call waits about 3800 ms. Math.max keeps the wait at least
        // 1 ms once the deadline has passed.
        long end = System.currentTimeMillis() + ms;
        Intent next;
        do {
            next = AppRun.nextStarted(Math.max(1, end - System.currentTimeMillis()));
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Starts the next activity the app started, as the host would. */
    @SuppressWarnings("unchecked")
    static Activity follow(long ms) throws Exception {
        Intent next = nextStarted(ms);
        // Resolves the activity class from the started Intent and launches it with that same
        // Intent, so its extras reach the new screen; returns null if nothing started in time.
        return next == null ? null : AppRun.launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** LoginMainActivity's NTC button, answered "not on the NTC network": types the number into the phone dialog. */
    private static Dialog phoneDialogSends(String phone) {
        // Tests using this helper set no connection number, so the NTC button's network check
        // answers no and the phone dialog opens.
        Activity main = AppRun.launch(LoginMainActivity.class, new Intent());
        main.findViewById(R.id.login_ntc).performClick();
        assertTrue(AppRun.waitFor(() -> shown(R.id.phone_nos_ntc) != null, 5000));
        Dialog phoneDialog = shown(R.id.phone_nos_ntc);
        ((EditText) phoneDialog.findViewById(R.id.phone_nos_ntc)).setText(phone);
        phoneDialog.findViewById(R.id.login_dbtn_send_code).performClick();
        // Returned so callers can wait for it to close before looking for the next dialog.
        return phoneDialog;
    }

    private static Dialog otpDialogAfter(Dialog previous) {
        // Both conditions keep a stale dialog from being picked up: the OTP dialog must be showing
        // and the previous one gone.
        assertTrue(AppRun.waitFor(() -> shown(R.id.resend_otp) != null && !previous.isShowing(), 5000));
        return shown(R.id.resend_otp);
    }

    @Test
    public void networkCheckSignsInFromTheLoginTab() throws Exception {
        Backend.addNtcNumber("9851000001");
        Backend.setConnectionNumber("9851000001");
        Activity tabs = AppRun.launch(AudioLoginActivity.class, new Intent());
        // The tab's NTC button may be added after launch, so the test waits up to 2000 ms for it.
        AppRun.waitFor(() -> tabs.findViewById(R.id.login_ntc) != null, 2000);
        tabs.findViewById(R.id.login_ntc).performClick();

        // The number is both known to NTC and the connection number, so no dialog appears and
        // sign-in goes straight to the main screen.
        assertOpened(AudioMainSectionActivity.class, follow(5000));
        assertEquals("9851000001", storedUser().getTelephone());
        assertEquals(LinkConfig.LOGIN_NTC, storedUser().getUserType());
        assertTrue(storedUser().isLoggedin());
    }

    @Test
    public void loginMainSignInLinkOpensTheLoginTabs() throws Exception {
        Activity main = AppRun.launch(LoginMainActivity.class, new Intent());
        main.findViewById(R.id.sign_in_button).performClick();
        assertOpened(AudioLoginActivity.class, follow(3000));
    }

    @Test
    public void numberOffTheNetworkRegistersWithOtpAndNewMpin() throws Exception {
        Backend.addNtcNumber("9851000002");
        Dialog otpDialog = otpDialogAfter(phoneDialogSends("9851000002"));
        String code = Backend.lastOtp("9851000002");

        // As in the Ncell test, the typed code is 111111 only when the real code is 000000, so it
        // is always wrong.
        enterCode(otpDialog, code.equals("000000") ? "111111" : "000000");
        otpDialog.findViewById(R.id.login_dbtn_verify_code).performClick();
        assertTrue(AppRun.waitFor(() -> dialogText(otpDialog).contains("Invalid verification code."), 5000));

        enterCode(otpDialog, code);
        otpDialog.findViewById(R.id.login_dbtn_verify_code).performClick();
        // A correct code for a number without an MPIN opens the set-MPIN screen.
        Activity mpin = follow(5000);
        assertOpened(MpinActivity.class, mpin);
        assertTrue(AppRun.screenText(mpin).contains("Set a new MPIN"));

        // The MPIN rules: one shorter than a password's 6 characters, or a confirmation that
        // differs, is refused on the screen, and nothing is sent.
        ((EditText) mpin.findViewById(R.id.new_mpin)).setText("4321");
        ((EditText) mpin.findViewById(R.id.new_confirm_mpin)).setText("4321");
        // 4321 has four characters, two short of the required six.
        mpin.findViewById(R.id.new_send_mpin).performClick();
        assertEquals("MPIN must be at least 6 characters.", ((EditText) mpin.findViewById(R.id.new_mpin)).getError().toString());
        ((EditText) mpin.findViewById(R.id.new_mpin)).setText("432109");
        ((EditText) mpin.findViewById(R.id.new_confirm_mpin)).setText("432108");
        mpin.findViewById(R.id.new_send_mpin).performClick();
        assertNotNull(((EditText) mpin.findViewById(R.id.new_confirm_mpin)).getError());
        // Nothing starts within 300 ms, so the mismatched confirmation was stopped on the screen.
        assertNull(nextStarted(300));

        ((EditText) mpin.findViewById(R.id.new_confirm_mpin)).setText("432109");
        mpin.findViewById(R.id.new_send_mpin).performClick();
        assertOpened(AudioMainSectionActivity.class, follow(5000));
        assertEquals("9851000002", storedUser().getTelephone());
        assertEquals(LinkConfig.LOGIN_NTC, storedUser().getUserType());
        assertTrue(Backend.isTokenValid(storedUser().getToken()));
    }

    @Test
    public void registeredNumberLogsInWithMpin() throws Exception {
        // This number already has the MPIN 2468, so the phone dialog leads to the enter-MPIN
        // screen without an OTP. Logging in with this 4-character MPIN succeeds, so the
        // six-character rule applies only when a new MPIN is set.
        Backend.addNtcUser("9851000003", "2468");
        phoneDialogSends("9851000003");
        Activity mpin = follow(5000);
        assertOpened(MpinActivity.class, mpin);
        assertTrue(AppRun.screenText(mpin).contains("Enter your MPIN"));

        ((EditText) mpin.findViewById(R.id.mpin)).setText("1357");
        mpin.findViewById(R.id.send_mpin).performClick();
        // A wrong MPIN shows the server's message, and Realm is left without a user.
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(mpin).contains("Invalid password."), 5000));
        assertNull(storedUser());

        ((EditText) mpin.findViewById(R.id.mpin)).setText("2468");
        mpin.findViewById(R.id.send_mpin).performClick();
        assertOpened(AudioMainSectionActivity.class, follow(5000));
        assertEquals("9851000003", storedUser().getTelephone());
    }

    @Test
    public void forgottenMpinIsResetThroughOtp() throws Exception {
        Backend.addNtcUser("9851000004", "2468");
        phoneDialogSends("9851000004");
        Activity mpin = follow(5000);
        mpin.findViewById(R.id.forgot_mpin).performClick();
        // The confirmation dialog names the number whose MPIN is being reset.
        Dialog ask = shown(R.id.yes_mpin);
        assertTrue(dialogText(ask).contains("9851000004"));
        ask.findViewById(R.id.yes_mpin).performClick();

        // The forgot path continues in LoginMainActivity with the number it was given.
        Activity again = follow(3000);
        assertOpened(LoginMainActivity.class, again);
        // The OTP dialog in the relaunched LoginMainActivity must appear only after the
        // confirmation dialog has closed.
        Dialog otpDialog = otpDialogAfter(ask);
        enterCode(otpDialog, Backend.lastOtp("9851000004"));
        otpDialog.findViewById(R.id.login_dbtn_verify_code).performClick();

        Activity reset = follow(5000);
        assertOpened(MpinActivity.class, reset);
        // The type extra marks this MPIN screen as a reset; it still asks for a new MPIN and its
        // confirmation.
        assertEquals("forgot_password_ntc", reset.getIntent().getStringExtra("type"));
        ((EditText) reset.findViewById(R.id.new_mpin)).setText("864200");
        ((EditText) reset.findViewById(R.id.new_confirm_mpin)).setText("864200");
        reset.findViewById(R.id.new_send_mpin).performClick();
        assertOpened(AudioMainSectionActivity.class, follow(5000));
        assertEquals("9851000004", storedUser().getTelephone());
        assertTrue(Backend.isTokenValid(storedUser().getToken()));
    }

    @Test
    public void ntcUserChangesPasswordAndKeepsTheNewToken() throws Exception {
        // Seeds a signed-in NTC user straight into Realm, using the backend's id and token for
        // this number, as if login had already happened.
        int id = Backend.addNtcUser("9851000005", "2468");
        String token = Backend.tokenFor("9851000005");
        UserData user = new UserData();
        user.realmSet$userId(id);
        user.setTelephone("9851000005");
        user.setName("Ntc User");
        user.setUserEmail("");
        user.setAvatar("");
        user.setToken(token);
        user.setUserType(LinkConfig.LOGIN_NTC);
        user.setLoggedin(true);
        Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(user));

        Activity profile = AppRun.launch(ProfileActivity.class, new Intent());
        profile.findViewById(R.id.setting_edit_password).performClick();
        Activity change = follow(3000);
        assertOpened(UpdatePasswordActivity.class, change);

        ((EditText) change.findViewById(R.id.edit_opsd)).setText("1111");
        ((EditText) change.findViewById(R.id.edit_npsd)).setText("135790");
        ((EditText) change.findViewById(R.id.edit_cnpsd)).setText("135790");
        // The old password typed, 1111, differs from the stored 2468, so the server refuses the
        // change.
        change.findViewById(R.id.dbtn_send_change).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(change).contains("The old password is incorrect."), 5000));
        // A refused change must leave the stored token untouched.
        assertEquals(token, storedUser().getToken());

        ((EditText) change.findViewById(R.id.edit_opsd)).setText("2468");
        ((EditText) change.findViewById(R.id.edit_npsd)).setText("135790");
        ((EditText) change.findViewById(R.id.edit_cnpsd)).setText("135790");
        change.findViewById(R.id.dbtn_send_change).performClick();
        // A successful change restarts the app at the splash screen and swaps in a new token,
        // after which the backend no longer accepts the old one.
        Intent restart = nextStarted(5000);
        assertNotNull(restart);
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        String newToken = storedUser().getToken();
        assertNotEquals(token, newToken);
        assertTrue(Backend.isTokenValid(newToken));
        assertFalse(Backend.isTokenValid(token));

        // The new 6-digit MPIN is typed back in on the MPIN screen.
        phoneDialogSends("9851000005");
        Activity mpin = follow(5000);
        assertOpened(MpinActivity.class, mpin);
        ((EditText) mpin.findViewById(R.id.mpin)).setText("135790");
        // Logging in with the MPIN set by the change shows it reached the backend.
        mpin.findViewById(R.id.send_mpin).performClick();
        assertOpened(AudioMainSectionActivity.class, follow(5000));
    }

    @Test
    public void smsFromTheSenderFillsTheOpenOtpDialog() throws Exception {
        Backend.addNtcNumber("9851000006");
        Dialog otpDialog = otpDialogAfter(phoneDialogSends("9851000006"));
        String code = Backend.lastOtp("9851000006");

        // An SMS from another sender is ignored; the code's sender fills the six boxes.
        RuntimeEnvironment.getApplication().sendBroadcast(sms("5551234", "Your code is 999999"));
        // A plain 200 ms pause: the condition is never true, so this only gives receivers time to
        // handle the ignored SMS.
        AppRun.waitFor(() -> false, 200);
        // The first box is still empty after the other sender's message.
        assertEquals("", ((EditText) otpDialog.findViewById(R.id.edit_text_one)).getText().toString());
        RuntimeEnvironment.getApplication().sendBroadcast(sms("17154", "Your code is " + code));
        // Waits until the sixth box holds the code's sixth character, which substring(5) gives for
        // a six-digit code, then checks that the first box holds the first.
        assertTrue(AppRun.waitFor(() -> ((EditText) otpDialog.findViewById(R.id.edit_text_sixth)).getText().toString()
                .equals(code.substring(5)), 3000));
        assertEquals(code.substring(0, 1), ((EditText) otpDialog.findViewById(R.id.edit_text_one)).getText().toString());

        otpDialog.findViewById(R.id.login_dbtn_verify_code).performClick();
        // The number has no MPIN yet, so the autofilled code leads to the MPIN screen.
        assertOpened(MpinActivity.class, follow(5000));
    }

    @Test
    public void otpVerifyServiceSignsInTheNumberItWasSentTo() {
        Activity any = AppRun.launch(LoginMainActivity.class, new Intent());
        // A one-element array lets the anonymous callback set a value the test thread reads;
        // either an error or the response message ends the wait.
        String[] answer = new String[1];
        new SendPhonePresImpl(new OtpApiInterface.SendPhoneNumView() {
            @Override
            public void onError(String error) {
                answer[0] = error;
            }

            @Override
            public void response(Register response) {
                answer[0] = response.getMessage();
            }
        }).sendNumber("9851000007");
        assertTrue(AppRun.waitFor(() -> answer[0] != null, 5000));
        String code = Backend.lastOtp("9851000007");
        assertNotNull(code);
        // The send produced a code but no token yet, so a token that appears later must come from
        // the service.
        assertNull(Backend.tokenFor("9851000007"));

        // The activity only serves as the Context for the Intent.
        Intent start = new Intent(any, OtpVerifyService.class);
        start.putExtra("otp", code);
        start.putExtra("phone_number", "9851000007");
        // handleIntent runs the service's work directly on the test thread with the otp and
        // phone_number extras.
        Robolectric.buildIntentService(OtpVerifyService.class, start).create().handleIntent();
        assertTrue(AppRun.waitFor(() -> Backend.tokenFor("9851000007") != null, 5000));
    }

    /** An SMS_RECEIVED broadcast carrying one GSM 7-bit SMS-DELIVER PDU. */
    private static Intent sms(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // This length byte counts sender digits, not bytes: 5 for 17154.
        pdu.write(sender.length());
        pdu.write(0x81);
        // Digits are packed two per byte with the second digit in the high nibble, and an odd
        // count ends with F: 17154 becomes 0x71, 0x51, 0xF4.
        for (int i = 0; i < sender.length(); i += 2) {
            int lo = sender.charAt(i) - '0';
            int hi = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            pdu.write((hi << 4) | lo);
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // The length byte counts characters, not packed bytes.
        pdu.write(text.length());
        // Each character takes seven bits, so n characters need ceil(7n/8) bytes: 19 characters
        // need (133 + 7) / 8 = 17.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        // Each character's low seven bits are laid down least significant first, running across
        // byte boundaries. For "Yo", Y (0x59) fills bits 0 to 6 and the low bit of o (0x6F)
        // becomes bit 7, giving 0xD9; the rest of o then gives 0x37.
        for (int i = 0, bit = 0; i < text.length(); i++) {
            for (int b = 0; b < 7; b++, bit++) {
                if (((text.charAt(i) >> b) & 1) != 0) {
                    packed[bit / 8] |= 1 << (bit % 8);
                }
            }
        }
        pdu.write(packed, 0, packed.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // SMS_RECEIVED receivers read the pdus array and parse each entry according to the format
        // extra.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }
}
