/*
 * Shows the signed-in user's name, email, phone and avatar from Realm and lets the user change the
 * avatar and edit the name and email. onCreate reads the stored user, builds the bearer token and
 * wires the click handlers. Tapping the avatar asks for storage permission if needed, and the
 * chosen gallery image is compressed, written to a file and handed to the presenter. The edit
 * dialog checks its fields and then calls the presenter. The presenter answers through
 * setImageUpload, setEditProfile or onError, which write the result into Realm and post the user
 * record on EventBus. setEditProfile reads the dialog's EditText fields, so it relies on the
 * dialog having been opened first.
 */
package com.vellania.geet.profile.show;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.vellania.geet.R;
import com.vellania.geet.entity.Upload;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.setting.ChangePassword;
import com.vellania.geet.profile.ProfileApiInterface;
import com.vellania.geet.profile.update_password.UpdatePasswordActivity;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * This activity shows the user profile; the user can edit the profile details (name, email, phone) from here.
 */
public class ProfileActivity extends AppCompatActivity implements ProfileApiInterface.EditProfileView {
    private static final String TAG = "Profile Activity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.setting_profile)
    ImageView setting_profile;
    @BindView(R.id.setting_edit_password)
    ImageView setting_edit_password;
    @BindView(R.id.setting_edit_user)
    Button setting_edit_user;
    @BindView(R.id.profile_name)
    TextView profile_name;
    @BindView(R.id.profile_email)
    TextView profile_email;
    @BindView(R.id.profile_phone)
    TextView profile_phone;
    @BindView(R.id.profile_progress)
    ProgressBar progressBar;


    /**
     * Public and static so other screens can read it; the only write in this class sets it to true
     * after a successful upload.
     */
    public static boolean fromFlag;
    /**
     * Holds the image from the last pick, decoded back from the compressed JPEG bytes, so the view
     * later shows the same pixels that were uploaded.
     */
    public static Bitmap decoded;
    /**
     * A new dialog is built on each tap of the edit button.
     */
    Dialog editDialog;

    UserData userData;
    /**
     * These three stay null until the edit dialog is first opened; setEditProfile reads their
     * current text.
     */
    EditText nameEditText;
    EditText emailEditText;
    EditText phoneEditText;
    /**
     * Opened in onCreate on the UI thread; Realm instances are bound to the thread that opened
     * them.
     */
    Realm realm;
    ProfilePresenterImpl presenter;
    /**
     * "Bearer " followed by the stored token; a token of abc gives "Bearer abc", sent as the
     * Authorization header.
     */
    String bearerToken;

    /**
     * Has the same value as PERMISSION_REQUEST_CODE, but the two come back through different
     * callbacks, so they do not clash.
     */
    private static int LOAD_IMAGE_RESULTS = 1;
    private static final int PERMISSION_REQUEST_CODE = 1;
    ByteArrayOutputStream compressedImageStream;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick that returned data is handled; cancelling does nothing.
        if (requestCode == LOAD_IMAGE_RESULTS && resultCode == Activity.RESULT_OK && data != null) {
            Uri pickedImage = data.getData();
            // Asks the media store for the DATA column, the file path of the picked image, so
            // BitmapFactory can decode it from disk.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
            // A content URI for one image yields one row, so the first row is the picked image.
            cursor.moveToFirst();

            // decodeFile returns null when the path is missing or not a decodable image, which is
            // caught just below.
            Bitmap bitmap = BitmapFactory.decodeFile(cursor.getString(cursor.getColumnIndex(filePath[0])));
            if (bitmap == null) {
                cursor.close();
                onErrorOccured("Could not load the picture.");
                return;
            }
            compressedImageStream = new ByteArrayOutputStream();

            // Re-encodes as JPEG at quality 80 to shrink the upload; decoding those bytes again
            // gives the bitmap shown after the upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, compressedImageStream);
            decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(compressedImageStream.toByteArray()));

