/*
 * Runs the MPIN screen and picks one of two forms from the "type" extra: a new-MPIN form with a
 * confirm field, or an enter-MPIN login form. Pressing submit hides the keyboard, shows the
 * progress bar and blocks touches on the window, then runs a Saripaar validator. A failed
 * validation undoes that blocking and shows the errors. A passed one picks a view model by type,
 * sends the request and observes its UserData result. Each observer unblocks the screen, then
 * shows the server error or saves the user in Realm and calls redirectAfterLogin, which reads the
 * login state back from Realm to choose the next screen.
 */
package com.vellania.geet.ntcpassword.set;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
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
import com.vellania.geet.audio.AudioLoginActivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.login.LoginMainActivity;
import com.vellania.geet.login.forgot_password.PasswordSetViewModel;
import com.vellania.geet.ntcpassword.set.forgot.MpinForgotViewModel;
import com.vellania.geet.ntcpassword.set.login.MpinLoginViewModel;
import com.vellania.geet.ntcpassword.set.register.MpinSetViewModel;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import timber.log.Timber;

/**
 * The fields type, hashValue and phoneNo come from the extras that start() writes, and onCreate
 * calls equalsIgnoreCase on type, so the activity needs a non-null "type" extra.
 */
public class MpinActivity extends AppCompatActivity {
    /**
     * Container for the set-MPIN form (new MPIN plus confirmation); onCreate shows it for the
     * three set or reset types and hides mpin_form.
     */
    @BindView(R.id.new_mpin_form)
    RelativeLayout new_mpin_form;
    /**
     * Container for the login form that asks for an existing MPIN; onCreate shows it for any type
     * other than the three set or reset types.
     */
    @BindView(R.id.mpin_form)
    RelativeLayout mpin_form;
    @BindView(R.id.cross_mpin)
    ImageView cross_mpin;
    @BindView(R.id.new_mpin)
    EditText new_mpin;
    @BindView(R.id.new_confirm_mpin)
    EditText new_confirm_mpin;
    @BindView(R.id.new_send_mpin)
    Button new_send_mpin;
    @BindView(R.id.mpin)
    EditText mpin;
    @BindView(R.id.send_mpin)
    Button send_mpin;
    @BindView(R.id.forgot_mpin)
    TextView forgot_mpin;
    /**
     * Shared by both submit buttons: made visible on click and hidden again by a validation
     * failure or by any observer callback.
     */
    @BindView(R.id.progress_mpin)
    ProgressBar progress_mpin;
    /**
     * Built at the end of onCreate; the click listeners only read it when clicked, which is after
     * onCreate has returned.
     */
    private RegisterValidator registerValidator;
    private LoginValidator loginValidator;
    /**
     * Mode string from the intent: "register", "forgot_password_ntc" or "forgot_password" select
     * the new-MPIN form, and any other value selects the login form.
     */
    String type;
    /**
     * Passed unchanged to the set, forgot and password view models as their first argument; the
     * login path does not use it.
     */
    String hashValue;
    /**
     * Opened in onCreate and used by every observer's success branch to store the returned user
     * and by redirectAfterLogin to read it back.
     */
    Realm realm;
    /**
     * Sent with the entered MPIN on login and shown in the forgot-MPIN dialog; only the "Yes"
     * choice forwards it.
     */
    String phoneNo;

