/*
 * Shows a form prefilled from the stored user and sends a profile update when the button is
 * pressed. onCreate reads the stored user once, keeping its id and a Bearer token for every later
 * request, and creates the presenter. attemptUpdateProfile checks that all three fields are filled
 * before calling the presenter. The presenter answers through onError, which hides the spinner and
 * shows a Snackbar, or through setUpdateProfile, which replaces the whole task with the main audio
 * screen.
 */
package com.vellania.geet.profile.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.entity.login.Login;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;

import io.realm.Realm;

public class UpdateProfileActivity extends AppCompatActivity implements UpdateProfileApiInterface.UpdateProfileView {

    private static final String TAG = UpdateProfileActivity.class.getSimpleName();
    /**
     * Left non-private because the binding class assigns these fields directly; they stay null
     * until ButterKnife.bind runs.
     */
    @BindView(R.id.first_name) EditText mFirstnameView;
    @BindView(R.id.last_name) EditText mLastnameView;
    @BindView(R.id.address) EditText mAddressView;
    @BindView(R.id.update_profile_button) Button mUpdateProfileButton;
    @BindView(R.id.update_profile_progress) ProgressBar mProgressView;
    /**
     * Built once in onCreate as "Bearer " followed by the stored token, and sent as the
     * Authorization header on every update.
     */
    String bearerToken;
    Realm realm;
    int userId;
    UpdateProfilePresenterImpl presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        // Must follow setContentView, since the views are looked up in the inflated layout.
        ButterKnife.bind(this);

        realm = Realm.getDefaultInstance();

        // A stored user must exist. First name comes from getName() and the address field from
        // the stored location. Last name starts empty, so it must be typed before each update.
        UserData data = RealmRead.findUser(realm);
        userId = data.getUserId();
        mFirstnameView.setText(data.getName());
        mAddressView.setText(data.realmGet$location());
        bearerToken = "Bearer " + data.getToken();

        presenter = new UpdateProfilePresenterImpl(this);

        mUpdateProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptUpdateProfile();
            }
        });
    }


    private void attemptUpdateProfile() {

        // Reset errors.
        mFirstnameView.setError(null);
        mLastnameView.setError(null);
        mAddressView.setError(null);

        // Store values at the time of the update_profile attempt.
        String firstname = mFirstnameView.getText().toString();
        String lastname = mLastnameView.getText().toString();
        String address = mAddressView.getText().toString();

        // cancel and focusView gather the results of all three checks, so every empty field shows
        // its error at once, not only the first.
        boolean cancel = false;
        View focusView = null;


        // Check for a valid first name.
        if (TextUtils.isEmpty(firstname)) {
            mFirstnameView.setError(getString(R.string.error_field_required));
            focusView = mFirstnameView;
            cancel = true;
        }

        // Check for a valid last name.
        if (TextUtils.isEmpty(lastname)) {
            mLastnameView.setError(getString(R.string.error_field_required));
            focusView = mLastnameView;
            cancel = true;
        }

        // Each check overwrites focusView, so the last empty field wins: with first name and
        // address both empty, both show errors and focus goes to the address field.
        if (TextUtils.isEmpty(address)) {
            mAddressView.setError(getString(R.string.error_field_required));
            focusView = mAddressView;
            cancel = true;
        }


        if (cancel) {
            // There was an error; don't attempt update_profile and focus the last
            // checked form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user update_profile attempt.
            mProgressView.setVisibility(View.VISIBLE);
            // The spinner stays visible until onError hides it or setUpdateProfile closes this
            // screen.
            presenter.getUpdateProfile(bearerToken, userId,firstname, lastname, address);
        }
    }

    private boolean isEmailValid(String email) {
        // Checks only for an @ anywhere, so "a@" passes and an empty string fails.
        return email.contains("@");
    }


    /**
     * Ok always finishes this screen; when update_profileFlag is true it first starts a fresh
     * instance of the same screen, whose onCreate reads the stored user again.
     */
    private void showAlertDialog(Context context, String title, String message, final boolean update_profileFlag) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (update_profileFlag){
                            Intent myIntent = new Intent(UpdateProfileActivity.this, UpdateProfileActivity.class);
                            startActivity(myIntent);
                            // closing the update_profile screen
                            finish();
                        }
                        else{
                            finish();
                        }
                    }
                });

        // Showing Alert Message
        alertDialog.setIcon(R.drawable.ic_error);
        alertDialog.setTitle(title)
                .setMessage(message);
        alertDialog.create().show();
    }

    @Override
    public void onError(String message) {
        // The entered values stay in the form, so the user can correct them and press the button
        // again.
        mProgressView.setVisibility(View.GONE);
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void setUpdateProfile(Login login) {
        // login is not read here; the model has already written the returned user into Realm
        // before this callback.
        Intent intent = new Intent(this, AudioMainSectionActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the main screen returns
        // neither to this form nor to the screens before it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
