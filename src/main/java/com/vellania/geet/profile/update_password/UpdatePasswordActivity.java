/*
 * Runs the password-change screen: three password fields are checked by Saripaar annotations, then
 * the change request goes either through ProfilePresenterImpl or through MpinUpdateViewModel,
 * depending on the "type" extra. The Send click shows the progress bar, blocks touches and starts
 * validation; the validation callbacks then either mark the bad fields or send the request. Both
 * success paths store the returned token on the Realm user record and restart the app at
 * SplashScreenActivity. The Realm instance, user record and bearer token are set up once in
 * onCreate and shared by both paths.
 */
package com.vellania.geet.profile.update_password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.vellania.geet.R;
import com.vellania.geet.SplashScreenActivity;
import com.vellania.geet.entity.Upload;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.ntc.NtcPasswordChangeResponse;
import com.vellania.geet.entity.setting.ChangePassword;
import com.vellania.geet.ntcpassword.update.MpinUpdateViewModel;
import com.vellania.geet.profile.ProfileApiInterface;
import com.vellania.geet.profile.show.ProfilePresenterImpl;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;

import io.realm.Realm;

import java.util.List;

/**
 * Implements both the validator listener and the presenter view, so validation results and
 * presenter replies (onError, setChangePassword) all arrive in this activity.
 */
