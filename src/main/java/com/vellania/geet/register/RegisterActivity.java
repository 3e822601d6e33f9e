/*
 * Runs the registration screen as a fragment. attemptRegister validates the form, stores the
 * entered values in fields and asks NormalEmailOTPViewModel to send an email code. When the OTP
 * response succeeds, NtcDialog is shown with this fragment as both listeners. Its confirm callback
 * sends the code with the stored values through RegisterEmailViewModel, and its resend callback
 * repeats the OTP request. While a request is pending, the window is made untouchable, and the
 * observers clear that flag on every response. On successful registration, the user is saved to
 * the fragment's Realm, which is opened in onCreateView and closed in onDestroyView, and
 * redirectAfterLogin picks the next screen.
 */
package com.vellania.geet.register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioLoginActivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.entity.login.NormalEmailOTPSuccessResponse;
import com.vellania.geet.entity.login.NormalOTP;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.register.otp_email.NormalEmailOTPViewModel;
import com.vellania.geet.register.register.RegisterEmailViewModel;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.dialog.NtcDialog;

import io.realm.Realm;
import io.realm.RealmResults;

import timber.log.Timber;

public class RegisterActivity extends Fragment implements NtcDialog.OtpEmailVerifyConfirmListener, NtcDialog.EmailVerifyToGenerateOtpConfirmListener {

    /**
     * Kept in a field so the close button's listener can dismiss the dialog that
     * setDialogTermsCondition built.
     */
    Dialog termsDialog;
    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Filled by attemptRegister. The OTP dialog callbacks reuse these values after the visible
     * form has been cleared, so they must not be reset between the OTP request and registration.
     */
    String firstName, appName, email, phone, password, confirmPassword;
    @BindView(R.id.first_name) EditText mFirstnameView;
    @BindView(R.id.email) EditText mEmailView;
    @BindView(R.id.phone) EditText mPhoneView;
    @BindView(R.id.password) EditText mPasswordView;
    @BindView(R.id.confirmpassword) EditText mConfirmPasswordView;
    @BindView(R.id.register_button) Button mRegisterButton;
    @BindView(R.id.register_progress) ProgressBar mProgressView;
    @BindView(R.id.text_link) TextView mLinkTextView;
    @BindView(R.id.checkbox) CheckBox mCheckBox;

