/*
 * Builds three full-screen translucent dialogs for an account flow: an email entry form, a phone
 * number entry form and a six-box code form. Each form checks its input when its button is
 * pressed, then shows a progress bar, makes the dialog window ignore taps, and passes the view,
 * the entered value, the progress bar and the dialog to a listener registered through one of the
 * setters. In the code form, the type string picks the texts, the listener its resend link calls,
 * and whether it sends a NormalOTP or an NtcOTP. The dialog references and the six code boxes are
 * fields, so showing another dialog of the same kind replaces them.
 */
package com.vellania.geet.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.vellania.geet.R;
import com.vellania.geet.ncell.NcellDialog.MTextWatcher;
import com.vellania.geet.entity.login.NormalOTP;
import com.vellania.geet.entity.ntc.NtcOTP;
import com.vellania.geet.audio.AudioLoginActivity;
import com.vellania.geet.login.LoginActivity;
import com.vellania.geet.login.LoginMainActivity;
import com.vellania.geet.utils.PrefixEditText;

import java.util.ArrayList;

import timber.log.Timber;

public class NtcDialog {

    /**
     * Each show method overwrites one of these references. The click lambdas read the field when
     * they run, not when they are built. showPhoneNumberDialog and
     * showPhoneNumberToGenerateOtpDialog both write dialogEnterPhoneNumber.
     */
    private Dialog dialogEnterPhoneNumber, dialogVerifyNumber, dialogEnterEmail;

    /**
     * The handlers call these listeners without null checks, so each listener a flow reaches must
     * be set before the user presses that flow's button or resend link.
     */
    private PhoneNumberConfirmListener phoneNumberConfirmListener;
    private PhoneNumberToGenerateOtpConfirmListener phoneNumberToGenerateOtpConfirmListener;
    private PhoneNumberToGenerateOtpToPurchaseConfirmListener phoneNumberToGenerateOtpToPurchaseConfirmListner;
    private OtpConfirmListener otpConfirmListener;
    private OtpEmailConfirmListener otpEmailConfirmListener;
    private EmailToGenerateOtpConfirmListener emailToGenerateOtpConfirmListener;
    private OtpEmailVerifyConfirmListener onOtpEmailVerifyConfirmListner;
    private EmailVerifyToGenerateOtpConfirmListener emailVerifyToGenerateOtpConfirmListener;


    /**
     * The six boxes of the code form, one digit each. showOtpDialog reassigns them, and the
     * code-fill callback and the verify handler read them.
     */
    private EditText etOne, etTwo, etThree, etFour, etFifth, etSixth;

    // moves focus to the next edit text as digits are entered
    private void editTextFocousNextEditText(ArrayList<EditText> editTexts) {
        // Each box gets an MTextWatcher holding its own position and the whole list, so the
        // watcher can reach the neighbouring boxes. indexOf returns the first match, which is the
        // box's own position while no box is listed twice.
        for (EditText editText : editTexts)
            editText.addTextChangedListener(new MTextWatcher(editTexts.indexOf(editText), editTexts));
    }

