/*
 * Presents the sign-in choices and carries each login or password-recovery flow until a user
 * record is stored or another screen takes over. Facebook and Google sign-ins produce profile
 * fields that go to the login presenter. Its setLoginSocial callback saves the UserData to Realm,
 * and redirectAfterLogin then opens the main audio screen. The NTC path starts with the NTC
 * presenter: a not-in-network reply opens a phone-number dialog, the number is sent through a
 * ViewModel, an OTP dialog follows, and a verified OTP hands a hash value to MpinActivity.
 * Forgot-password flows, picked from the "from" launch extra, use the same dialog, ViewModel and
 * observer chain with an NTC number or an email. While a request runs, the window ignores touches
 * and a progress bar shows, and each result or error callback undoes both.
 */
package com.vellania.geet.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements the dialog confirm listeners and the presenter view interfaces so that NtcDialog
 * instances, NTCPresImpl and LoginPresenterImpl all report back into this one screen. Each confirm
 * callback starts a request, and its matching observe method handles the reply.
 */
public class LoginMainActivity extends AppCompatActivity implements NtcApiInterface.NTCView, NtcDialog.PhoneNumberConfirmListener,
        NtcDialog.PhoneNumberToGenerateOtpConfirmListener, NtcDialog.OtpConfirmListener, NtcDialog.EmailToGenerateOtpConfirmListener,
        NtcDialog.OtpEmailConfirmListener, LoginApiInterface.LoginView, GoogleApiClient.OnConnectionFailedListener{


    /**
     * Filled by ButterKnife.bind in onCreate. These views are null until that call, so the click
     * listeners are attached only after it.
     */
    @BindView(R.id.login_ntc)
    LinearLayout login_ntc;

    @BindView(R.id.login_nettv)
    LinearLayout login_nettv;

    @BindView(R.id.login_fb)
    LinearLayout login_fb;

    @BindView(R.id.login_google)
    LinearLayout login_google;


    /**
     * Shown while a request is running. The success and error callbacks hide it again and clear
     * the window's untouchable flag alongside it.
     */
    @BindView(R.id.login_progress)
    ProgressBar login_progress;

    /**
     * Runs the NTC network check and answers through onFinishedGettingNTCData or
     * onErrorGettingNTCData.
     */
    NTCPresImpl ntcPresenter;
    /**
     * Sends the social login data built by the Facebook and Google handlers and answers through
     * setLoginSocial.
     */
    LoginPresenterImpl loginPresenter;

    /**
     * Assigned only by sendOtp and read by onMessageEvent, which hands incoming OTP events to it.
     * It stays null until sendOtp has been called.
     */
    SendOtpToDialog sendOtpDialog;


    //Facebook login
    CallbackManager callbackManager;
    /**
     * Holds the profile built from the most recent Facebook Graph reply. A new instance replaces
     * it on every Graph callback that reaches the parsing code.
     */
    Users user;

    //Google login
    private static final int RC_SIGN_IN = 9001;
    /**
     * Built in onCreate with the email scope requested. Its sign-in intent is started under
     * RC_SIGN_IN so onActivityResult can route the result to handleSignInResult.
     */
    GoogleSignInClient googleSignInClient;

    //***************************************** NTC **************************************************************

    //****  Sms read permission ****/
    private int MY_PERMISSIONS_REQUEST_SMS_RECEIVE = 10;

    //Realm initialization
    Realm realm;


    /**
     * Opens the audio login screen on top of this one. This activity is not finished, so going
     * back returns here.
     */
    @BindView(R.id.sign_in_button)
    TextView sign_in_button;

    /**
     * Sets up the window, the view bindings, both social SDK clients, Realm and the presenters,
     * then reads the launch extras to open a recovery flow and attaches the click listeners. The
     * order matters because the listeners use bound views and the callbacks use the presenters and
     * the Facebook callback manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);

        //Make full screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout draw behind a transparent status bar. This applies only on Lollipop
            // and later, where setStatusBarColor exists.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Keeps the soft keyboard closed when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        //Bind butter knife
        ButterKnife.bind(this);


        //Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Must exist before attemptFbLogin registers mCallBack and before onActivityResult
        // forwards non-Google results to it.
        callbackManager = com.facebook.CallbackManager.Factory.create();


        // Google login
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        //Realm initialization
        realm = Realm.getDefaultInstance();
        // Both presenters take this activity as their view, so their replies arrive in the
        // callback methods further down. The SMS receive permission is then requested on every
        // creation of this screen.
        ntcPresenter = new NTCPresImpl(this);
        loginPresenter = new LoginPresenterImpl(this);

        //ask permission for SMS
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, MY_PERMISSIONS_REQUEST_SMS_RECEIVE);

        // The from extra selects a password-recovery flow, and phoneno carries the NTC number when
        // it is already known. Any other from value, or none, leaves only the plain choice screen.
        String fromProcess = getIntent().getStringExtra("from");
        String phoneNo = getIntent().getStringExtra("phoneno");
        String redirectUrl = getIntent().getStringExtra("redirect");
        getIntent().getStringExtra("id");

        if (fromProcess != null) {
            // With the number already known, the request is sent at once and touches stay blocked.
            // The forgot-password observer clears the window flag itself; it gets a null dialog
            // here, so it has no dialog to dismiss.
            if (fromProcess.equalsIgnoreCase("ntc_password_forgot_yes")) {
                // NTC forgot password with the number already known

                login_progress.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // ViewModelProviders.of(this) scopes the ViewModel to this activity, so later
                // requests for the same class return the same instance and the same observable.
                NtcForgotPasswordWithNumberViewModel ntcForgotPasswordWithNumberViewModel = ViewModelProviders.of(LoginMainActivity.this).get(NtcForgotPasswordWithNumberViewModel.class);
                ntcForgotPasswordWithNumberViewModel.sendNtcPhoneNumberForOTPToForgotPassword(phoneNo);
                // The request is sent before observing. LiveData delivers its latest value to a
                // newly added active observer, so a reply that lands first still reaches it.
                observeNTCForgotPasswordWithNumberViewModel(ntcForgotPasswordWithNumberViewModel, findViewById(android.R.id.content), phoneNo, login_progress, null);


            } else if (fromProcess.equalsIgnoreCase("ntc_password_forgot_no")) {
                // ask for the phone number to send the OTP to

                NtcDialog ntcDialog = new NtcDialog();
                // Once the user enters a number, the dialog calls back
                // onPhoneNumberToGenerateOtpConfirm on this activity.
                ntcDialog.showPhoneNumberToGenerateOtpDialog(LoginMainActivity.this);
                ntcDialog.setOnPhoneNumberToGenerateOtpConfirmListner(LoginMainActivity.this);

            } else if (fromProcess.equalsIgnoreCase("normal_password_forgot")) {
                // ask for the email to send the OTP to

                NtcDialog ntcDialog = new NtcDialog();
                // Once the user enters an email, the dialog calls back
                // onEmailToGenerateOtpConfirm, which starts the email-based reset.
                ntcDialog.showEmailToGenerateOtpDialog(LoginMainActivity.this);
                ntcDialog.setOnEmailToGenerateOtpConfirmListner(LoginMainActivity.this);

            }
        }

        if (redirectUrl != null) {
            if (redirectUrl.equalsIgnoreCase("movies")) {
            } else if (redirectUrl.equalsIgnoreCase("music-videos")) {
            }
        }


        login_ntc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login_progress.setVisibility(View.VISIBLE);
                // Touches stay blocked until the NTC presenter answers through
                // onFinishedGettingNTCData or onErrorGettingNTCData, which clear the flag.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                ntcPresenter.getNTCUpdateData();

            }
        });

        login_nettv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login_progress.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // This screen finishes right after starting the NET TV login, so back navigation
                // from there does not come here.
                Intent loginNet = new Intent(LoginMainActivity.this, LoginAsNettvActivity.class);
                startActivity(loginNet);
                finish();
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

        sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoginActivity is a fragment: AudioLoginActivity hosts it as its "Login" tab.
                Intent intent = new Intent(LoginMainActivity.this, com.vellania.geet.audio.AudioLoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Receives the Facebook login result that callbackManager dispatches from onActivityResult. On
     * success it asks the Graph API for profile fields before calling the login presenter with the
     * Facebook login type.
     */
    private FacebookCallback<LoginResult> mCallBack = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {

            // newMeRequest fetches the signed-in profile with the access token just granted. The
            // callback runs once the asynchronous request finishes.
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {

                            Timber.e("Response facebook: %s", "" + response);

                            // A JSON error, a missing required field or a null object all end in
                            // the catch, which unblocks the screen and shows a failure message.
                            try {
                                login_progress.setVisibility(View.VISIBLE);
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                user = new Users();
                                user.id = object.getString("id");

                                if (!object.has("email")) {
                                    user.email = user.id + "@app.example";
                                } else {
                                    user.email = object.getString("email");
                                }

                                user.name = object.getString("name");
                                // Reads picture.data.url, which matches the picture.type(large)
                                // field requested below.
                                user.avatar = object.getJSONObject("picture").getJSONObject("data").getString("url");

                                String name = user.name;
                                // Splits on runs of whitespace. "First Middle Last" sends First
                                // and Middle as first and last name and drops the rest. A single
                                // word is sent as both. A name with leading whitespace gives an
                                // empty first part.
                                String namearray[] = name.split("\\s+");

                                if(namearray.length<2){
                                    loginPresenter.getLoginSocial(user.id, namearray[0],namearray[0], user.email, user.avatar, "",LinkConfig.LOGIN_FACEBOOK);
                                }else{
                                    loginPresenter.getLoginSocial(user.id, namearray[0], namearray[1], user.email, user.avatar, "",LinkConfig.LOGIN_FACEBOOK);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                login_progress.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                Snackbar.make(findViewById(android.R.id.content), "User Authentication Failed. Please try again !!", Snackbar.LENGTH_SHORT).show();
                            }
                        }

                    });

            // The fields parameter limits the Graph reply to what the callback reads. executeAsync
            // returns at once, so onSuccess ends before the profile is parsed.
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id, name, email, picture.type(large)");
            request.setParameters(parameters);
            request.executeAsync();
        }

        // A cancelled Facebook login only unblocks the screen and shows no message.
        @Override
        public void onCancel() {
            Timber.e("onCancel: ");
            login_progress.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        public void onError(FacebookException e) {
            Timber.e("onError: ");
            login_progress.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            Snackbar.make(findViewById(android.R.id.content), "User Authentication Failed. Please try again !!", Snackbar.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    };

    /**
     * mCallBack is registered before the login starts so that the result forwarded by
     * onActivityResult reaches it. Touches are blocked here, but the progress bar appears only
     * when the Graph callback runs.
     */
    private void attemptFbLogin() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        LoginManager.getInstance().registerCallback(callbackManager, mCallBack);
        LoginManager.getInstance().logInWithReadPermissions(LoginMainActivity.this, Arrays.asList("public_profile", "email"));

    }

    /**
     * Routes Google API connection failures to the shared onError, which unblocks the window and
     * shows the message.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        onError(connectionResult.getErrorMessage());
    }


    /**
     * The returned UserData is stored in Realm first because redirectAfterLogin reads the
     * logged-in state back from Realm.
     */
    @Override
    public void setLoginSocial(UserData userData) {
        login_progress.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        RealmCreateOrUpdate.addUserDataInfo(userData, realm);
        redirectAfterLogin();
    }

    @Override
    public void setLogin(UserData userData) {

    }

    /**
     * Turns a finished Google sign-in task into a social login call. A null value, an empty string
     * or the literal text null counts as missing and becomes an empty string; for example, a given
     * name of "null" is sent as an empty first name. An unsuccessful task goes to onError with a
     * fixed message, and an ApiException goes to onError with its status code put in front of the
     * text.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        Timber.e("handleSignInResult:" + completedTask.isSuccessful());
        try {
            if (completedTask.isSuccessful()) {
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);

                // Empty or "null" values are sent as ""
                String firstName, lastName, imageUrl;

                if (account.getGivenName() != null && !account.getGivenName().equalsIgnoreCase("null") && !account.getGivenName().equalsIgnoreCase("")) {
                    firstName = account.getGivenName();
                } else {
                    firstName = "";
                }

                if (account.getFamilyName() != null && !account.getFamilyName().equalsIgnoreCase("null") && !account.getFamilyName().equalsIgnoreCase("")) {
                    lastName = account.getFamilyName();
                } else {
                    lastName = "";
                }


                // The photo Uri is checked through its string form, so a Uri whose text is empty
                // or reads null also gives an empty image URL.
                if (account.getPhotoUrl() != null && !account.getPhotoUrl().toString().equalsIgnoreCase("null") && !account.getPhotoUrl().toString().equalsIgnoreCase("")) {
                    imageUrl = account.getPhotoUrl().toString();
                } else {
                    imageUrl = "";
                }

                // Google supplies given and family names separately, so no splitting is needed
                // here, unlike the Facebook path. The account email is passed as returned.
                loginPresenter.getLoginSocial(account.getId(), firstName, lastName, account.getEmail(), imageUrl, "",LinkConfig.LOGIN_GOOGLE);

            } else {
                onError("User cancelled or server couldn't respond while login. Please try again !!");
            }

        } catch (ApiException e) {
            onError(e.getStatusCode() + ": User Authentication Failed. Please try again !!");
        }
    }

    /**
     * Reads the logged-in user records from Realm. If any exist, the isLoggedin flag of the last
     * record decides whether the main audio screen opens. If none exist, this screen is started
     * afresh and the current instance finishes.
     */
    private void redirectAfterLogin() {
        RealmResults<UserData> userDatas = RealmRead.isLoggedIn(realm);
        if (userDatas.size() > 0) {
            Timber.d("redirectAfterLogin: ");

            boolean loggedInTrueFalse = false;
            // Each pass overwrites the flag. With records whose flags are true then false, the
            // result is false and no screen is started.
            for (int i = 0; i < userDatas.size(); i++) {
                loggedInTrueFalse = userDatas.get(i).isLoggedin();
            }

            if (loggedInTrueFalse) {
                Intent intent = new Intent(this, AudioMainSectionActivity.class);
                // Clearing the task removes the login screens from the back stack, so back on the
                // main screen does not return to login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } else {
            Timber.d("redirectAfterLogin: else");
            Intent intent = new Intent(this, LoginMainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    //***************** Google login ******************** //
    public void attemptGmailLogin() {
        // Touches stay blocked until handleSignInResult reaches onError or the presenter answers
        // in setLoginSocial.
        login_progress.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The sign-in UI's result comes back through onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    //***************************************** NTC **************************************************************

    @Override
    public void onStart() {
        // EventBus registration follows the started state, so OTP events reach onMessageEvent only
        // while the screen is visible. onStop undoes it so the bus stops holding this activity.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the receiving dialog updates views. It forwards the event to
     * the receiver stored by sendOtp, so sendOtp must have run before an event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OtpEvent event) {
        Timber.e("OTP code for dialog received");
        sendOtpDialog.sendOtp(event);
    }

    /**
     * Stores the receiver that onMessageEvent passes OTP events to. A later call replaces the
     * earlier receiver.
     */
    public void sendOtp(SendOtpToDialog sendOtpToDialog) {
        this.sendOtpDialog = sendOtpToDialog;
    }

    /**
     * The error text doubles as a code. When it equals CODE_NOT_IN_NTC_NETWORK in string form, the
     * phone-number dialog opens instead of a message, which starts the login-with-number flow
     * through onPhoneNumberConfirm. Any other text is shown in a Snackbar.
     */
    @Override
    public void onErrorGettingNTCData(String errorMsg) {
        login_progress.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        if (errorMsg.equalsIgnoreCase(String.valueOf(LinkConfig.CODE_NOT_IN_NTC_NETWORK))) {
            NtcDialog ntcDialog = new NtcDialog();
            ntcDialog.showPhoneNumberDialog(LoginMainActivity.this);
            ntcDialog.setOnPhoneNumberConfirmListner(LoginMainActivity.this);
        } else {
            try {
                Snackbar.make(findViewById(android.R.id.content), errorMsg, Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * NTC data arrived. It is stored in Realm and then checked by redirectAfterLogin, the same
     * path setLoginSocial takes.
     */
    @Override
    public void onFinishedGettingNTCData(UserData data) {
        login_progress.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        RealmCreateOrUpdate.addUserDataInfo(data, realm);
        redirectAfterLogin();
    }

    /**
     * Shared failure path for Google sign-in and connection errors. It unblocks the window and
     * shows the text, and the try keeps a Snackbar failure from escaping.
     */
    @Override
    public void onError(String errorMsg) {
        login_progress.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        try {
            Snackbar.make(findViewById(android.R.id.content), errorMsg, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply to a number sent by onPhoneNumberConfirm. SelfErrorCode shows the error
     * and keeps the dialog open for another try. Success opens the OTP dialog tagged ntc_login. An
     * already registered number goes to MpinActivity in login mode. A number registered under NET
     * TV shows an alert first. Any other code shows the error text.
     */
    public void observeNTCLoginWithNumberViewModel(NtcLoginWithNumberViewModel ntcLoginWithNumberViewModel, View view, String phoneNumber, ProgressBar progress, Dialog dialog) {

        ntcLoginWithNumberViewModel.sendNtcPhoneNumberObservable().observe(this, new Observer<NtcPhoneNumberResponse>() {
            @Override
            public void onChanged(@Nullable NtcPhoneNumberResponse ntcPhoneNumberResponse) {

                // Progress hides and the dialog accepts touches again before the code is read, so
                // every branch leaves the dialog usable.
                progress.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                // A null reply only hides progress and re-enables the dialog.
                if (ntcPhoneNumberResponse != null) {
                    if (ntcPhoneNumberResponse.getResponseCode().equalsIgnoreCase("SelfErrorCode")) {
                        Snackbar.make(view, ntcPhoneNumberResponse.getError(), Snackbar.LENGTH_SHORT).show();
                    } else if (ntcPhoneNumberResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_SUCCESS))) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        NtcDialog ntcDialog = new NtcDialog();
                        // The phone number and the server's success text go to the OTP dialog. The
                        // ntc_login tag comes back through onOtpConfirm and makes
                        // observeNTCOTPViewModel take its register branch.
                        ntcDialog.showOtpDialog(LoginMainActivity.this, phoneNumber, ntcPhoneNumberResponse.getSuccess(), progress, "ntc_login");
                        ntcDialog.setOnOtpConfirmListner(LoginMainActivity.this);
                        ntcDialog.setOnPhoneNumberConfirmListner(LoginMainActivity.this);

                    } else if (ntcPhoneNumberResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_ALREADY_REGISTER))) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Login mode receives the phone number and an empty hash value.
                        MpinActivity.start(LoginMainActivity.this, "login", phoneNumber, "");

                    } else if (ntcPhoneNumberResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_ALREADY_REGISTER_NTC_NUMBER_IN_NETTV))) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Custom layout with no title and a transparent background. The dialog is
                        // shown before its views are looked up and filled.
                        final Dialog dialogAlert = new Dialog(LoginMainActivity.this);
                        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogAlert.setContentView(R.layout.custom_alert_dialog);
                        dialogAlert.setCancelable(true);
                        dialogAlert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        dialogAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialogAlert.show();

                        TextView title, message, okButton, cancelButton;

                        title = (TextView) dialogAlert.findViewById(R.id.title);
                        message = (TextView) dialogAlert.findViewById(R.id.message);
                        okButton = (TextView) dialogAlert.findViewById(R.id.ok_button);
                        cancelButton = (TextView) dialogAlert.findViewById(R.id.cancel_button);

                        title.setText("Already Registered !!");
                        message.setText("'" + phoneNumber + "' is already registered as a NET TV User. Please continue login with your NET TV password.");
                        okButton.setText("Ok");
                        cancelButton.setText("Cancel");


                        // Ok closes the alert and continues to MpinActivity in login mode with the
                        // number, the same as for an already registered number.
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogAlert.dismiss();
                                MpinActivity.start(LoginMainActivity.this,"login",phoneNumber,"");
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
     * Callback from the phone-number dialog. It sends the number, then observes the reply with the
     * dialog and its progress bar, so the observer can dismiss or re-enable that dialog.
     */
    @Override
    public void onPhoneNumberConfirm(View view, String number, ProgressBar progress, Dialog dialog) {
        NtcLoginWithNumberViewModel ntcLoginWithNumberViewModel = ViewModelProviders.of(LoginMainActivity.this).get(NtcLoginWithNumberViewModel.class);
        ntcLoginWithNumberViewModel.sendNtcPhoneNumberForOTP(number);
        observeNTCLoginWithNumberViewModel(ntcLoginWithNumberViewModel, view, number, progress, dialog);
    }

    /**
     * Handles the reply to a forgot-password number. Unlike the login observer, it also clears the
     * activity window's untouchable flag, which the ntc_password_forgot_yes launch path sets.
     * Success opens the OTP dialog tagged ntc_password_forgot; other codes show the error text.
     */
    public void observeNTCForgotPasswordWithNumberViewModel(NtcForgotPasswordWithNumberViewModel ntcForgotPasswordWithNumberViewModel, View view, String phoneNumber, ProgressBar progress, Dialog dialog) {

        ntcForgotPasswordWithNumberViewModel.sendNtcPhoneNumberToForgotPasswordObservable().observe(this, new Observer<NtcPhoneNumberResponse>() {
            @Override
            public void onChanged(@Nullable NtcPhoneNumberResponse ntcPhoneNumberResponse) {
                progress.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (dialog != null) {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                if (ntcPhoneNumberResponse != null) {
                    if (ntcPhoneNumberResponse.getResponseCode().equalsIgnoreCase("SelfErrorCode")) {
                        Snackbar.make(view, ntcPhoneNumberResponse.getError(), Snackbar.LENGTH_SHORT).show();
                    } else if (ntcPhoneNumberResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_SUCCESS))) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        NtcDialog ntcDialog = new NtcDialog();
                        ntcDialog.showOtpDialog(LoginMainActivity.this, phoneNumber, ntcPhoneNumberResponse.getSuccess(), progress, "ntc_password_forgot");
                        ntcDialog.setOnOtpConfirmListner(LoginMainActivity.this);
                        ntcDialog.setOnPhoneNumberToGenerateOtpConfirmListner(LoginMainActivity.this);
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
     * Callback from the number dialog in the forgot-password flow, with the same send-then-observe
     * order as onPhoneNumberConfirm.
     */
    @Override
    public void onPhoneNumberToGenerateOtpConfirm(View view, String phoneNumber, ProgressBar progress, Dialog dialog) {
        NtcForgotPasswordWithNumberViewModel ntcForgotPasswordWithNumberViewModel = ViewModelProviders.of(LoginMainActivity.this).get(NtcForgotPasswordWithNumberViewModel.class);
        ntcForgotPasswordWithNumberViewModel.sendNtcPhoneNumberForOTPToForgotPassword(phoneNumber);
        observeNTCForgotPasswordWithNumberViewModel(ntcForgotPasswordWithNumberViewModel, view, phoneNumber, progress, dialog);
    }


    /**
     * Handles the OTP check reply. Success dismisses the dialog and opens MpinActivity with the
     * hash value from the response. The mode depends on from: for example, from ntc_login takes
     * the register branch.
     */
    private void observeNTCOTPViewModel(NtcOTPViewModel ntcOTPViewModel, View view, ProgressBar progress, Dialog dialog, String from) {

        ntcOTPViewModel.sendNtcOTPObservable().observe(this, new Observer<NtcOTPSuccessResponse>() {
            @Override
            public void onChanged(@Nullable NtcOTPSuccessResponse ntcOTPSuccessResponse) {

                progress.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                if (ntcOTPSuccessResponse.getResponseCode().equalsIgnoreCase("SelfErrorCode")) {
                    Snackbar.make(view, ntcOTPSuccessResponse.getError(), Snackbar.LENGTH_SHORT).show();
                } else if (ntcOTPSuccessResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_SUCCESS))) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // forgot password flow resets the password, any other flow registers

                    if (from.equalsIgnoreCase("ntc_password_forgot")) {
                        MpinActivity.start(LoginMainActivity.this, "forgot_password_ntc", "", ntcOTPSuccessResponse.getHashvalue());
                    } else {
                        MpinActivity.start(LoginMainActivity.this, "register", "", ntcOTPSuccessResponse.getHashvalue());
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
     * Callback from the OTP dialog. The from value is the tag given to showOtpDialog, and it is
     * passed on so the observer picks the MpinActivity mode.
     */
    @Override
    public void onOtpConfirm(View view, NtcOTP ntcOTP, ProgressBar progress, Dialog dialog, String from) {
        NtcOTPViewModel ntcOTPViewModel = ViewModelProviders.of(LoginMainActivity.this).get(NtcOTPViewModel.class);
        ntcOTPViewModel.sendNtcOTP(ntcOTP);
        observeNTCOTPViewModel(ntcOTPViewModel, view, progress, dialog, from);
    }

    /**
     * Handles the reply to an email sent for a normal password reset. Success opens the OTP dialog
     * tagged normal_password_forgot, with the email where a phone number would go, and listens
     * through onOtpEmailConfirm. Other codes show the error text.
     */
    public void observeNormalForgotPasswordWithEmailViewModel(NormalForgotPasswordWithEmailViewModel normalForgotPasswordWithEmailViewModel, View view, String email, ProgressBar progress, Dialog dialog) {

        normalForgotPasswordWithEmailViewModel.sendEmailToForgotPasswordObservable().observe(this, new Observer<ForgetPasswordResponse>() {
            @Override
            public void onChanged(@Nullable ForgetPasswordResponse forgetPasswordResponse) {
                progress.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (dialog != null) {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                if (forgetPasswordResponse != null) {
                    if (forgetPasswordResponse.getResponseCode().equalsIgnoreCase("SelfErrorCode")) {
                        Snackbar.make(view, forgetPasswordResponse.getError(), Snackbar.LENGTH_SHORT).show();
                    } else if (forgetPasswordResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_SUCCESS))) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        NtcDialog ntcDialog = new NtcDialog();
                        ntcDialog.showOtpDialog(LoginMainActivity.this, email, forgetPasswordResponse.getSuccess(), progress, "normal_password_forgot");
                        ntcDialog.setOnOtpEmailConfirmListner(LoginMainActivity.this);
                        ntcDialog.setOnEmailToGenerateOtpConfirmListner(LoginMainActivity.this);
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
     * Callback from the email dialog opened for normal_password_forgot. It sends the email, then
     * observes the reply.
     */
    @Override
    public void onEmailToGenerateOtpConfirm(View view, String email, ProgressBar progress, Dialog dialog) {
        NormalForgotPasswordWithEmailViewModel normalForgotPasswordWithEmailViewModel = ViewModelProviders.of(LoginMainActivity.this).get(NormalForgotPasswordWithEmailViewModel.class);
        normalForgotPasswordWithEmailViewModel.sendEmailForOTPToForgotPassword(email);
        observeNormalForgotPasswordWithEmailViewModel(normalForgotPasswordWithEmailViewModel, view, email, progress, dialog);
    }

    /**
     * Handles the email OTP check reply. Success dismisses the dialog and opens MpinActivity in
     * forgot_password mode with the returned hash, and every other code shows the server's error
     * text.
     */
    private void observeNormalOTPViewModel(NormalOTPViewModel normalOTPViewModel, View view, ProgressBar progress, Dialog dialog) {

        normalOTPViewModel.sendNormalOTPObservable().observe(this, new Observer<NormalOTPSuccessResponse>() {
            @Override
            public void onChanged(@Nullable NormalOTPSuccessResponse normalOTPSuccessResponse) {

                progress.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                if (normalOTPSuccessResponse.getResponseCode().equalsIgnoreCase("SelfErrorCode")) {
                    Snackbar.make(view, normalOTPSuccessResponse.getError(), Snackbar.LENGTH_SHORT).show();
                } else if (normalOTPSuccessResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_SUCCESS))) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    MpinActivity.start(LoginMainActivity.this, "forgot_password", "", normalOTPSuccessResponse.getHashvalue());
                } else if (normalOTPSuccessResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_NOT_IN_NTC_NETWORK))) {
                    Snackbar.make(view, normalOTPSuccessResponse.getError(), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(view, normalOTPSuccessResponse.getError(), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Callback from the email OTP dialog, with the same send-then-observe order as the other
     * confirm methods.
     */
    @Override
    public void onOtpEmailConfirm(View view, NormalOTP normalOTP, ProgressBar progress, Dialog dialog) {
        NormalOTPViewModel normalOTPViewModel = ViewModelProviders.of(LoginMainActivity.this).get(NormalOTPViewModel.class);
        normalOTPViewModel.sendNormalOTP(normalOTP);
        observeNormalOTPViewModel(normalOTPViewModel, view, progress, dialog);
    }

    /**
     * Both sign-in SDKs return here. RC_SIGN_IN goes to the Google handler, and every other
     * request code is handed to the Facebook callbackManager, which calls mCallBack.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Logs when the answer belongs to the SMS request. grantResults is not inspected, so the line
     * is written whether the permission was granted or denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_SMS_RECEIVE) {
            Log.i("TAG", "MY_PERMISSIONS_REQUEST_SMS_RECEIVE --> YES");
        }
    }
}