    /**
     * Chooses the next screen from the Realm records returned by RealmRead.isLoggedIn. No records
     * leads to AudioLoginActivity. With records, isLoggedIn ends up holding the last record's
     * flag: for flags [true, false] it is false, and the method then starts nothing and the
     * activity stays open.
     */
    private void redirectAfterLogin() {
        RealmResults<UserData> counts = RealmRead.isLoggedIn(realm);
        if (counts.size() > 0) {
            Timber.d("redirectAfterLogin: ");
            boolean isLoggedIn = false;
            for (int i = 0; i < counts.size(); i++) {
                isLoggedIn = counts.get(i).isLoggedin();
            }
            if (isLoggedIn) {
                Intent intent = new Intent(MpinActivity.this, AudioMainSectionActivity.class);
                // Clearing the task and starting a new one means that Back from the main section
                // cannot return to this screen or to earlier login screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

        } else {
            Timber.d("redirectAfterLogin: else");
            Intent intent = new Intent(MpinActivity.this, AudioLoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The extra keys "type", "phoneno" and "hashvalue" must match the keys that onCreate reads; a
     * null type makes onCreate throw.
     */
    public static void start(Context context, String type, String phoneNo, String hashValue) {
        Intent starter = new Intent(context, MpinActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("phoneno", phoneNo);
        starter.putExtra("hashvalue", hashValue);
        context.startActivity(starter);
    }

    class RegisterValidator {
        private Validator validator;
        @NotEmpty
        @Password(min = 6, message = "MPIN must be at least 6 characters.")
        EditText mpin;
        @ConfirmPassword(message = "MPIN does not match.")
        EditText confirm_mpin;

        public RegisterValidator(EditText mpin, EditText confirm_mpin, Validator.ValidationListener listener) {
            this.mpin = mpin;
            this.confirm_mpin = confirm_mpin;
            // The validator is bound to this holder rather than the activity, so only the
            // annotated fields here are checked; its results go to the listener that onCreate
            // supplies.
            validator = new Validator(this);
            validator.setValidationListener(listener);
        }

        public void validate() {
            validator.validate();
        }
    }

    /**
     * The login path only checks that the MPIN field is not empty, with no length rule, so "12"
     * passes and is sent to the server.
     */
    class LoginValidator {
        private Validator validator;
        @NotEmpty(message = "Please enter your MPIN.")
        EditText password;

        public LoginValidator(EditText password, Validator.ValidationListener listener) {
            this.password = password;
            validator = new Validator(this);
            validator.setValidationListener(listener);
        }

        public void validate() {
            validator.validate();
        }
    }

    /**
     * Subscribes with the activity as lifecycle owner, so callbacks stop when the activity is
     * destroyed. A result with code 420 or any code other than LinkConfig.CODE_SUCCESS shows
     * getError() in a Snackbar, and a success stores the user and redirects. A null result only
     * clears the progress bar and the touch block.
     */
    public void observeMpinForgotViewModel(MpinForgotViewModel viewModel, ProgressBar progressBar) {
        viewModel.sendForgotMpinObservable().observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(@Nullable UserData userData) {
                progressBar.setVisibility(View.GONE);
                // Undoes the FLAG_NOT_TOUCHABLE set by the submit click; without this the window
                // would stay unresponsive after a reply.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (userData != null) {
                    if (userData.getResponseCode() == 420) {
                        Snackbar.make(findViewById(android.R.id.content), userData.getError(), Snackbar.LENGTH_SHORT).show();
                    } else if (userData.getResponseCode() == LinkConfig.CODE_SUCCESS) {
                        // Stores the user before redirecting, because redirectAfterLogin decides
                        // the next screen from what is in Realm.
                        RealmCreateOrUpdate.addUserDataInfo(userData, realm);
                        redirectAfterLogin();
                    } else {
                        try {
                            Snackbar.make(findViewById(android.R.id.content), userData.getError(), Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles the login reply exactly as the forgot observer does: unblock, then error Snackbar or
     * store-and-redirect.
     */
    public void observeMpinLoginViewModel(MpinLoginViewModel viewModel, ProgressBar progressBar) {
        viewModel.sendLoginMpinObservable().observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(@Nullable UserData userData) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (userData != null) {
                    if (userData.getResponseCode() == 420) {
                        Snackbar.make(findViewById(android.R.id.content), userData.getError(), Snackbar.LENGTH_SHORT).show();
                    } else if (userData.getResponseCode() == LinkConfig.CODE_SUCCESS) {
                        RealmCreateOrUpdate.addUserDataInfo(userData, realm);
                        redirectAfterLogin();
                    } else {
                        try {
                            Snackbar.make(findViewById(android.R.id.content), userData.getError(), Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same handling for the reply to a newly registered MPIN.
     */
    public void observeMpinSetViewModel(MpinSetViewModel viewModel, ProgressBar progressBar) {
        viewModel.sendNewMpinObservable().observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(@Nullable UserData userData) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (userData != null) {
                    if (userData.getResponseCode() == 420) {
                        Snackbar.make(findViewById(android.R.id.content), userData.getError(), Snackbar.LENGTH_SHORT).show();
                    } else if (userData.getResponseCode() == LinkConfig.CODE_SUCCESS) {
                        RealmCreateOrUpdate.addUserDataInfo(userData, realm);
                        redirectAfterLogin();
                    } else {
                        try {
                            Snackbar.make(findViewById(android.R.id.content), userData.getError(), Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * Same handling for the password-set reply, used for "forgot_password" and any other new-MPIN
     * type that is neither register nor forgot_password_ntc.
     */
    public void observePasswordSetViewModel(PasswordSetViewModel viewModel, ProgressBar progressBar) {
        viewModel.sendNewPasswordObservable().observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(@Nullable UserData userData) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (userData != null) {
                    if (userData.getResponseCode() == 420) {
                        Snackbar.make(findViewById(android.R.id.content), userData.getError(), Snackbar.LENGTH_SHORT).show();
                    } else if (userData.getResponseCode() == LinkConfig.CODE_SUCCESS) {
                        RealmCreateOrUpdate.addUserDataInfo(userData, realm);
                        redirectAfterLogin();
                    } else {
                        try {
                            Snackbar.make(findViewById(android.R.id.content), userData.getError(), Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Order matters here: the layout must be set before ButterKnife.bind looks up the views, and
     * Realm is opened before any observer can write to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin);
        ButterKnife.bind(this);
        realm = Realm.getDefaultInstance();
        // Keeps the keyboard closed when the screen opens, whichever form is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        type = getIntent().getStringExtra("type");
        hashValue = getIntent().getStringExtra("hashvalue");
        phoneNo = getIntent().getStringExtra("phoneno");
        // "register", "forgot_password_ntc" and "forgot_password" all show the new-MPIN form; for
        // example "login" or any unknown value falls to the last branch and shows the login form.
        if (type.equalsIgnoreCase("register")) {
            new_mpin_form.setVisibility(View.VISIBLE);
            mpin_form.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase("forgot_password_ntc")) {
            new_mpin_form.setVisibility(View.VISIBLE);
            mpin_form.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase("forgot_password")) {
            new_mpin_form.setVisibility(View.VISIBLE);
            mpin_form.setVisibility(View.GONE);
        } else {
            new_mpin_form.setVisibility(View.GONE);
            mpin_form.setVisibility(View.VISIBLE);
        }
        // The close icon behaves like the system Back button.
        cross_mpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Blocks touches before validating, so a second tap cannot start another request while one
        // is pending; the block is lifted by a validation failure or by the observer when the
        // reply arrives.
        new_send_mpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(new_mpin.getWindowToken(), 0);
                progress_mpin.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                registerValidator.validate();
            }
        });

        // Same sequence for the login form, with the keyboard token taken from the login MPIN
        // field.
        send_mpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mpin.getWindowToken(), 0);
                progress_mpin.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loginValidator.validate();
            }
        });

        // Opens a confirmation dialog; both of its buttons dismiss it, finish this activity and
        // start LoginMainActivity.
        forgot_mpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both choices leave for LoginMainActivity with a "from" extra naming the choice.
                // Only "Yes" passes the current phone number along.
                final Dialog dialog = new Dialog(MpinActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_confirm_mpin_dialog);
                dialog.setCancelable(true);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                TextView phones = (TextView) dialog.findViewById(R.id.phoneno);
                TextView message = (TextView) dialog.findViewById(R.id.message);
                TextView yes = (TextView) dialog.findViewById(R.id.yes_mpin);
                TextView no = (TextView) dialog.findViewById(R.id.no_mpin);
                phones.setText("Forgot Password");
                // The dialog text includes the current phoneNo, so the user sees which number
                // "Yes" will carry forward.
                message.setText("Do you wish to continue with phone no. '" + phoneNo + "'? Press 'Yes' to continue and 'No' to continue with the another.");
                yes.setText("Yes");
                no.setText("No");
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(MpinActivity.this, LoginMainActivity.class);
                        // Both dialog buttons set the same clearing flags; they differ only in the
                        // "from" value and the phone extra.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("from", "ntc_password_forgot_yes");
                        intent.putExtra("phoneno", phoneNo);
                        startActivity(intent);
                        finish();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(MpinActivity.this, LoginMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("from", "ntc_password_forgot_no");
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
        // On failure it restores the screen and attaches each message to its EditText, falling
        // back to a Snackbar for any other view. On success it routes by type: "register" goes to
        // MpinSetViewModel, "forgot_password_ntc" to MpinForgotViewModel, and every other type,
        // including "forgot_password", to PasswordSetViewModel.
        registerValidator = new RegisterValidator(new_mpin, new_confirm_mpin, new Validator.ValidationListener() {
            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                progress_mpin.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                for (ValidationError error : errors) {
                    View view = error.getView();
                    // Joins the messages of every rule that failed on the view; for example, an
                    // empty new MPIN gets both the not-empty and the six-character messages.
                    String message = error.getCollatedErrorMessage(MpinActivity.this);
                    if (view instanceof EditText) {
                        ((EditText) view).setError(message);
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onValidationSucceeded() {
                if (type.equalsIgnoreCase("register")) {
                    // ViewModelProviders scopes the view model to this activity, so repeated
                    // submits reuse the same instance and its observable.
                    MpinSetViewModel mpinSetViewModel = ViewModelProviders.of(MpinActivity.this).get(MpinSetViewModel.class);
                    mpinSetViewModel.sendNewMpin(hashValue, new_mpin.getText().toString(), new_confirm_mpin.getText().toString());
                    observeMpinSetViewModel(mpinSetViewModel, progress_mpin);
                } else if (type.equalsIgnoreCase("forgot_password_ntc")) {
                    MpinForgotViewModel forgotMpinSetViewModel = ViewModelProviders.of(MpinActivity.this).get(MpinForgotViewModel.class);
                    forgotMpinSetViewModel.sendForgotMpin(hashValue, new_mpin.getText().toString(), new_confirm_mpin.getText().toString());
                    observeMpinForgotViewModel(forgotMpinSetViewModel, progress_mpin);
                } else {
                    PasswordSetViewModel passwordSetViewModel = ViewModelProviders.of(MpinActivity.this).get(PasswordSetViewModel.class);
                    passwordSetViewModel.sendNewPassword(hashValue, new_mpin.getText().toString(), new_confirm_mpin.getText().toString());
                    observePasswordSetViewModel(passwordSetViewModel, progress_mpin);
                }
            }
        });

        // On success it sends phoneNo and the typed MPIN to MpinLoginViewModel and then observes
        // the reply; failure handling matches the register validator.
        loginValidator = new LoginValidator(mpin, new Validator.ValidationListener() {
            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                progress_mpin.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                for (ValidationError error : errors) {
                    View view = error.getView();
                    String message = error.getCollatedErrorMessage(MpinActivity.this);
                    if (view instanceof EditText) {
                        ((EditText) view).setError(message);
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onValidationSucceeded() {
                MpinLoginViewModel mpinLoginViewModel = ViewModelProviders.of(MpinActivity.this).get(MpinLoginViewModel.class);
                mpinLoginViewModel.sendLoginMpin(phoneNo, mpin.getText().toString());
                observeMpinLoginViewModel(mpinLoginViewModel, progress_mpin);
            }
        });
    }
}
