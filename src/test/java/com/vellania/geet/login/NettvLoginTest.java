/*
 * Tests NET TV sign-in, both by typing a username and password and by taking over a user already
 * signed in to the NET TV app through a content provider the test registers. Each test clicks
 * through a screen and reads the next started Intent with EmailLoginTest.nextScreen. It then
 * launches that screen itself with the same Intent and checks the user saved in Realm.
 * NettvAppProvider answers queries from its static row, which setUp clears and only the last test
 * fills, so the provider reports no user unless a test sets one.
 */
package com.vellania.geet.login;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioLoginActivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import static org.junit.Assert.*;

/** NET TV login (username and password) and "continue as" the user signed in to the NET TV app. */
@RunWith(RobolectricTestRunner.class)
public class NettvLoginTest {

    /** Stands in for the NET TV app's provider of its signed-in user (another app, not part of this one). */
    public static class NettvAppProvider extends ContentProvider {
        /**
         * Shared by every provider instance and the test. It holds ten values in the column order
         * used by query, or null when there is no signed-in user.
         */
        static String[] row;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The full table the provider can answer from. A non-null row must have exactly these
            // ten values, because MatrixCursor.addRow rejects a row of another length.
            String[] columns = {"id", "userEmail", "userBalance", "username", "image", "token", "firstName", "lastName", "isLoggedIn", "phone"};
            MatrixCursor all = new MatrixCursor(columns);
            if (row != null) {
                all.addRow(row);
            }
            // Answers with the columns asked for, in the order asked.
            MatrixCursor out = new MatrixCursor(projection);
            // With no row, the returned cursor has the asked columns but zero rows. Otherwise each
            // asked column is looked up by name, and an unknown name yields null: projection
            // {"username", "nickname"} gives {"hari_tv", null}.
            if (all.moveToFirst()) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    int c = all.getColumnIndex(projection[i]);
                    values[i] = c < 0 ? null : all.getString(c);
                }
                out.addRow(values);
            }
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // The type and write methods do nothing and report no change; only query serves data.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        EmailLoginTest.resetSnackbars();
        // The field is static, so clearing it keeps a user set by one test from reaching the next.
        NettvAppProvider.row = null;
    }

    @Test
    public void nettvButtonOfLoginTabLeadsToNettvLoginThatSignsIn() {
        Activity login = AppRun.launch(AudioLoginActivity.class, new Intent());
        login.findViewById(R.id.login_nettv).performClick();
        // The login tab only starts the NET TV screen; the test reads that Intent and launches the
        // activity itself with it, as the host would.
        Intent toNettv = EmailLoginTest.nextScreen(3000);
        assertEquals(LoginAsNettvActivity.class.getName(), toNettv.getComponent().getClassName());

        Activity nettv = AppRun.launch(LoginAsNettvActivity.class, toNettv);
        ((EditText) nettv.findViewById(R.id.nettv_username)).setText("gita@example.com");
        ((EditText) nettv.findViewById(R.id.nettv_password)).setText("tvpass1");
        nettv.findViewById(R.id.nettv_sign_in_button).performClick();

        Intent next = EmailLoginTest.nextScreen(5000);
        assertEquals(AudioMainSectionActivity.class.getName(), next.getComponent().getClassName());
        UserData user = RealmRead.findUser(Realm.getDefaultInstance());
        assertEquals(LinkConfig.LOGIN_NETTV, user.getUserType());
        assertTrue(user.isLoggedin());
        assertTrue(Backend.isTokenValid(user.getToken()));
    }

    @Test
    public void nettvLoginChecksFieldsAndShowsWrongPassword() {
        Activity nettv = AppRun.launch(LoginAsNettvActivity.class, new Intent());
        EditText username = nettv.findViewById(R.id.nettv_username);
        EditText password = nettv.findViewById(R.id.nettv_password);
        username.setText("gita@example.com");
        nettv.findViewById(R.id.nettv_sign_in_button).performClick();
        // With the password left empty, sign-in is refused by an error on the password field.
        assertNotNull(password.getError());

        // The account exists at NET TV with another password.
        password.setText("tvpass1");
        nettv.findViewById(R.id.nettv_sign_in_button).performClick();
        // This first attempt with the right password succeeds, which shows the account exists.
        assertNotNull(EmailLoginTest.nextScreen(5000));
        // Clears everything the successful sign-in saved, so the second screen starts with no
        // stored user.
        Realm.getDefaultInstance().executeTransaction(r -> r.deleteAll());
        Activity again = AppRun.launch(LoginAsNettvActivity.class, new Intent());
        ((EditText) again.findViewById(R.id.nettv_username)).setText("gita@example.com");
        ((EditText) again.findViewById(R.id.nettv_password)).setText("wrong12");
        again.findViewById(R.id.nettv_sign_in_button).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.screenText(again).contains("Invalid NET TV username or password."), 5000));
        // No screen starts within 300 ms, so the wrong password leads nowhere.
        assertNull(EmailLoginTest.nextScreen(300));
    }

    @Test
    public void continueAsUserOfNettvAppPostsSocialLogin() {
        // Registers the provider under the authority the login screen reads, so it finds a
        // signed-in NET TV user.
        Robolectric.buildContentProvider(NettvAppProvider.class)
                .create("com.newitventure.nettv.nettvapp.ott.contentprovider.LoginAsNettvProvider");
        // The values follow the provider's column order: id, email, balance, username, image,
        // token, first name, last name, isLoggedIn, phone.
        NettvAppProvider.row = new String[]{"4711", "hari@example.com", "120.5", "hari_tv", LinkConfig.SERVER + "media/avatar/4711", "tv-token",
                "Hari", "Thapa", "true", "9800000003"};

        AppRun.launch(LoginAsNettvActivity.class, new Intent());
        // Launched with an empty Intent, the login screen goes straight to ContinueAsNettvActivity
        // and passes the provider's email and username as extras.
        Intent toContinue = EmailLoginTest.nextScreen(3000);
        assertEquals(ContinueAsNettvActivity.class.getName(), toContinue.getComponent().getClassName());
        assertEquals("hari@example.com", toContinue.getStringExtra("userEmail"));
        assertEquals("hari_tv", toContinue.getStringExtra("userName"));

        Activity cont = AppRun.launch(ContinueAsNettvActivity.class, toContinue);
        // The greeting uses the firstName column, not the username.
        assertTrue(AppRun.screenText(cont).contains("Continue as Hari"));
        cont.findViewById(R.id.btn_continue).performClick();

        Intent next = EmailLoginTest.nextScreen(5000);
        assertEquals(AudioMainSectionActivity.class.getName(), next.getComponent().getClassName());
        UserData user = RealmRead.findUser(Realm.getDefaultInstance());
        assertEquals(LinkConfig.LOGIN_NETTV, user.getUserType());
        // The stored email and phone come from the provider's row, not from anything typed.
        assertEquals("hari@example.com", user.getUserEmail());
        assertEquals("9800000003", user.getTelephone());
    }
}
