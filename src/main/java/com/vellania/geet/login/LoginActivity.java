/*
 * A login screen, hosted as a Fragment, that signs users in five ways: an email or phone number
 * with a password, Facebook, Google, the NTC network check, or a handoff to the NET TV login
 * screen. It also runs an email-based forgot-password flow. Each click handler shows a spinner,
 * blocks touches on the window, and then calls a presenter, a ViewModel or an external sign-in
 * activity. Results come back through the LoginView and NTCView callbacks or through LiveData
 * observers, which clear the block and then show a Snackbar, open the next NtcDialog step, or
 * start MpinActivity. Successful logins are stored in Realm, and redirectAfterLogin reads Realm to
 * choose the next screen. The realm, presenter, callbackManager and googleSignInClient fields are
 * set in onViewCreated and must exist before any handler runs. OTP events arrive through EventBus
 * only between onStart and onStop.
 */
package com.vellania.geet.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioLoginActivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.entity.common.OtpEvent;
import com.vellania.geet.entity.login.ForgetPasswordResponse;
import com.vellania.geet.entity.login.NormalOTP;
import com.vellania.geet.entity.login.NormalOTPSuccessResponse;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.login.Users;
import com.vellania.geet.entity.ntc.NtcOTP;
import com.vellania.geet.entity.ntc.NtcOTPSuccessResponse;
import com.vellania.geet.entity.ntc.NtcPhoneNumberResponse;
import com.vellania.geet.login.forget_password_email.NormalForgotPasswordWithEmailViewModel;
import com.vellania.geet.login.login.LoginPresenterImpl;
import com.vellania.geet.login.otp_verify.NormalOTPViewModel;
import com.vellania.geet.ntc.NtcApiInterface;
import com.vellania.geet.ntc.forgetpassword.NtcForgotPasswordWithNumberViewModel;
import com.vellania.geet.ntc.login.NtcLoginWithNumberViewModel;
import com.vellania.geet.ntc.network_check.NTCPresImpl;
import com.vellania.geet.ntc.otp.NtcOTPViewModel;
import com.vellania.geet.ntcpassword.set.MpinActivity;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.dialog.NtcDialog;
import com.vellania.geet.utils.dialog.SendOtpToDialog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends Fragment implements NtcApiInterface.NTCView,
        NtcDialog.PhoneNumberConfirmListener, NtcDialog.PhoneNumberToGenerateOtpConfirmListener,
        NtcDialog.OtpConfirmListener, NtcDialog.EmailToGenerateOtpConfirmListener,
        NtcDialog.OtpEmailConfirmListener, LoginApiInterface.LoginView,
        GoogleApiClient.OnConnectionFailedListener {

    //this is value for gmail requestcode
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code passed to ActivityCompat.requestPermissions for RECEIVE_SMS and matched in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_SMS_RECEIVE = 10;
    /**
     * Filled only by the Facebook Graph callback, which then passes its fields to the presenter.
     */
    Users user;
    /**
     * Default Realm instance opened in onViewCreated; setLoginSocial and onFinishedGettingNTCData
     * write user data to it, and redirectAfterLogin reads it back.
     */
    Realm realm;
    /**
     * Created in onViewCreated; onActivityResult forwards every non-Google result here, which is
     * how mCallBack gets invoked.
     */
    CallbackManager callbackManager;
    /**
     * Built with email scope in onViewCreated; attemptGmailLogin takes its sign-in intent from
     * here.
     */
    GoogleSignInClient googleSignInClient;
    /**
     * Answers through setLogin, setLoginSocial and onError on this fragment.
     */
    LoginPresenterImpl loginPresenter;
    /**
     * Set through sendOtp and null until then; while it is null, onMessageEvent drops incoming OTP
     * events.
     */
    SendOtpToDialog sendOtpToDialog;
    // UI references.
    @BindView(R.id.login_fb)
    LinearLayout login_fb;
    @BindView(R.id.login_google)
    LinearLayout login_google;
    @BindView(R.id.username)
    EditText mUsernameView;
    @BindView(R.id.password)
    EditText mPasswordView;
    @BindView(R.id.login_progress)
    ProgressBar login_progress;
    @BindView(R.id.sign_in_button)
    Button mSignInButton;
    @BindView(R.id.login_button)
    View mLoginView;
    /**
     * Opens LoginAsNettvActivity and finishes the host activity.
     */
    @BindView(R.id.login_nettv)
    LinearLayout login_nettv;
    /**
     * Starts the NTC network check through the local NTC presenter in onViewCreated.
     */
    @BindView(R.id.login_ntc)
    LinearLayout login_ntc;
    @BindView(R.id.textView)
    TextView orTextView;

    /**
     * Registered with LoginManager in attemptFbLogin. Cancel and error both undo the touch block
     * that attemptFbLogin set. Success fetches the user's profile through the Graph API before
     * calling the presenter.
     */
    private FacebookCallback<LoginResult> mCallBack = new FacebookCallback<LoginResult>() {

        @Override
        public void onCancel() {
            Timber.e("onCancel: ");
            login_progress.setVisibility(View.GONE);
            // Clears FLAG_NOT_TOUCHABLE; without this the whole window would keep ignoring touches
            // after a cancelled Facebook login.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        public void onError(FacebookException error) {
            Timber.e("onError: ");
            login_progress.setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar.make(getActivity().findViewById(android.R.id.content), "User Authentication Failed. Please try again !!", Snackbar.LENGTH_SHORT).show();
            error.printStackTrace();
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            // Builds a /me request with the fresh access token; onCompleted runs later, after
            // executeAsync below has sent the request.
            GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    Timber.e("Response facebook: %s", response + "");
                    try {
                        // attemptFbLogin shows no spinner, so the spinner first appears here, and
                        // touches stay blocked until the presenter answers through setLoginSocial
                        // or onError.
                        login_progress.setVisibility(View.VISIBLE);
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        user = new Users();
                        user.id = object.getString("id");
                        if (object.has("email"))
                            user.email = object.getString("email");
                        else {
                            user.email = user.id + "@mail.example";
                        }
                        user.name = object.getString("name");
                        // Reads picture.data.url; a missing key makes getJSONObject throw
                        // JSONException, which the catch below turns into a reset UI and a
                        // Snackbar.
                        user.avatar = object.getJSONObject("picture").getJSONObject("data").getString("url");

                        // Splits the name on runs of whitespace. For "Ana Maria Lopez" the array
                        // is ["Ana","Maria","Lopez"], so first is "Ana", last is "Maria" and the
                        // third word is dropped. For a single word such as "Ana", the next branch
                        // sends "Ana" as both first and last name.
                        String[] nameArray1 = user.name.split("\\s+");

                        if (nameArray1.length < 2) {
                            loginPresenter.getLoginSocial(user.id, nameArray1[0], nameArray1[0], user.email, user.avatar, "", LinkConfig.LOGIN_FACEBOOK);
                        } else {
                            loginPresenter.getLoginSocial(user.id, nameArray1[0], nameArray1[1], user.email, user.avatar, "", LinkConfig.LOGIN_FACEBOOK);
                        }
                    } catch (Exception e) {
                        // Any exception lands here, including a NullPointerException when object
                        // is null because the Graph request failed; the spinner is hidden and
                        // touches are restored.
                        e.printStackTrace();
                        login_progress.setVisibility(View.GONE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "User Authentication Failed. Please try again !!", Snackbar.LENGTH_SHORT).show();
                    }
                }
            });

            Bundle parameters = new Bundle();
            // Limits the /me response to these fields; picture.type(large) asks for the large
            // picture, whose URL is then read from picture.data.url.
            parameters.putString("fields", "id, name, email, picture.type(large)");
            graphRequest.setParameters(parameters);
            graphRequest.executeAsync();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run before any @BindView field is touched; onViewCreated relies on
        // these fields being set.
        View view = inflater.inflate(R.layout.activity_login, container, false);
        ButterKnife.bind(this, view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the layout behind a transparent status bar
            View decor = getActivity().getWindow().getDecorView();
            // Lets the layout extend under the status bar; together with the transparent color set
            // next, the screen draws behind it on API 21 and above.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard closed when the screen first appears, even though an EditText
        // may take focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //initialize Facebook SDK
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        //configure google login
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        // Must be set before any login result arrives, because setLoginSocial,
        // onFinishedGettingNTCData and redirectAfterLogin all use it.
        realm = Realm.getDefaultInstance();

        // Kept in a local variable and captured by the NTC click listener; it reports back through
        // onFinishedGettingNTCData and onErrorGettingNTCData.
        NTCPresImpl ntcPresenter = new NTCPresImpl(this);
        loginPresenter = new LoginPresenterImpl(this);

        // Asks for RECEIVE_SMS each time the view is created; the answer is keyed by
        // MY_PERMISSIONS_REQUEST_SMS_RECEIVE.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.RECEIVE_SMS}, MY_PERMISSIONS_REQUEST_SMS_RECEIVE);

        login_ntc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as LoginMainActivity's NTC button: the network check, then the phone dialog
                // when the number is not on the NTC network.
                login_progress.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The spinner and touch block set above are cleared in both NTCView callbacks, on
                // success or on error.
                ntcPresenter.getNTCUpdateData();
            }
        });

        login_nettv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login_progress.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Shows the spinner and blocks touches, then leaves for LoginAsNettvActivity; this
                // fragment never clears that state because its activity is finished.
                Intent intent = new Intent(getActivity(), LoginAsNettvActivity.class);
                startActivity(intent);
                // The host activity finishes, so Back from LoginAsNettvActivity does not return to
                // this screen.
                getActivity().finish();
            }
        });
        login_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptFbLogin();
            }
        });
        login_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptGmailLogin();
            }
        });

        view.findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts forgot-password by asking for an email; confirming the dialog calls
                // onEmailToGenerateOtpConfirm on this fragment.
                NtcDialog ntcDialog = new NtcDialog();
                ntcDialog.showEmailToGenerateOtpDialog(getActivity());
                ntcDialog.setOnEmailToGenerateOtpConfirmListner(LoginActivity.this);
            }
        });

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        // Each state gets its own rescaled drawable instance, while focused and unfocused states
        // show the same image.
        Drawable img_focus = reScaleTheEditTextImage(R.drawable.ic_profile);
        Drawable pass_focus = reScaleTheEditTextImage(R.drawable.ic_lock_black_48dp);
        Drawable img = reScaleTheEditTextImage(R.drawable.ic_profile);
        Drawable pass = reScaleTheEditTextImage(R.drawable.ic_lock_black_48dp);
        StateListDrawable drawable_drawer = new StateListDrawable();
        // The focused state must be added before WILD_CARD, because a StateListDrawable uses the
        // first matching entry and WILD_CARD matches every state.
        drawable_drawer.addState(new int[]{android.R.attr.state_focused}, img_focus);
        drawable_drawer.addState(StateSet.WILD_CARD, img);
        StateListDrawable drawable_pass = new StateListDrawable();
        drawable_pass.addState(new int[]{android.R.attr.state_focused}, pass_focus);
        drawable_pass.addState(StateSet.WILD_CARD, pass);

        // Places each state-list icon at the start of its field, sized to the rescaled bitmap's
        // intrinsic bounds.
        mUsernameView.setCompoundDrawablesWithIntrinsicBounds(drawable_drawer, null, null, null);
        mPasswordView.setCompoundDrawablesWithIntrinsicBounds(drawable_pass, null, null, null);
    }

    /**
     * Registers mCallBack on each attempt and starts the Facebook login with public_profile and
     * email; the result comes back through onActivityResult to callbackManager. Touches stay
     * blocked until mCallBack clears the flag.
     */
    private void attemptFbLogin() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        LoginManager.getInstance().registerCallback(callbackManager, mCallBack);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Blocks the screen and opens Google's account picker; the result returns to onActivityResult
     * with RC_SIGN_IN.
     */
    public void attemptGmailLogin() {
        login_progress.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Attempts to sign in with the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Reset errors.
        mUsernameView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String phone = mUsernameView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;

        // Check for a valid phone number or email address.
        if (TextUtils.isEmpty(phone)) {
            mUsernameView.setError(getString(R.string.error_field_required));
            cancel = true;

        } else if (isPhoneValid(phone)) {
            if (phone.length() != 10) {
                mUsernameView.setError(getString(R.string.error_invalid_phone_length));
                cancel = true;
            }
        } else if (!isEmailValid(phone)) {
            mUsernameView.setError(getString(R.string.error_invalid_email));
            cancel = true;
        }

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            cancel = true;
        } else if (!isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            cancel = true;
        }

        if (!cancel) {
            // Show a progress spinner and send the login request.
            hideKeyboard();
            login_progress.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The presenter answers with setLogin on success or onError on failure.
            loginPresenter.getLogin(phone, password, LinkConfig.LOGIN_NORMAL);
        }
    }

    /**
     * Uses the window token of the currently focused view; when nothing has focus it does nothing.
     */
    public void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * RC_SIGN_IN results go to the Google handler, and every other request code goes to the
     * Facebook callbackManager, which in turn calls mCallBack.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Normalizes the given name, family name and photo URL to "" when they are null, empty, or the
     * text "null" in any case (so a given name of "NULL" becomes ""). It then sends the account id
     * and email to the presenter as a Google login. Both failure paths go through onError, which
     * also lifts the touch block.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        String first, last, url;
        Timber.e("handleSignInResult:" + completedTask.isSuccessful());
        try {
            if (completedTask.isSuccessful()) {
                // Signed in successfully
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                if (account.getGivenName() != null && !account.getGivenName().equalsIgnoreCase("null") && !account.getGivenName().equalsIgnoreCase("")) {
                    first = account.getGivenName();
                } else {
                    first = "";
                }
                if (account.getFamilyName() != null && !account.getFamilyName().equalsIgnoreCase("null") && !account.getFamilyName().equalsIgnoreCase("")) {
                    last = account.getFamilyName();
                } else {
                    last = "";
                }
                if (account.getPhotoUrl() != null && !account.getPhotoUrl().toString().equalsIgnoreCase("null") && !account.getPhotoUrl().toString().equalsIgnoreCase("")) {
                    url = account.getPhotoUrl().toString();
                } else {
                    url = "";
                }

                loginPresenter.getLoginSocial(account.getId(), first, last, account.getEmail(), url, "", LinkConfig.LOGIN_GOOGLE);

            } else {
                onError("User cancelled or server couldn't respond while login. Please try again !!");
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            onError(e.getStatusCode() + ": User Authentication Failed. Please try again !!");
        }
    }

    boolean isEmailValid(CharSequence email) {
        // Uses Android's built-in email address pattern, which must match the whole input.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isPhoneValid(String username) {
        // Requires one or more ASCII digits and nothing else; signs, spaces and dashes make it
        // false.
        return Pattern.matches("[0-9]+", username);
    }

    private boolean isPasswordValid(String password) {
        return password.length() >= 6;
    }

    /**
     * EventBus delivers OtpEvent on the main thread, but only between onStart and onStop; the
     * event is forwarded to the dialog registered through sendOtp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OtpEvent event) {
        Timber.e("OTP code received for dialog");
        if (sendOtpToDialog != null)
            sendOtpToDialog.sendOtp(event);
    }

    @Override
    public void onPhoneNumberConfirm(View view, String phone, ProgressBar bar, Dialog dialog) {
        // ViewModelProviders.of(this) scopes the model to this fragment, so repeated confirms
        // reuse the same instance; the request is sent first, and the observer attached next
        // handles the response.
        NtcLoginWithNumberViewModel model = ViewModelProviders.of(this).get(NtcLoginWithNumberViewModel.class);
        model.sendNtcPhoneNumberForOTP(phone);
        observeNTCLoginWithNumberViewModel(model, view, phone, bar, dialog);
    }

    @Override
    public void onPhoneNumberToGenerateOtpConfirm(View view, String phone, ProgressBar bar, Dialog dialog) {
        // Forgot-password by NTC number: sends the number for an OTP and routes the reply to
        // observeNTCForgotPasswordWithNumberViewModel.
        NtcForgotPasswordWithNumberViewModel model = ViewModelProviders.of(this).get(NtcForgotPasswordWithNumberViewModel.class);
        model.sendNtcPhoneNumberForOTPToForgotPassword(phone);
        observeNTCForgotPasswordWithNumberViewModel(model, view, phone, bar, dialog);
    }

    @Override
    public void onOtpConfirm(View view, NtcOTP ntcOTP, ProgressBar bar, Dialog dialog, String type) {
        // The type string is the one chosen when the OTP dialog was shown ("ntc_login" or
        // "ntc_password_forgot"); it later decides which MpinActivity mode opens.
        NtcOTPViewModel model = ViewModelProviders.of(this).get(NtcOTPViewModel.class);
        model.sendNtcOTP(ntcOTP);
        observeNTCOTPViewModel(model, view, bar, dialog, type);
    }

    @Override
    public void onEmailToGenerateOtpConfirm(View view, String phone, ProgressBar bar, Dialog dialog) {
        // The parameter named phone carries the email typed into the forgot-password email dialog.
        NormalForgotPasswordWithEmailViewModel model = ViewModelProviders.of(this).get(NormalForgotPasswordWithEmailViewModel.class);
        model.sendEmailForOTPToForgotPassword(phone);
        observeNormalForgotPasswordWithEmailViewModel(model, view, phone, bar, dialog);
    }

    @Override
    public void onOtpEmailConfirm(View view, NormalOTP normalOTP, ProgressBar bar, Dialog dialog) {
        // Verifies the OTP from the email forgot-password flow; a success opens MpinActivity in
        // forgot_password mode.
        NormalOTPViewModel model = ViewModelProviders.of(this).get(NormalOTPViewModel.class);
        model.sendNormalOTP(normalOTP);
        observeNormalOTPViewModel(model, view, bar, dialog);
    }


    /**
     * Unlike setLoginSocial, this writes nothing to Realm and leaves the spinner and touch block
     * in place; redirectAfterLogin reads Realm to decide where to go.
     */
    @Override
    public void setLogin(UserData data) {
        redirectAfterLogin();
    }

    @Override
    public void setLoginSocial(UserData data) {
        // Lifts the touch block and stores the user before redirecting; the write must come first
        // because redirectAfterLogin reads it back from Realm.
        login_progress.setVisibility(View.GONE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        RealmCreateOrUpdate.addUserDataInfo(data, realm);
        redirectAfterLogin();
    }

    @Override
    public void onError(String message) {
        login_progress.setVisibility(View.GONE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        try {
            // Any exception while building the Snackbar is caught and printed, so reporting an
            // error cannot crash the screen.
            Snackbar.make(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no stored rows, it opens AudioLoginActivity and finishes. Otherwise the loop overwrites
     * loggedIn on each pass, so only the last row's flag counts: rows true then false leave
     * loggedIn false and nothing happens. When the last row is logged in, the main section opens.
     */
    private void redirectAfterLogin() {
        RealmResults<UserData> results = RealmRead.isLoggedIn(realm);

        if (results.size() > 0) {
            Timber.d("redirectAfterLogin: ");
            boolean loggedIn = false;
            for (int i = 0; i < results.size(); i++) {
                loggedIn = results.get(i).isLoggedin();
            }
            if (loggedIn) {
                Intent intent = new Intent(getActivity(), AudioMainSectionActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the existing task, so Back from the
                // main section does not return to the login screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        } else {
            Timber.d("redirectAfterLogin: else");
            startActivity(new Intent(getActivity(), AudioLoginActivity.class));
            getActivity().finish();

        }
    }

    @Override
    public void onFinishedGettingNTCData(UserData data) {
        login_progress.setVisibility(View.GONE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        RealmCreateOrUpdate.addUserDataInfo(data, realm);
        redirectAfterLogin();
    }

    @Override
    public void onErrorGettingNTCData(String message) {
        login_progress.setVisibility(View.GONE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The error message is compared with the not-in-network code as a string; in that case the
        // user is asked for a phone number, and confirming it calls onPhoneNumberConfirm.
        if (message.equalsIgnoreCase(String.valueOf(LinkConfig.CODE_NOT_IN_NTC_NETWORK))) {
            NtcDialog ntcDialog = new NtcDialog();
            ntcDialog.showPhoneNumberDialog(getActivity());
            ntcDialog.setOnPhoneNumberConfirmListner(this);
        } else {
            try {
                Snackbar.make(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs for the SMS request code and does not read grantResults; other request codes
        // are ignored.
        switch (requestCode) {
            // Permission to receive SMS.
            case MY_PERMISSIONS_REQUEST_SMS_RECEIVE: {
                Log.i("TAG", "MY_PERMISSIONS_REQUEST_SMS_RECEIVE --> YES");
            }
            break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with unregistration in onStop, so onMessageEvent receives events
        // only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        onError(connectionResult.getErrorMessage());
    }

    /**
     * Registers the dialog that receives forwarded OtpEvents; a later call replaces the earlier
     * one.
     */
    public void sendOtp(SendOtpToDialog sendOtp){
        sendOtpToDialog = sendOtp;
    }

    /**
     * On any emitted value, it hides the bar and lifts the touch block on both the activity window
     * and the dialog window. A null response stops there. "SelfErrorCode" and unknown codes show
     * the error. Success closes the number dialog and opens an OTP dialog of type
     * "ntc_password_forgot" whose confirms route back to this fragment.
     */
    public void observeNTCForgotPasswordWithNumberViewModel(NtcForgotPasswordWithNumberViewModel model, View view, String number, ProgressBar progressBar, Dialog progressDialog) {
        model.sendNtcPhoneNumberToForgotPasswordObservable().observe(this, new Observer<NtcPhoneNumberResponse>() {
            @Override
            public void onChanged(@Nullable NtcPhoneNumberResponse ntcPhoneNumberResponse) {
                progressBar.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (progressDialog != null)
                    progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (ntcPhoneNumberResponse != null) {
                    if (ntcPhoneNumberResponse.getResponseCode().equalsIgnoreCase("SelfErrorCode")) {
                        Snackbar.make(view, ntcPhoneNumberResponse.getError(), Snackbar.LENGTH_SHORT).show();

                    } else if (ntcPhoneNumberResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_SUCCESS))) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        NtcDialog ntcDialog = new NtcDialog();
                        ntcDialog.showOtpDialog(getActivity(), number, ntcPhoneNumberResponse.getSuccess(), progressBar,"ntc_password_forgot");
                        ntcDialog.setOnOtpConfirmListner(LoginActivity.this);
                        ntcDialog.setOnPhoneNumberToGenerateOtpConfirmListner(LoginActivity.this);
                    } else {
                        try {
                            Snackbar.make(view, ntcPhoneNumberResponse.getError(), Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles the NTC login number response; unlike the forgot-password observer, it does not
     * clear the activity window's flag. Success opens an "ntc_login" OTP dialog, an
     * already-registered number goes straight to MpinActivity in login mode, and a number already
     * registered under NET TV first shows an explanation dialog.
     */
    public void observeNTCLoginWithNumberViewModel(NtcLoginWithNumberViewModel model, View view, String number, ProgressBar progressBar, Dialog progressDialog) {
        model.sendNtcPhoneNumberObservable().observe(this, new Observer<NtcPhoneNumberResponse>() {
            @Override
            public void onChanged(@Nullable NtcPhoneNumberResponse ntcPhoneNumberResponse) {
                progressBar.setVisibility(View.GONE);
                if (progressDialog != null)
                    progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (ntcPhoneNumberResponse != null) {
                    if (ntcPhoneNumberResponse.getResponseCode().equalsIgnoreCase("SelfErrorCode")) {
                        Snackbar.make(view, ntcPhoneNumberResponse.getError(), Snackbar.LENGTH_SHORT).show();

                    } else if (ntcPhoneNumberResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_SUCCESS))) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        NtcDialog ntcDialog = new NtcDialog();
                        ntcDialog.showOtpDialog(getActivity(), number, ntcPhoneNumberResponse.getSuccess(), progressBar,"ntc_login");
                        ntcDialog.setOnOtpConfirmListner(LoginActivity.this);
                        ntcDialog.setOnPhoneNumberConfirmListner(LoginActivity.this);
                    } else if (ntcPhoneNumberResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_ALREADY_REGISTER))) {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        MpinActivity.start(getActivity(), "login", number,"");
                    } else if (ntcPhoneNumberResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_ALREADY_REGISTER_NTC_NUMBER_IN_NETTV))) {
                        if (progressDialog != null)
                            progressDialog.dismiss();


                        // A titleless, cancelable dialog whose transparent window background lets
                        // the custom_alert_dialog layout draw its own shape; its Ok button opens
                        // MpinActivity in login mode with the number.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_alert_dialog);
                        dialog.setCancelable(true);
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                        dialog.show();

                        TextView title = (TextView) dialog.findViewById(R.id.title);
                        TextView message = (TextView) dialog.findViewById(R.id.message);
                        TextView okTV = (TextView) dialog.findViewById(R.id.ok_button);
                        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancel_button);

                        title.setText("Already Registered !!");
                        message.setText("\'" + number+"\' is already registered as a NET TV User. Please continue login with your NET TV password.");
                        okTV.setText("Ok");
                        cancelTV.setText("Cancel");

                        okTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                MpinActivity.start(getActivity(), "login", number,"");
                            }
                        });
                    } else {
                        try {
                            Snackbar.make(view, ntcPhoneNumberResponse.getError(), Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * On a success code, the type saved with the dialog picks the MpinActivity mode:
     * "ntc_password_forgot" opens forgot_password_ntc, and any other type opens register. Both
     * pass the returned hash value and an empty number. All other codes show the response's error
     * text.
     */
    private void observeNTCOTPViewModel(NtcOTPViewModel model, View view, ProgressBar progressBar, Dialog progressDialog, String type) {
        model.sendNtcOTPObservable().observe(this, new Observer<NtcOTPSuccessResponse>() {
            @Override
            public void onChanged(@Nullable NtcOTPSuccessResponse ntcOTPSuccessResponse) {
                progressBar.setVisibility(View.GONE);
                if (progressDialog != null)
                    progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (ntcOTPSuccessResponse.getResponseCode().equalsIgnoreCase("SelfErrorCode")) {
                    Snackbar.make(view, ntcOTPSuccessResponse.getError(), Snackbar.LENGTH_SHORT).show();
                } else if (ntcOTPSuccessResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_SUCCESS))) {
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    if (type.equalsIgnoreCase("ntc_password_forgot")){
                        MpinActivity.start(getActivity(), "forgot_password_ntc", "",ntcOTPSuccessResponse.getHashvalue());
                    }else {
                        MpinActivity.start(getActivity(), "register", "", ntcOTPSuccessResponse.getHashvalue());
                    }
                } else if (ntcOTPSuccessResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_NOT_IN_NTC_NETWORK))) {
                    Snackbar.make(view, ntcOTPSuccessResponse.getError(), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(view, ntcOTPSuccessResponse.getError(), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On success, it closes the email dialog and opens an OTP dialog of type
     * "normal_password_forgot"; confirming that dialog calls onOtpEmailConfirm, and its email
     * confirm calls back into onEmailToGenerateOtpConfirm.
     */
    public void observeNormalForgotPasswordWithEmailViewModel(NormalForgotPasswordWithEmailViewModel model, View view, String email, ProgressBar progressBar, Dialog progressDialog) {
        model.sendEmailToForgotPasswordObservable().observe(this, new Observer<ForgetPasswordResponse>() {
            @Override
            public void onChanged(@Nullable ForgetPasswordResponse forgetPasswordResponse) {
                progressBar.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (progressDialog != null)
                    progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (forgetPasswordResponse != null) {
                    if (forgetPasswordResponse.getResponseCode().equalsIgnoreCase("SelfErrorCode")) {
                        Snackbar.make(view, forgetPasswordResponse.getError(), Snackbar.LENGTH_SHORT).show();

                    } else if (forgetPasswordResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_SUCCESS))) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        NtcDialog ntcDialog = new NtcDialog();
                        ntcDialog.showOtpDialog(getActivity(), email, forgetPasswordResponse.getSuccess(), progressBar,"normal_password_forgot");
                        ntcDialog.setOnOtpEmailConfirmListner(LoginActivity.this);
                        ntcDialog.setOnEmailToGenerateOtpConfirmListner(LoginActivity.this);
                    } else {
                        try {
                            Snackbar.make(view, forgetPasswordResponse.getError(), Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * On success, it closes the dialog and opens MpinActivity in forgot_password mode with the
     * returned hash value; every other code shows the response's error text.
     */
    private void observeNormalOTPViewModel(NormalOTPViewModel model, View view, ProgressBar progressBar, Dialog progressDialog) {
        model.sendNormalOTPObservable().observe(this, new Observer<NormalOTPSuccessResponse>() {
            @Override
            public void onChanged(@Nullable NormalOTPSuccessResponse normalOTPSuccessResponse) {
                progressBar.setVisibility(View.GONE);
                if (progressDialog != null)
                    progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (normalOTPSuccessResponse.getResponseCode().equalsIgnoreCase("SelfErrorCode")) {
                    Snackbar.make(view, normalOTPSuccessResponse.getError(), Snackbar.LENGTH_SHORT).show();
                } else if (normalOTPSuccessResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_SUCCESS))) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    MpinActivity.start(getActivity(), "forgot_password", "",normalOTPSuccessResponse.getHashvalue());
                } else if (normalOTPSuccessResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_NOT_IN_NTC_NETWORK))) {
                    Snackbar.make(view, normalOTPSuccessResponse.getError(), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(view, normalOTPSuccessResponse.getError(), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The resource must be a BitmapDrawable, or the cast throws ClassCastException. Sizes are
     * fixed pixel counts: 70 for low density, 75 for 560 and 600 dpi, and 40 for the other listed
     * densities. A 40 px icon at 480 dpi is about 13 dp, while 70 px at 120 dpi is about 93 dp.
     * Densities not listed, such as 640 dpi, return null.
     */
    private Drawable reScaleTheEditTextImage(int res) {
        Drawable img = getResources().getDrawable(res);
        Bitmap bitmap = ((BitmapDrawable) img).getBitmap();
        Drawable rescaledImg;
        switch (getResources().getDisplayMetrics()
                .densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                rescaledImg =
                        new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bitmap, 70, 70, true));
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                rescaledImg =
                        new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bitmap, 40, 40, true));
                break;

            case DisplayMetrics.DENSITY_HIGH:
                rescaledImg =
                        new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bitmap, 40, 40, true));
                break;
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_XHIGH:
                rescaledImg =
                        new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bitmap, 40, 40, true));

                break;
            case DisplayMetrics.DENSITY_360:
            case DisplayMetrics.DENSITY_400:
                rescaledImg =
                        new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bitmap, 40, 40, true));
                break;
            case DisplayMetrics.DENSITY_420:
                rescaledImg =
                        new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bitmap, 40, 40, true));
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                rescaledImg =
                        new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bitmap, 40, 40, true));
                break;
            case DisplayMetrics.DENSITY_560:
            case DisplayMetrics.DENSITY_600:
                rescaledImg =
                        new BitmapDrawable(getResources(),
                                Bitmap.createScaledBitmap(bitmap, 75, 75, true));
                break;
            default:
                rescaledImg = null;
                break;
        }
        return rescaledImg;
    }
}