    /**
     * Returns true when the field is empty, so true means the input is missing, not that it
     * passed. Text made only of spaces counts as filled.
     */
    private boolean validateEditText(EditText editText) {
        if (editText.getText().toString().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Each setter replaces the single listener of its kind, so a later call drops the earlier one.
     */
    public void setOnEmailToGenerateOtpConfirmListner(EmailToGenerateOtpConfirmListener listener) {
        emailToGenerateOtpConfirmListener = listener;
    }

    public void setOnEmailVerifyToGenerateOtpConfirmListner(EmailVerifyToGenerateOtpConfirmListener listener) {
        emailVerifyToGenerateOtpConfirmListener = listener;
    }

    public void setOnOtpConfirmListner(OtpConfirmListener listener) {
        otpConfirmListener = listener;
    }

    public void setOnOtpEmailConfirmListner(OtpEmailConfirmListener listener) {
        otpEmailConfirmListener = listener;
    }

    public void setOnOtpEmailVerifyConfirmListner(OtpEmailVerifyConfirmListener listener) {
        onOtpEmailVerifyConfirmListner = listener;
    }

    public void setOnPhoneNumberConfirmListner(PhoneNumberConfirmListener listener) {
        phoneNumberConfirmListener = listener;
    }

    public void setOnPhoneNumberToGenerateOtpConfirmListner(PhoneNumberToGenerateOtpConfirmListener listener) {
        phoneNumberToGenerateOtpConfirmListener = listener;
    }

    public void setOnPhoneNumberToGenerateOtpToPurchaseConfirmListner(PhoneNumberToGenerateOtpToPurchaseConfirmListener listener) {
        phoneNumberToGenerateOtpToPurchaseConfirmListner = listener;
    }

    /**
     * On Submit, an empty field or text without '@' gets an inline error; otherwise the dialog is
     * locked and the listener gets the email. Only the '@' is checked, so "a@" passes and
     * "user.mail" fails.
     */
    public void showEmailToGenerateOtpDialog(final Context context) {
        dialogEnterEmail = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        LayoutInflater inflater = dialogEnterEmail.getLayoutInflater();
        final View view = inflater.inflate(R.layout.normal_forgot_password, null);
        dialogEnterEmail.setContentView(view);
        dialogEnterEmail.show();

        // Keeps the keyboard closed when the form first appears.
        dialogEnterEmail.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        final Button btnSendOtp = dialogEnterEmail.findViewById(R.id.normal_send_code);
        ImageView closebtn = dialogEnterEmail.findViewById(R.id.cross_ntc);
        // The button's text from the layout is replaced with Submit here.
        btnSendOtp.setText("Submit");

        final ProgressBar progressBar = dialogEnterEmail.findViewById(R.id.progress_normal);
        final EditText etEmail = dialogEnterEmail.findViewById(R.id.normal_email);


        closebtn.setOnClickListener(view1 -> dialogEnterEmail.dismiss());

        btnSendOtp.setOnClickListener(v -> {
            String email = etEmail.getText().toString();

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden on every press, whether or not the input passes.
            imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);

            // Error paths hide the progress bar and clear FLAG_NOT_TOUCHABLE in case an earlier
            // press left them set, so the user can correct the field.
            if (validateEditText(etEmail)) {
                progressBar.setVisibility(View.GONE);
                dialogEnterEmail.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                etEmail.setError("Please enter your email.");
            } else if (!email.contains("@")) {
                progressBar.setVisibility(View.GONE);
                dialogEnterEmail.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                etEmail.setError("Please enter your valid email.");

            } else {
                Timber.d("show Dialog now");
                progressBar.setVisibility(View.VISIBLE);
                // With FLAG_NOT_TOUCHABLE the window ignores taps, so the button cannot fire again
                // while the request runs. Nothing in this class undoes this on the success path;
                // the listener receives the dialog and the progress bar for that.
                dialogEnterEmail.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                String enteredEmail = etEmail.getText().toString();

                // enteredEmail equals email, because nothing changes the field between the two
                // reads.
                emailToGenerateOtpConfirmListener.onEmailToGenerateOtpConfirm(view, enteredEmail, progressBar, dialogEnterEmail);

            }


        });

    }

    /**
     * Shows the code form for a phone number or an email, chosen by type. The types checked by
     * name are ntc_login, ntc_password_forgot, normal_password_forgot and normal_email_verify. Any
     * other type uses the purchase resend listener and the NtcOTP path. progressBar belongs to the
     * caller's earlier form and is only passed to the resend listeners; the verify button uses
     * this dialog's own progress bar.
     */
    public void showOtpDialog(final Context context, final String number, final String message, final ProgressBar progressBar, String type) {
        dialogVerifyNumber = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = dialogVerifyNumber.getLayoutInflater();
        final View view = inflater.inflate(R.layout.ntc_login_verify, null);
        dialogVerifyNumber.setContentView(view);

        dialogVerifyNumber.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //dialog layout reference.
        final TextView phoneNO = dialogVerifyNumber.findViewById(R.id.phone_no_static);
        etOne = dialogVerifyNumber.findViewById(R.id.edit_text_one);
        etTwo = dialogVerifyNumber.findViewById(R.id.edit_text_two);
        etThree = dialogVerifyNumber.findViewById(R.id.edit_text_three);
        etFour = dialogVerifyNumber.findViewById(R.id.edit_text_fourth);
        etFifth = dialogVerifyNumber.findViewById(R.id.edit_text_fifth);
        etSixth = dialogVerifyNumber.findViewById(R.id.edit_text_sixth);
        final TextView title = dialogVerifyNumber.findViewById(R.id.verify_title);
        final TextView push = dialogVerifyNumber.findViewById(R.id.we_have);
        final TextView lastSMS = dialogVerifyNumber.findViewById(R.id.text_enter_digit);
        TextView otpSendNumber = dialogVerifyNumber.findViewById(R.id.activation_code_text);
        TextView resend = dialogVerifyNumber.findViewById(R.id.resend_otp);
        Button btnVerifyNumber = dialogVerifyNumber.findViewById(R.id.login_dbtn_verify_code);
        ImageView closeBtn = dialogVerifyNumber.findViewById(R.id.verify_cancel);
        final ProgressBar progressSubmitBtn = dialogVerifyNumber.findViewById(R.id.progress_ntc_verify);


        // cross icon
        closeBtn.setOnClickListener(v -> dialogVerifyNumber.dismiss());

        try {
            // Any exception from building or showing the snackbar is printed, and the dialog setup
            // continues.
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Login and Sign Up tabs are fragments of AudioLoginActivity: the type tells which tab
        // opened the dialog.
        String screen = context.getClass().getSimpleName();
        if (context instanceof AudioLoginActivity) {
            // screen then selects both the texts and the target of the code-fill callback below.
            screen = type.equalsIgnoreCase("normal_email_verify") ? "RegisterActivity" : "LoginActivity";
        }
        // set dynamic text on basis of module and type
        if (screen.equalsIgnoreCase("LoginMainActivity") || screen.equalsIgnoreCase("LoginActivity")) {

            // for normal password
            if (type.equalsIgnoreCase("normal_password_forgot")) {
                // For example, LoginActivity with normal_password_forgot gets the email texts,
                // while LoginActivity with ntc_login gets the SMS activation texts.
                title.setText("Code Sent To Your Email");
                push.setText("We have sent a code by email to");
                lastSMS.setText("Please enter the 6 digit code you have just received");
                otpSendNumber.setText("Haven't received reset password code yet? ");
            }
            // for ntc
            else {
                title.setText("Activation Code Sent");
                push.setText("We have sent an activation code by SMS to");
                lastSMS.setText("Please enter the 6 digit activation code");
                otpSendNumber.setText("Haven't received your activation code yet? ");
            }


        } else if (screen.equalsIgnoreCase("RegisterActivity")) {

            // This branch is reached when screen is RegisterActivity, either from the class name
            // or from the AudioLoginActivity mapping above.
            if (type.equalsIgnoreCase("normal_email_verify")) {
                title.setText("Check Your Mail");
                push.setText("We have sent a code by email to");
                lastSMS.setText("Please enter the 6 digit code you have just received");
                otpSendNumber.setText("Haven't received your activation code yet? ");
            }

            else {
                title.setText("Activation Code Sent");
                push.setText("We have sent an activation code by SMS to");
                lastSMS.setText("Please enter the 6 digit activation code");
                otpSendNumber.setText("Haven't received your activation code yet? ");
            }

        } else {
            // Any other screen name gets the generic SMS code texts, whatever the type.
            title.setText("Code Sent");
            push.setText("We have sent a code by SMS to");
            lastSMS.setText("Please enter the 6 digit code you have just received");
            otpSendNumber.setText("Haven't received your code yet? ");

        }

        // Fills the boxes from a delivered code, one character per box in order. Characters past
        // the sixth are ignored, and a shorter code leaves the remaining boxes unchanged; for
        // example, 4821 sets boxes one to four to 4, 8, 2 and 1. It writes through the shared
        // fields, so it fills the most recently shown code form.
        SendOtpToDialog fillOtp = otpEvent -> {

                Timber.e("OTP code received on dialog");
                for (int i = 0; i < otpEvent.getOtp().length(); i++) {
                    if (i == 0) {
                        etOne.setText(String.valueOf(otpEvent.getOtp().charAt(i)));
                    } else if (i == 1) {
                        etTwo.setText(String.valueOf(otpEvent.getOtp().charAt(i)));
                    } else if (i == 2) {
                        etThree.setText(String.valueOf(otpEvent.getOtp().charAt(i)));
                    } else if (i == 3) {
                        etFour.setText(String.valueOf(otpEvent.getOtp().charAt(i)));
                    } else if (i == 4) {
                        etFifth.setText(String.valueOf(otpEvent.getOtp().charAt(i)));
                    } else if (i == 5) {
                        etSixth.setText(String.valueOf(otpEvent.getOtp().charAt(i)));
                    }
                }
        };
        // The callback goes only to LoginMainActivity or to each LoginActivity fragment inside
        // AudioLoginActivity. For other screens no automatic fill is registered.
        if (screen.equalsIgnoreCase("LoginMainActivity")) {
            ((LoginMainActivity) context).sendOtp(fillOtp);
        } else if (screen.equalsIgnoreCase("LoginActivity")) {
            for (Fragment fragment : ((AudioLoginActivity) context).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LoginActivity) {
                    ((LoginActivity) fragment).sendOtp(fillOtp);
                }
            }
        }

        // The order of this list sets the order in which focus moves between the boxes.
        ArrayList<EditText> etArray = new ArrayList<>(); // array list of edit text
        etArray.add(etOne);
        etArray.add(etTwo);
        etArray.add(etThree);
        etArray.add(etFour);
        etArray.add(etFifth);
        etArray.add(etSixth);
        editTextFocousNextEditText(etArray);//focus edit text gradually fashion
        // The two email types show the target as given; every other type is treated as a phone
        // number and shown with the +977 prefix.
        if (type.equalsIgnoreCase("normal_password_forgot")) {
            phoneNO.setText(number);
        } else if (type.equalsIgnoreCase("normal_email_verify")) {
            phoneNO.setText(number);
        } else {
            phoneNO.setText("+977 " + number);//display number static.
        }


        // Taps are handled on the main thread after this method returns, so attaching the handlers
        // after show() loses none.
        dialogVerifyNumber.show();

        // resend the code

        resend.setOnClickListener(v -> {
            // Resend shows this dialog's spinner, locks the dialog, and calls the listener that
            // matches type with the same target. The listener receives the caller's progressBar
            // and this code dialog, not progressSubmitBtn.
            progressSubmitBtn.setVisibility(View.VISIBLE);
            dialogVerifyNumber.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (type.equalsIgnoreCase("ntc_login")) {
                phoneNumberConfirmListener.onPhoneNumberConfirm(view, number, progressBar, dialogVerifyNumber);
            }

            else if (type.equalsIgnoreCase("ntc_password_forgot")) {
                phoneNumberToGenerateOtpConfirmListener.onPhoneNumberToGenerateOtpConfirm(view, number, progressBar, dialogVerifyNumber);
            }

            else if (type.equalsIgnoreCase("normal_password_forgot")) {
                // For email types, number holds the email address, so the email listener gets it
                // as enteredEmail.
                emailToGenerateOtpConfirmListener.onEmailToGenerateOtpConfirm(view, number, progressBar, dialogVerifyNumber);
            }

            else if (type.equalsIgnoreCase("normal_email_verify")) {
                emailVerifyToGenerateOtpConfirmListener.onEmailVerifyToGenerateOtpConfirm(view, number, progressBar, dialogVerifyNumber);
            }

            else {
                // This branch runs for every type not matched above, including unknown ones.
                phoneNumberToGenerateOtpToPurchaseConfirmListner.onPhoneNumberToGenerateOtpToPurchaseConfirm(view, number, progressBar, dialogVerifyNumber);
            }
        });


        btnVerifyNumber.setOnClickListener(view1 -> {

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // All six boxes share the dialog window, so the last box's token is enough to hide the
            // keyboard.
            imm.hideSoftInputFromWindow(etSixth.getWindowToken(), 0);

            // The window is locked before validation and unlocked again if validation fails.
            progressSubmitBtn.setVisibility(View.VISIBLE);
            dialogVerifyNumber.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // Any empty box fails the whole code, and the error is always shown on the sixth box,
            // whichever box is empty.
            if (validateEditText(etOne) || validateEditText(etTwo) || validateEditText(etThree) ||
                    validateEditText(etFour) || validateEditText(etFifth) || validateEditText(etSixth)) {
                etSixth.setError("Please enter your OTP");
                progressSubmitBtn.setVisibility(View.GONE);
                dialogVerifyNumber.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } else {

                if (type.equalsIgnoreCase("normal_password_forgot")) {
                    NormalOTP otpEmail = new NormalOTP();
                    // The code is the six box texts joined in order; boxes holding 1, 2, 3, 4, 5
                    // and 6 give "123456".
                    String userOtp = etOne.getText().toString()
                            + etTwo.getText().toString()
                            + etThree.getText().toString()
                            + etFour.getText().toString()
                            + etFifth.getText().toString()
                            + etSixth.getText().toString();

                    // number carries the email address in this flow.
                    otpEmail.setEmail(number);
                    otpEmail.setCode(userOtp);

                    otpEmailConfirmListener.onOtpEmailConfirm(view, otpEmail, progressSubmitBtn, dialogVerifyNumber);
                }

                else if (type.equalsIgnoreCase("normal_email_verify")) {
                    NormalOTP otpEmailVerify = new NormalOTP();
                    String userOtp = etOne.getText().toString()
                            + etTwo.getText().toString()
                            + etThree.getText().toString()
                            + etFour.getText().toString()
                            + etFifth.getText().toString()
                            + etSixth.getText().toString();

                    otpEmailVerify.setEmail(number);
                    otpEmailVerify.setCode(userOtp);

                    onOtpEmailVerifyConfirmListner.onOtpEmailVerifyConfirm(view, otpEmailVerify, progressSubmitBtn, dialogVerifyNumber);
                }

                else {

                    // Every type other than the two email types builds an NtcOTP, so number is
                    // treated as the phone.
                    NtcOTP ntcOTP = new NtcOTP();
                    String userOtp = etOne.getText().toString()
                            + etTwo.getText().toString()
                            + etThree.getText().toString()
                            + etFour.getText().toString()
                            + etFifth.getText().toString()
                            + etSixth.getText().toString();

                    ntcOTP.setPhone(number);
                    ntcOTP.setCode(userOtp);

                    // Only this path passes type on, so one listener can tell login,
                    // password-reset and purchase codes apart.
                    otpConfirmListener.onOtpConfirm(view, ntcOTP, progressSubmitBtn, dialogVerifyNumber, type);

                }
            }
        });


    }

    /**
     * The login phone form: same layout and checks as showPhoneNumberToGenerateOtpDialog, but it
     * calls phoneNumberConfirmListener.
     */
    public void showPhoneNumberDialog(final Context context) {
        dialogEnterPhoneNumber = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        LayoutInflater inflater = dialogEnterPhoneNumber.getLayoutInflater();
        final View view = inflater.inflate(R.layout.ntc_one_tab_login, null);
        dialogEnterPhoneNumber.setContentView(view);
        dialogEnterPhoneNumber.show();
        dialogEnterPhoneNumber.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        final Button btnSendOtp = dialogEnterPhoneNumber.findViewById(R.id.login_dbtn_send_code);
        ImageView closebtn = dialogEnterPhoneNumber.findViewById(R.id.cross_ntc);
        btnSendOtp.setText("Submit");

        final ProgressBar progressBar = dialogEnterPhoneNumber.findViewById(R.id.progress_ntc_number);
        final PrefixEditText etPhoneNo = dialogEnterPhoneNumber.findViewById(R.id.phone_nos_ntc);


        closebtn.setOnClickListener(view1 -> dialogEnterPhoneNumber.dismiss());

        btnSendOtp.setOnClickListener(v -> {
            String number = etPhoneNo.getText().toString();

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etPhoneNo.getWindowToken(), 0);

            if (validateEditText(etPhoneNo)) {
                progressBar.setVisibility(View.GONE);
                dialogEnterPhoneNumber.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                etPhoneNo.setError("Please enter your phone number.");
            } else if (number.length() < 10) {
                progressBar.setVisibility(View.GONE);
                dialogEnterPhoneNumber.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                etPhoneNo.setError("Phone number must be of 10 digit.");

            } else {
                Timber.d("show Dialog now");
                progressBar.setVisibility(View.VISIBLE);
                dialogEnterPhoneNumber.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                String enteredPhoneNo = etPhoneNo.getText().toString();

                phoneNumberConfirmListener.onPhoneNumberConfirm(view, enteredPhoneNo, progressBar, dialogEnterPhoneNumber);

            }


        });

    }