public class UpdatePasswordActivity extends AppCompatActivity implements Validator.ValidationListener, ProfileApiInterface.EditProfileView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Saripaar checks this field for non-empty text and a minimum length of 6 characters.
     */
    @Password(min = 6,message = "Password length must be greater than 6.")
    @NotEmpty
    @BindView(R.id.edit_npsd)
    EditText edit_newpsd;
    @NotEmpty
    @BindView(R.id.edit_opsd)
    EditText edit_oldpsd;
    @ConfirmPassword
    @NotEmpty
    @BindView(R.id.edit_cnpsd)
    EditText edit_confirmpsd;
    @BindView(R.id.dbtn_send_change)
    Button send;
    /**
     * Built once in onCreate as "Bearer " plus the stored token, and sent with either request
     * path.
     */
    String bearerToken;
    /**
     * Read from the "type" extra; if it matches neither LinkConfig login constant,
     * onValidationSucceeded sends no request.
     */
    String loginType;
    Realm realm;
    UserData userData;
    @BindView(R.id.update_password_progress)
    ProgressBar update_password_progress;

    private Validator validator;
    ProfilePresenterImpl profilePresenter;

    /**
     * The given type is stored as the "type" extra, which onCreate reads back into loginType.
     */
    public static void start(Context context, String type) {
        Intent starter = new Intent(context, UpdatePasswordActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    /**
     * Observes the view model's LiveData for the lifetime of this activity; each emitted response
     * first unlocks the screen, then branches on its response code.
     */
    public void observeMpinUpdateViewModel(MpinUpdateViewModel viewModel, ProgressBar mProgressBar) {

        viewModel.sendUpdateMpinObservable().observe(this, new Observer<NtcPasswordChangeResponse>() {
            @Override
            public void onChanged(@Nullable NtcPasswordChangeResponse response) {
              // Hiding the progress bar and clearing FLAG_NOT_TOUCHABLE undoes the lock set by the
              // Send click, whatever the outcome; a null response does only this.
              mProgressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (response != null) {
                    // A "SelfErrorCode" response shows its error and leaves the fields filled; any
                    // other code clears all three fields before branching further.
                    if (response.getResponseCode().equalsIgnoreCase("SelfErrorCode")) {
                        Snackbar.make(findViewById(android.R.id.content), response.getError(), Snackbar.LENGTH_SHORT).show();
                    } else {
                        edit_oldpsd.setText("");
                        edit_newpsd.setText("");
                        edit_confirmpsd.setText("");
                        if (response.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_SUCCESS))) {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            mProgressBar.setVisibility(View.GONE);
                            Toast.makeText(UpdatePasswordActivity.this, response.getSuccess() + " Please wait we are refreshing.....", Toast.LENGTH_LONG).show();
                            // Stores the new token before the splash screen starts, so the next
                            // screen reads it from Realm.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    userData.setToken(response.getToken());
                                    realm.insertOrUpdate(userData);
                                }
                            });
                            // Restarts at the splash screen and finishes this activity so Back
                            // does not return here.
                            Intent signout = new Intent(UpdatePasswordActivity.this, SplashScreenActivity.class);
                            signout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            signout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(signout);
                            finish();
                        } else {
                            // Exceptions from building the snackbar are caught and printed, so an
                            // error response does not crash the screen.
                            try {
                                Snackbar.make(findViewById(android.R.id.content), response.getError(), Snackbar.LENGTH_SHORT).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }

                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        // Must follow setContentView, because binding looks up views in the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Password Update");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePasswordActivity.this.onBackPressed();
            }
        });
        // The validator scans this activity's annotated fields; results come back through
        // onValidationFailed or onValidationSucceeded.
        validator = new Validator(this);
        validator.setValidationListener(this);
        profilePresenter = new ProfilePresenterImpl(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        update_password_progress.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        realm = Realm.getDefaultInstance();
        // The stored user's token becomes the bearer token, and the same object is updated in both
        // success paths.
        userData = RealmRead.findUser(realm);
        userData.getUserId();
        bearerToken = "Bearer " + userData.getToken();

        loginType = getIntent().getStringExtra("type");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // The screen is locked before validating, so every outcome has to unlock it again:
                // onValidationFailed, onError and the view-model observer do so.
                update_password_progress.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                validator.validate();
            }
        });
    }

    @Override
    public void setEditProfile(UserData userData) {

    }


    /**
     * Failure reply from the presenter: unlocks the screen and shows the message.
     */
    @Override
    public void onError(String mMessage) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        update_password_progress.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Snackbar.make(findViewById(android.R.id.content), mMessage, Snackbar.LENGTH_LONG).show();

    }

    @Override
    public void setImageUpload(Upload upload) {

    }

    /**
     * Unlocks the screen, then puts each error on its EditText with setError; errors from any
     * other view appear as a snackbar instead.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        update_password_progress.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both paths receive the old, new and confirm texts as typed; the keyboard is hidden
     * afterwards in either case.
     */
    @Override
    public void onValidationSucceeded() {
        String old = edit_oldpsd.getText().toString();
        String fnew = edit_newpsd.getText().toString();
        String confirm = edit_confirmpsd.getText().toString();
        if (loginType.equalsIgnoreCase(LinkConfig.LOGIN_NORMAL)) {
            profilePresenter.getChangePassword(bearerToken, old, fnew, confirm);
        } else if (loginType.equalsIgnoreCase(LinkConfig.LOGIN_NTC)) {

            // The request is sent before the observer is attached; the observer then receives the
            // view model's response when it arrives.
            MpinUpdateViewModel viewModel = ViewModelProviders.of(UpdatePasswordActivity.this).get(MpinUpdateViewModel.class);
            viewModel.sendUpdateMpin(bearerToken, old, fnew, confirm);
            observeMpinUpdateViewModel(viewModel, update_password_progress);

        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the old-password field's window token to close the keyboard for the whole window.
        imm.hideSoftInputFromWindow(edit_oldpsd.getWindowToken(), 0);
    }

    /**
     * Success reply from the presenter: does the same as the view-model success path, clearing the
     * fields, saving the token and restarting at the splash screen. The touch lock is not cleared
     * because the activity finishes.
     */
    @Override
    public void setChangePassword(ChangePassword changePassword) {
        edit_oldpsd.setText("");
        edit_newpsd.setText("");
        edit_confirmpsd.setText("");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        update_password_progress.setVisibility(View.GONE);
        Toast.makeText(UpdatePasswordActivity.this, changePassword.getMessage() + " Please wait we are refreshing.....", Toast.LENGTH_LONG).show();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                userData.setToken(changePassword.getToken());
                realm.insertOrUpdate(userData);
            }
        });
        Intent signout = new Intent(this, SplashScreenActivity.class);
        // The flags are combined with OR so that both take effect.
        signout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(signout);
        finish();
    }
}
