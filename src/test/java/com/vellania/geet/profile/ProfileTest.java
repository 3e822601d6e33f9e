/*
 * Covers ProfileActivity and UpdateProfileActivity against the fake Backend, with the signed-in
 * user's details read from and checked in Realm. setUp completes the stored user with a phone
 * number, an empty avatar and a location, and keeps one Realm instance for the tests' reads. The
 * picture test stands in for the gallery app with the Gallery content provider. It writes a real
 * PNG to the cache, points Gallery at that file and hands back a content URI as the pick result,
 * so the activity can resolve the file and upload it.
 */
package com.vellania.geet.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.profile.show.ProfileActivity;
import com.vellania.geet.profile.update.UpdateProfileActivity;
import com.vellania.geet.realmOperations.RealmRead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen (edit dialog, picture upload) and the update-profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static final String EMAIL = "profile@example.com";
    /**
     * Opened on the test thread in setUp. The tests read it after each screen has written its
     * changes.
     */
    private Realm realm;

    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.signIn(EMAIL);
        realm = Realm.getDefaultInstance();
        // The rest of the user as the login screens store it from the server's answer.
        realm.executeTransaction(r -> {
            UserData user = RealmRead.findUser(r);
            // Fields the profile screens show. UpdateProfileActivity's address field later starts
            // from the location set here.
            user.setTelephone("9800000000");
            user.setAvatar("");
            user.realmSet$location("Lalitpur");
            r.insertOrUpdate(user);
        });
    }

    @Test
    public void editDialogChangesTheName() {
        ProfileActivity profile = AppRun.launch(ProfileActivity.class, new Intent());
        // The screen fills itself from the stored user, so the signed-in e-mail is shown.
        assertTrue(AppRun.screenText(profile).contains(EMAIL));

        profile.findViewById(R.id.setting_edit_user).performClick();
        // The edit button opens a dialog rather than a new screen, so the dialog is taken from
        // ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Asha Rai");
        dialog.findViewById(R.id.dbtn_send).performClick();

        // The change is saved asynchronously, so the test waits for Realm before checking the
        // label.
        assertTrue(AppRun.waitFor(() -> "Asha Rai".equals(RealmRead.findUser(realm).getName()), 5000));
        assertEquals("Asha Rai", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
    }

    /** A content provider standing in for the gallery app: one picture, by its file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. The test sets it before the
         * provider is registered and queried.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image, matching the file the test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: inserts return null, and deletes and updates change 0
            // rows.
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

    @Test
    public void pictureIsPickedAfterPermissionAndUploaded() throws Exception {
        ProfileActivity profile = AppRun.launch(ProfileActivity.class, new Intent());
        profile.findViewById(R.id.setting_profile).performClick();
        // The tap only asks for storage access. No picker starts until the permission result
        // arrives.
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);

        // The user allows it.
        AppRun.grantStorage();
        // Request code 1 is the code the activity's handler must recognise. The grant is applied
        // first so that any permission check inside the handler also passes.
        profile.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The picker is started for a result, so this same intent is handed back to receiveResult
        // below.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 40 by 40 solid red bitmap written as a PNG gives the upload a real image file.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picture.getPath();
        // This authority must match the one in the returned URI so that the activity's query
        // reaches Gallery.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.gallery/images/1")));

        // The avatar path comes from the server's answer to the upload, so a stored value under
        // media/avatar/ shows the file went up.
        assertTrue(AppRun.waitFor(() -> RealmRead.findUser(realm).getAvatar().contains("media/avatar/"), 5000));
    }

    /** Nothing in the app starts this screen; it is started by an intent. */
    @Test
    public void updateProfileSendsNamesAndAddress() throws Exception {
        UpdateProfileActivity update = AppRun.launch(UpdateProfileActivity.class, new Intent());
        EditText address = update.findViewById(R.id.address);
        // The address field starts from the location stored in setUp.
        assertEquals("Lalitpur", address.getText().toString());

        ((EditText) update.findViewById(R.id.first_name)).setText("Asha");
        ((EditText) update.findViewById(R.id.last_name)).setText("Rai");
        address.setText("Pokhara");
        update.findViewById(R.id.update_profile_button).performClick();

        Intent next = AppRun.nextStarted(5000);
        assertNotNull(next);
        // A successful update moves on to the main section.
        assertEquals(AudioMainSectionActivity.class.getName(), next.getComponent().getClassName());
        UserData user = RealmRead.findUser(realm);
        // The stored name is the first and last name joined by one space.
        assertEquals("Asha Rai", user.getName());
        assertEquals("Pokhara", user.realmGet$location());
    }

    @Test
    public void updateProfileNeedsALastName() {
        UpdateProfileActivity update = AppRun.launch(UpdateProfileActivity.class, new Intent());
        // With the form left as loaded, the last name is empty. The screen marks it with an error
        // and starts nothing within 300 ms.
        update.findViewById(R.id.update_profile_button).performClick();
        assertNotNull(((EditText) update.findViewById(R.id.last_name)).getError());
        assertEquals(null, AppRun.nextStarted(300));
    }
}