    /**
     * The same phone form as showPhoneNumberDialog, but a valid number goes to
     * phoneNumberToGenerateOtpConfirmListener.
     */
    public void showPhoneNumberToGenerateOtpDialog(final Context context) {
        dialogEnterPhoneNumber = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        LayoutInflater inflater = dialogEnterPhoneNumber.getLayoutInflater();
        final View view = inflater.inflate(R.layout.ntc_one_tab_login, null);
        dialogEnterPhoneNumber.setContentView(view);
        dialogEnterPhoneNumber.show();
        dialogEnterPhoneNumber.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        final Button btnSendOtp = dialogEnterPhoneNumber.findViewById(R.id.login_dbtn_send_code);
        ImageView closebtn = dialogEnterPhoneNumber.findViewById(R.id.cross_ntc);
        btnSendOtp.setText("Submit");

        final ProgressBar progressBar = dialogEnterPhoneNumber.findViewById(R.id.progress_ntc_number);
        final PrefixEditText etPhoneNo = dialogEnterPhoneNumber.findViewById(R.id.phone_nos_ntc);


        closebtn.setOnClickListener(view1 -> dialogEnterPhoneNumber.dismiss());

        btnSendOtp.setOnClickListener(v -> {
            String number = etPhoneNo.getText().toString();

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etPhoneNo.getWindowToken(), 0);

            if (validateEditText(etPhoneNo)) {
                progressBar.setVisibility(View.GONE);
                dialogEnterPhoneNumber.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                etPhoneNo.setError("Please enter your phone number.");
            } else if (number.length() < 10) {
                progressBar.setVisibility(View.GONE);
                dialogEnterPhoneNumber.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                etPhoneNo.setError("Phone number must be of 10 digit.");

            } else {
                Timber.d("show Dialog now");
                progressBar.setVisibility(View.VISIBLE);
                dialogEnterPhoneNumber.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                String enteredPhoneNo = etPhoneNo.getText().toString();

                phoneNumberToGenerateOtpConfirmListener.onPhoneNumberToGenerateOtpConfirm(view, enteredPhoneNo, progressBar, dialogEnterPhoneNumber);

            }


        });

    }


    //NTC
    //callbacks for the phone number and OTP dialogs
    public interface PhoneNumberConfirmListener {
        /**
         * Receives the number with the dialog still locked. It is called from the phone form and
         * from the ntc_login resend, where the dialog is the code form.
         */
        void onPhoneNumberConfirm(View view, String enteredPhoneNo, ProgressBar progressBar, Dialog dialogVerifyNumber);
    }

    public interface PhoneNumberToGenerateOtpConfirmListener {
        /**
         * Called from showPhoneNumberToGenerateOtpDialog and from the ntc_password_forgot resend.
         */
        void onPhoneNumberToGenerateOtpConfirm(View view, String enteredPhoneNo, ProgressBar progressBar, Dialog dialogVerifyNumber);
    }

    public interface PhoneNumberToGenerateOtpToPurchaseConfirmListener {
        /**
         * Called only by the resend link, for types that match no other branch.
         */
        void onPhoneNumberToGenerateOtpToPurchaseConfirm(View view, String enteredPhoneNo, ProgressBar progressBar, Dialog dialogVerifyNumber);
    }

    public interface OtpConfirmListener {
        /**
         * ntc_otp_type is the type string that was given to showOtpDialog.
         */
        void onOtpConfirm(View view, NtcOTP ntcOTP, ProgressBar progressBar, Dialog dialogVerifyNumber, String ntc_otp_type);
    }



    // normal
    public interface EmailToGenerateOtpConfirmListener {
        /**
         * Called from the email form, or from the normal_password_forgot resend with the code form
         * as the dialog.
         */
        void onEmailToGenerateOtpConfirm(View view, String enteredEmail, ProgressBar progressBar, Dialog dialogEnterEmail);
    }

    public interface EmailVerifyToGenerateOtpConfirmListener {
        /**
         * Called only from the normal_email_verify resend; the dialog passed is the code form.
         */
        void onEmailVerifyToGenerateOtpConfirm(View view, String enteredEmail, ProgressBar progressBar, Dialog dialogEnterEmail);
    }


    public interface OtpEmailConfirmListener {
        /**
         * normalOTP holds the email and the six joined digits from the normal_password_forgot code
         * form.
         */
        void onOtpEmailConfirm(View view, NormalOTP normalOTP, ProgressBar progressBar, Dialog dialogVerifyNumber);
    }


    public interface OtpEmailVerifyConfirmListener {
        /**
         * Same payload as OtpEmailConfirmListener, but for the normal_email_verify code form.
         */
        void onOtpEmailVerifyConfirm(View view, NormalOTP normalOTP, ProgressBar progressBar, Dialog dialogVerifyNumber);
    }
}