            // The file has a fixed name, so each pick overwrites the previous one.
            File pictureFile = getOutputMediaFile();
            if (pictureFile == null) {
                Timber.d("Profile ActivityError creating media file, check storage permissions: ");
                return;
            }
            // The compressed copy is what goes to user/profile-image-update.
            try (FileOutputStream out = new FileOutputStream(pictureFile)) {
                compressedImageStream.writeTo(out);
            } catch (IOException e) {
                onErrorOccured("Could not save the picture.");
                return;
            }
            // Runs asynchronously; the result arrives in setImageUpload, or in onError on failure.
            presenter.getImageUpload(bearerToken, pictureFile);
            SharedPreferences userId = getSharedPreferences(LinkConfig.SHARED_PREFERENCES, 0);
            userId.edit().commit();
            cursor.close();
        }
    }

    private File getOutputMediaFile() {
        // Builds the folder path as the external storage root plus /Android/data/, the package
        // name and /Files.
        File path = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/Files");

        // Returns null only when the folder is missing and cannot be created.
        if (!path.exists()) {
            if (!path.mkdirs()) {
                return null;
            }
        }

        File mediaFile = new File(path.getPath() + File.separator + "MI_profile.jpg");
        return mediaFile;
    }


    /**
     * Called when back button pressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        // Kept in a field because setEditProfile later runs a transaction on this instance.
        realm = Realm.getDefaultInstance();
        userData = RealmRead.findUser(realm);
        userData.getUserId();
        // Built once, so every presenter call from this screen sends the same Authorization value.
        bearerToken = "Bearer " + userData.getToken();
        // The activity passes itself as the view that receives presenter results.
        presenter = new ProfilePresenterImpl(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        profile_name.setText(userData.getName());
        profile_email.setText(userData.getUserEmail());
        profile_phone.setText(userData.getTelephone());
        // Tries the cached avatar only first (offline policy); on failure onError loads it again
        // with network allowed. An empty avatar string leaves the layout's default image.
        if (userData != null && !userData.getAvatar().equalsIgnoreCase(""))
            Picasso.with(this).load(userData.getAvatar()).placeholder(R.drawable.placeholder_profile).networkPolicy(NetworkPolicy.OFFLINE)
                    .into(setting_profile, new com.squareup.picasso.Callback() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Picasso.with(ProfileActivity.this)
                                    .load(userData.getAvatar())
                                    .placeholder(R.drawable.placeholder_profile)
                                    .into(setting_profile);
                        }
                    });

        // Password change is hidden for these social and operator login types and shown for all
        // other types.
        if (userData.getUserType().equalsIgnoreCase(LinkConfig.LOGIN_FACEBOOK) || userData.getUserType().equalsIgnoreCase(LinkConfig.LOGIN_GOOGLE)
                || userData.getUserType().equalsIgnoreCase(LinkConfig.LOGIN_SMARTCELL) || userData.getUserType().equalsIgnoreCase(LinkConfig.LOGIN_NETTV)
                || userData.getUserType().equalsIgnoreCase(LinkConfig.LOGIN_NCELL))
            setting_edit_password.setVisibility(View.GONE);
        else
            setting_edit_password.setVisibility(View.VISIBLE);

        setting_edit_user.setVisibility(View.VISIBLE);

        setting_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With storage permission the gallery opens at once; otherwise it opens from
                // onRequestPermissionsResult once the user allows it.
                if (checkPermission()) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, LOAD_IMAGE_RESULTS);
                } else {
                    requestPermission();
                }
            }
        });
        setting_edit_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only normal and NTC logins open the password screen; any other visible type
                // makes the tap do nothing.
                if (userData.getUserType().equalsIgnoreCase(LinkConfig.LOGIN_NORMAL))
                    UpdatePasswordActivity.start(ProfileActivity.this, LinkConfig.LOGIN_NORMAL);
                else if (userData.getUserType().equalsIgnoreCase(LinkConfig.LOGIN_NTC))
                    UpdatePasswordActivity.start(ProfileActivity.this, LinkConfig.LOGIN_NTC);
            }
        });

        setting_edit_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog = new Dialog(ProfileActivity.this);
                editDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                editDialog.setContentView(R.layout.profile_edit_layout);
                editDialog.setTitle("Please enter your detail");
                editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                nameEditText = editDialog.findViewById(R.id.edit_name);
                nameEditText.setText(userData.getName());

                emailEditText = editDialog.findViewById(R.id.edit_email);
                emailEditText.setText(userData.getUserEmail());

                phoneEditText = editDialog.findViewById(R.id.edit_phone);
                phoneEditText.setText(userData.getTelephone());
                // Phone is never editable here, so it always submits the stored number, but it
                // still goes through the length check.
                phoneEditText.setEnabled(false);

                // Email can be typed in only while none is stored; once set it is locked.
                if (!userData.getUserEmail().equalsIgnoreCase("")) {
                    emailEditText.setEnabled(false);
                }

                final Button button = editDialog.findViewById(R.id.dbtn_send);

                ImageView cancelEditButton = editDialog.findViewById(R.id.cancel_action_edit);
                editDialog.show();

                cancelEditButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        editDialog.dismiss();
                    }
                });

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = nameEditText.getText().toString();
                        String email = emailEditText.getText().toString();
                        String phone = phoneEditText.getText().toString();
                        boolean cancel = false;
                        View focusView = null;
                        // Every check runs so each bad field gets its own error, and focus lands
                        // on the last failing one; with an empty name and phone "98", both are
                        // flagged and focus goes to phone.
                        if (TextUtils.isEmpty(name)) {
                            nameEditText.setError(getString(R.string.error_field_required));
                            focusView = nameEditText;
                            cancel = true;
                        }
                        if (TextUtils.isEmpty(email)) {
                            emailEditText.setError(getString(R.string.error_field_required));
                            focusView = emailEditText;
                            cancel = true;
                        }
                        if (TextUtils.isEmpty(phone)) {
                            phoneEditText.setError(getString(R.string.error_field_required));
                            focusView = phoneEditText;
                            cancel = true;
                        } else if (!isPhoneValid(phone)) {
                            phoneEditText.setError("Phone number length must be of 10 characters.");
                            focusView = phoneEditText;
                            cancel = true;
                        }
                        if (cancel) {
                            // There was an error; don't submit and focus the last
                            // form field with an error.
                            focusView.requestFocus();
                        } else {
                            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            editDialog.dismiss();
                            // The progress bar stays visible until setEditProfile or onError hides
                            // it.
                            progressBar.setVisibility(View.VISIBLE);
                            presenter.getEditProfile(bearerToken, name, email, phone);
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);

                            // Closes the keyboard using the dialog field's window token, since the
                            // dialog has just been dismissed.
                            inputManager.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);

                        }
                    }

                });
            }
        });
    }

    /**
     * A phone number must be 10 characters long.
     */
    private boolean isPhoneValid(String phone) {
        // Counts characters only; it does not check that they are digits.
        return phone.length() == 10;
    }

    private boolean isMpinValid(String mpin) {
        return mpin.length() >= 6;
    }

    private boolean isPasswordValid(String password) {
        return password.length() >= 6;
    }

    /**
     * Presenter failure path: hides the progress bar and shows the message.
     */
    @Override
    public void onError(String message) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        progressBar.setVisibility(View.GONE);
        onErrorOccured(message);
    }

    /**
     * Used for every user-facing message, including the server messages after a successful edit or
     * upload.
     */
    public void onErrorOccured(String message) {
        Snackbar.make(findViewById(android.R.id.content),
                message,
                Snackbar.LENGTH_LONG)
                .show();
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, as when the request is interrupted, is treated the same
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, LOAD_IMAGE_RESULTS);
                } else {
                    onErrorOccured("Permission Denied, Please allow to proceed !");
                }
                break;
        }
    }

    @Override
    public void setEditProfile(final UserData userDataArr) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        progressBar.setVisibility(View.GONE);
        String message = userDataArr.getError();
        onErrorOccured(message);


        // The transaction must run on the UI thread, where the realm field was opened and where
        // the TextViews live.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        profile_name.setText(nameEditText.getText());
                        profile_email.setText(emailEditText.getText());
                        profile_phone.setText(phoneEditText.getText());
                        userData.setName(nameEditText.getText().toString());
                        userData.setUserEmail(emailEditText.getText().toString());
                        userData.setTelephone(phoneEditText.getText().toString());
                        // insertOrUpdate keeps one stored record for this user instead of adding a
                        // copy.
                        realm.insertOrUpdate(userData);
                        // Posts the updated user so other subscribers can refresh their copy of
                        // the profile.
                        EventBus.getDefault().post(userData);
                    }
                });

            }
        });
    }

    @Override
    public void setChangePassword(ChangePassword passwordMessage) {
    }

    @Override
    public void setImageUpload(Upload Imageurl) {
        fromFlag = true;
        String img_url = Imageurl.getImgUrl();
        // Opens its own Realm instance and edits the first stored UserData, separate from the
        // userData field read in onCreate.
        Realm realm = Realm.getDefaultInstance();
        UserData userData= realm.where(UserData.class).findFirst();
        realm.beginTransaction();

        userData.setAvatar(img_url);
        realm.insertOrUpdate(userData);
        realm.commitTransaction();
        // Shows the local compressed bitmap instead of downloading the returned URL.
        setting_profile.setImageBitmap(decoded);

        EventBus.getDefault().post(userData);
        // The server's message is shown as the confirmation.
        onErrorOccured(Imageurl.getMessage());
    }
}