    /**
     * Used by observeRegisterEmailViewModel and redirectAfterLogin. It is only valid between
     * onCreateView and onDestroyView.
     */
    Realm realm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_register, container, false);
        ButterKnife.bind(this, view);

        // Keeps the keyboard closed when the screen first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        realm = Realm.getDefaultInstance();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with getDefaultInstance in onCreateView. Any RealmResults read from this instance
        // are unusable after this call.
        realm.close();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the keyboard before validation so the error marks and Snackbar are not
                    // covered by it.
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mFirstnameView.getWindowToken(), 0);
                    attemptRegister();
                }
            });

        // Each icon is scaled twice: once for the focused state and once for the unfocused state.
        // Both use the same image, so the icon looks the same whether or not the field has focus.
        // On a density missing from reScaleTheEditTextImage's switch, these drawables are null.
        Drawable mProfileIcon = reScaleTheEditTextImage(R.drawable.ic_profile);
        Drawable mProfileIconFocused = reScaleTheEditTextImage(R.drawable.ic_profile);

        Drawable lockIcon = reScaleTheEditTextImage(R.drawable.ic_lock_black_48dp);
        Drawable lockIconFocused = reScaleTheEditTextImage(R.drawable.ic_lock_black_48dp);

        Drawable emailIcon = reScaleTheEditTextImage(R.drawable.ic_email);
        Drawable emailIconFocused = reScaleTheEditTextImage(R.drawable.ic_email);

        Drawable phoneIcon = reScaleTheEditTextImage(R.drawable.ic_settings_cellp);
        Drawable phoneIconFocused = reScaleTheEditTextImage(R.drawable.ic_settings_cellp);

        StateListDrawable firstname_background = new StateListDrawable();
        // An empty state array matches any state, so it must be added after the focused entry, or
        // it would win every time.
        firstname_background.addState(new int[]{android.R.attr.state_focused}, mProfileIconFocused); //focused
        firstname_background.addState(new int[]{}, mProfileIcon); //unfocused

        StateListDrawable lastname_background = new StateListDrawable();
        lastname_background.addState(new int[]{android.R.attr.state_focused}, mProfileIconFocused); //focused
        lastname_background.addState(new int[]{}, mProfileIcon); //unfocused

        StateListDrawable password_background = new StateListDrawable();
        password_background.addState(new int[]{android.R.attr.state_focused}, lockIconFocused); //focused
        password_background.addState(new int[]{}, lockIcon); //unfocused

        StateListDrawable cpassword_background = new StateListDrawable();
        cpassword_background.addState(new int[]{android.R.attr.state_focused}, lockIconFocused); //focused
        cpassword_background.addState(new int[]{}, lockIcon); //unfocused

        StateListDrawable email_background = new StateListDrawable();
        email_background.addState(new int[]{android.R.attr.state_focused}, emailIconFocused); //focused
        email_background.addState(new int[]{}, emailIcon); //unfocused

        StateListDrawable phone_background = new StateListDrawable();
        phone_background.addState(new int[]{android.R.attr.state_focused}, phoneIconFocused); //focused
        phone_background.addState(new int[]{}, phoneIcon); //unfocused

        // Sets the icon on the left side. Intrinsic bounds means the scaled bitmap's own size, for
        // example 32x32 pixels on an xxhdpi screen.
        mFirstnameView.setCompoundDrawablesWithIntrinsicBounds(firstname_background, null, null, null);
        mPasswordView.setCompoundDrawablesWithIntrinsicBounds(password_background, null, null, null);
        mConfirmPasswordView.setCompoundDrawablesWithIntrinsicBounds(cpassword_background, null, null, null);
        mEmailView.setCompoundDrawablesWithIntrinsicBounds(email_background, null, null, null);
        mPhoneView.setCompoundDrawablesWithIntrinsicBounds(phone_background, null, null, null);

        mLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.this.setDialogTermsCondition();
            }
        });
    }

    private void attemptRegister() {
        // Clearing old errors first means only the problems found in this attempt are shown.
        mFirstnameView.setError(null);
        mEmailView.setError(null);
        mPhoneView.setError(null);
        mPasswordView.setError(null);
        mConfirmPasswordView.setError(null);

        // Store values at the time of the register attempt.
        firstName = mFirstnameView.getText().toString();
        // This fixed value is sent as the app name in both the OTP request and the registration
        // request.
        appName = "gana";
        email = mEmailView.getText().toString();
        phone = mPhoneView.getText().toString();
        password = mPasswordView.getText().toString();
        confirmPassword = mConfirmPasswordView.getText().toString();

        // Every check runs, so every invalid field gets its own error. focusView ends on the last
        // failing field in the order name, email, phone, password, confirm. For example, an empty
        // name plus a five-character password puts focus on the password field.
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(firstName)) {
            mFirstnameView.setError(getString(R.string.error_field_required));
            focusView = mFirstnameView;
            cancel = true;
        }
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }
        // Phone is optional. An empty value passes, and anything else must be exactly 10
        // characters.
        if(!TextUtils.isEmpty(phone) && !isPhoneValid(phone)){
            mPhoneView.setError(getString(R.string.error_invalid_phone_length));
            focusView = mPhoneView;
            cancel = true;
        }
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            mConfirmPasswordView.setError(getString(R.string.error_field_required));
            focusView = mConfirmPasswordView;
            cancel = true;
        } else if (!isConfirmPasswordValid(password,confirmPassword)) {
            mConfirmPasswordView.setError(getString(R.string.error_invalid_confirm_password));
            focusView = mConfirmPasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt registration and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else if(!mCheckBox.isChecked()){
            Snackbar.make(getActivity().findViewById(android.R.id.content), "Terms and condition is not checked",Snackbar.LENGTH_SHORT).show();
        } else {
            // Show a progress spinner and request an email OTP.
            mProgressView.setVisibility(View.VISIBLE);
            // Blocks touches on the whole window until an observer clears the flag when a response
            // arrives.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // ViewModelProviders.of(this) returns the same ViewModel instance for this fragment,
            // so the resend path in onEmailVerifyToGenerateOtpConfirm uses the same instance.
            NormalEmailOTPViewModel normalEmailOTPViewModel = ViewModelProviders.of(this).get(NormalEmailOTPViewModel.class);
            normalEmailOTPViewModel.sendNormalEmailOTP(firstName, appName, email, phone, password, confirmPassword);

            // Passes null for the dialog because no OTP dialog exists yet on the first request.
            observeNormalEmailOTPViewModel(normalEmailOTPViewModel,getActivity().findViewById(android.R.id.content),email,mProgressView,null);
        }
    }

    /**
     * Handles both the first OTP request (dialog null) and a resend (dialog set). The progress bar
     * and touch blocking are undone before the response is checked, so a null or failed response
     * still unlocks the screen.
     */
    public void observeNormalEmailOTPViewModel(NormalEmailOTPViewModel normalEmailOTPViewModel, final View view, final String email
            , final ProgressBar progressBar, final Dialog dialog) {
        normalEmailOTPViewModel.sendNormalEmailOTPObservable().observe(this, new Observer<NormalEmailOTPSuccessResponse>() {
            @Override
            public void onChanged(@Nullable final NormalEmailOTPSuccessResponse normalEmailOTPSuccessResponse) {
                progressBar.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (dialog != null) {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                if (normalEmailOTPSuccessResponse != null) {
                    // A "SelfErrorCode" response carries its text in getError, not getMessage.
                    if (normalEmailOTPSuccessResponse.getResponseCode().equalsIgnoreCase("SelfErrorCode")){

                        Snackbar.make(view,normalEmailOTPSuccessResponse.getError(),Snackbar.LENGTH_SHORT).show();
                    }

                    else if (normalEmailOTPSuccessResponse.getResponseCode().equalsIgnoreCase(String.valueOf(LinkConfig.CODE_SUCCESS))) {
                        // On a resend, the old OTP dialog is closed before a new one is shown.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        NtcDialog ntcDialog = new NtcDialog();
                        ntcDialog.showOtpDialog(RegisterActivity.this.getActivity(), email, normalEmailOTPSuccessResponse.getMessage(), progressBar, "normal_email_verify");
                        // Registers both callbacks on this fragment, so entering the code leads to
                        // onOtpEmailVerifyConfirm and asking for a new code leads to
                        // onEmailVerifyToGenerateOtpConfirm.
                        ntcDialog.setOnOtpEmailVerifyConfirmListner(RegisterActivity.this);
                        ntcDialog.setOnEmailVerifyToGenerateOtpConfirmListner(RegisterActivity.this);

                        // Only the visible form is cleared. The stored field values stay set for
                        // the registration call.
                        mFirstnameView.setText("");
                        mEmailView.setText("");
                        mPhoneView.setText("");
                        mPasswordView.setText("");
                        mConfirmPasswordView.setText("");
                    }

                    else if (normalEmailOTPSuccessResponse.getResponseCode().equalsIgnoreCase("400")){
                        // Snackbar.make throws when the view has no suitable parent, so the
                        // exception is printed and the observer keeps running.
                        try {
                            Snackbar.make(view,normalEmailOTPSuccessResponse.getMessage(),Snackbar.LENGTH_SHORT).show();
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }

                    else if (normalEmailOTPSuccessResponse.getResponseCode().equalsIgnoreCase("401")){
                        try {
                            Snackbar.make(view,normalEmailOTPSuccessResponse.getMessage(),Snackbar.LENGTH_SHORT).show();
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }

                    else if (normalEmailOTPSuccessResponse.getResponseCode().equalsIgnoreCase("422")){
                        try {
                            Snackbar.make(view,normalEmailOTPSuccessResponse.getMessage(),Snackbar.LENGTH_SHORT).show();
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }

                    else {
                        try {
                            Snackbar.make(view, normalEmailOTPSuccessResponse.getError(), Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * NtcDialog calls this with the entered code. The values stored by attemptRegister are sent
     * along with it and LinkConfig.LOGIN_NORMAL.
     */
    @Override
    public void onOtpEmailVerifyConfirm(View view, NormalOTP normalOTP, ProgressBar progressBar, Dialog dialog) {
        RegisterEmailViewModel registerEmailViewModel = ViewModelProviders.of(this).get(RegisterEmailViewModel.class);
        registerEmailViewModel.sendRegisterEmail(firstName,appName,email, phone, password, confirmPassword,normalOTP.getCode(),LinkConfig.LOGIN_NORMAL);
        observeRegisterEmailViewModel(registerEmailViewModel, view, progressBar, dialog);

    }

    @Override
    public void onEmailVerifyToGenerateOtpConfirm(View view, String email, ProgressBar progressBar, Dialog dialog) {
        // Shows progress and blocks touches on the OTP dialog's window. The observer clears the
        // flag again when the response arrives.
        progressBar.setVisibility(View.VISIBLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        NormalEmailOTPViewModel normalEmailOTPViewModel = ViewModelProviders.of(this).get(NormalEmailOTPViewModel.class);
        normalEmailOTPViewModel.sendNormalEmailOTP(firstName, appName,email, phone, password, confirmPassword);
        // Takes the same path as the first request, but with the dialog set, so a successful
        // response replaces that dialog with a new one.
        observeNormalEmailOTPViewModel(normalEmailOTPViewModel,view, email, progressBar, dialog);
    }

    /**
     * Unlike the OTP observer, the response code here is an int. Progress and touch blocking are
     * undone before any branch runs.
     */
    public void observeRegisterEmailViewModel(RegisterEmailViewModel registerEmailViewModel, final View view,
                                              final ProgressBar progressBar, final Dialog dialog) {
        registerEmailViewModel.sendRegisterEmailObservable().observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(@Nullable final UserData userData) {
                progressBar.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (dialog != null) {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                if (userData != null) {

                    if (userData.getResponseCode() == 420)
                    {
                        // Code 420 is shown on the activity's content view using the error text.
                        Snackbar.make(RegisterActivity.this.getActivity().findViewById(android.R.id.content), userData.getError(), Snackbar.LENGTH_SHORT).show();

                    }

                    else if (userData.getResponseCode() == LinkConfig.CODE_SUCCESS) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        mFirstnameView.setText("");
                        mEmailView.setText("");
                        mPhoneView.setText("");
                        mPasswordView.setText("");
                        mConfirmPasswordView.setText("");

                        // Shown before the redirect. It is attached to the view passed in by the
                        // dialog.
                        Snackbar.make(view,userData.getMessage(), Snackbar.LENGTH_LONG).show();

                        // Must come before redirectAfterLogin. executeTransaction commits
                        // synchronously, so the loggedin flag it sets is already visible to
                        // RealmRead.isLoggedIn.
                        RealmCreateOrUpdate.addUserDataInfo(userData, realm);
                        redirectAfterLogin();

                    }

                    else {
                        try {
                            // When dialog is null, the resulting NullPointerException is caught
                            // and printed instead of showing a message.
                            Snackbar.make(dialog.findViewById(android.R.id.content), userData.getError(), Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * Moves to the main screen when a signed-in user is stored, or to the login screen when none
     * is.
     */
    private void redirectAfterLogin() {
        RealmResults<UserData> pendingListOfUsers = RealmRead.isLoggedIn(realm);
        if (pendingListOfUsers.size() > 0) {
            Timber.d("redirectAfterLogin: ");
            boolean isLoggedIn = false;
            // The loop leaves isLoggedIn equal to the last row's flag. The query already filters
            // on loggedin being true, so any non-empty result gives true.
            for (int i = 0; i < pendingListOfUsers.size(); i++) {
                UserData user = pendingListOfUsers.get(i);
                isLoggedIn =  user.isLoggedin();
            }
            if (isLoggedIn) {
                Intent intent = new Intent(getActivity(), AudioMainSectionActivity.class);
                // Clearing the task means pressing back from the main screen does not return to
                // registration.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        } else {
            Timber.d("redirectAfterLogin: else");
            startActivity(new Intent(getActivity(), AudioLoginActivity.class));
            getActivity().finish();
        }
    }

    private boolean isEmailValid(String email) {
        // Only checks for an '@', so "a@" passes and "a.b" fails.
        return email.contains("@");
    }
    private boolean isPhoneValid(String phone) {
        // Counts characters only, so any 10 characters pass, digits or not.
        return phone.length()== 10;
    }

    private boolean isConfirmPasswordValid(String password, String confirmPassword) {
        // Exact, case-sensitive comparison: "Secret1" does not match "secret1".
        return confirmPassword.contentEquals(password);
    }

    private boolean isPasswordValid(String password) {
        // Length only: "123456" passes and "12345" fails.
        return password.length() >= 6;
    }

    public Drawable reScaleTheEditTextImage(int image) {
        // Scale the drawable's bitmap to a size chosen by screen density; unknown densities give null.
        BitmapDrawable imageDrawable = (BitmapDrawable) getResources().getDrawable(image);
        Bitmap bitmap = imageDrawable.getBitmap();

        BitmapDrawable resized = null;
        // densityDpi is matched against exact constants, so a density such as 440 matches no case
        // and null is returned. Sizes are in pixels: 75x75 at 560 and xxxhigh, 70x70 at low, 30x32
        // at 280 and xhigh, and 32x32 elsewhere.
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_560:
            case DisplayMetrics.DENSITY_XXXHIGH:
                resized = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 75, 75, true));
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                resized = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 32, 32, true));
                break;
            case DisplayMetrics.DENSITY_HIGH:
                resized = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 32, 32, true));
                break;
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_XHIGH:
                resized = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 30, 32, true));
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                resized = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 32, 32, true));
                break;
            case DisplayMetrics.DENSITY_360:
            case DisplayMetrics.DENSITY_400:
            case DisplayMetrics.DENSITY_420:
                resized = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 32, 32, true));
                break;
            case DisplayMetrics.DENSITY_LOW:
                resized = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 70, 70, true));
                break;
        }
        return resized;
    }
    private void setDialogTermsCondition() {
        // Builds a new full-screen dialog on each tap of the terms link. Its background is
        // transparent, so the layout's own background shows.
        termsDialog = new Dialog(RegisterActivity.this.getActivity());
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        termsDialog.setContentView(R.layout.layout_terms_and_condition);
        termsDialog.setCancelable(true);
        termsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        termsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        termsDialog.show();

        final ProgressBar termsProgress = (ProgressBar) termsDialog.findViewById(R.id.termsProgress);
        final Button closeButton = (Button) termsDialog.findViewById(R.id.btnclose);

        WebView termsView = (WebView) termsDialog.findViewById(R.id.termsConditionWebView);
        termsView.getSettings().setJavaScriptEnabled(true);
        termsView.setVerticalScrollBarEnabled(true);
        termsView.setHorizontalScrollBarEnabled(true);
        // The terms page address is LinkConfig.BASE_URL followed by "setting/terms" and an app
        // query parameter.
        termsView.loadUrl(LinkConfig.BASE_URL + "setting/terms" + "?app=" + "geet");
        // The client's callbacks drive the progress bar: it shows when a page starts loading and
        // hides when the page finishes, at which point the close button is enabled.
        termsView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                termsProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                termsProgress.setVisibility(View.GONE);
                closeButton.setEnabled(true);

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The showing check lets a repeated tap on the close button do nothing once the
                // dialog is gone.
                if (termsDialog != null && termsDialog.isShowing())
                    termsDialog.dismiss();
            }
        });
    }
}
