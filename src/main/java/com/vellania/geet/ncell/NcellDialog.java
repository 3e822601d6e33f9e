/*
 * Runs a two-step phone login in full-screen dialogs: first a dialog for the number, then a dialog
 * with six boxes for the code. Neither step calls the network itself; each passes its data, along
 * with the progress bar, dialog and controls it has disabled, to a listener set on this object.
 * The code dialog starts the SMS Retriever and registers an OTPListener with the hosting
 * LoginNcellActivity so the boxes can be filled in automatically. It also chains the boxes with
 * MTextWatcher, so focus moves forward on input and back on delete. Resend goes back through the
 * phone-number listener.
 */
package com.vellania.geet.ncell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.vellania.geet.R;
import com.vellania.geet.entity.ncell.NcellOTP;
import com.vellania.geet.entity.ncell.NcellPhoneNumber;
import com.vellania.geet.login.LoginNcellActivity;
import com.vellania.geet.utils.PrefixEditText;
import com.vellania.geet.utils.Utils;

import java.util.ArrayList;

import timber.log.Timber;

public class NcellDialog {

    /**
     * The phone-number and OTP listeners are called from click handlers without null checks, so
     * each must be set through its setter before its button is pressed.
     */
    private NcellPhoneNumberConfirmListener phoneNumberConfirmListener;
    private NcellPhoneNumberResendConfirmListener ncellPhoneNumberResendConfirmListner;
    private NcellOtpConfirmListener otpConfirmListener;
    public EditText etOne;
    private EditText etTwo,etThree,etFour,etFifth,etSixth;
    /**
     * Both dialogs are kept as fields so the anonymous click handlers can dismiss them or block
     * touches; each show call replaces the earlier reference.
     */
    private Dialog dialogVerifyNumber;
    private Dialog dialogEnterPhoneNumber;

    public void setOnNcellPhoneNumberResendConfirmListner(NcellPhoneNumberResendConfirmListener ncellPhoneNumberResendConfirmListner) {
        this.ncellPhoneNumberResendConfirmListner = ncellPhoneNumberResendConfirmListner;
    }

    public void setOnOtpConfirmListner(NcellOtpConfirmListener otpConfirmListener) {
        this.otpConfirmListener = otpConfirmListener;
    }

    public void setOnPhoneNumberConfirmListener(NcellPhoneNumberConfirmListener phoneNumberConfirmListener){
        this.phoneNumberConfirmListener = phoneNumberConfirmListener;
    }

    /**
     * Validation runs only when send is clicked, so the dialog stays open until the cross button
     * or the listener dismisses it.
     */
    public void showPhoneNumberDialog(final Activity activity){

        dialogEnterPhoneNumber = new Dialog(activity,R.style.AppTheme_NoActionBar);
        LayoutInflater inflater = dialogEnterPhoneNumber.getLayoutInflater();
        final View view = inflater.inflate(R.layout.ncell_one_tab_login,null);
        dialogEnterPhoneNumber.setContentView(view);
        dialogEnterPhoneNumber.show();
        final Button sendButton = dialogEnterPhoneNumber.findViewById(R.id.send_button);
        ImageView crossButton = dialogEnterPhoneNumber.findViewById(R.id.cross_ncell);
        final ProgressBar progressNcell = dialogEnterPhoneNumber.findViewById(R.id.progress_ncell);
        final PrefixEditText ncellNumber = dialogEnterPhoneNumber.findViewById(R.id.ncell_number);

        crossButton.setOnClickListener(new View.OnClickListener() { @Override
                                                                    public void onClick(View view) {
            dialogEnterPhoneNumber.dismiss();
        } });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = ncellNumber.getText().toString();
                // The keyboard is hidden on every send press, whether or not the number passes
                // validation.
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(ncellNumber.getWindowToken(), 0);

                if (validateEditText(ncellNumber)) {
                    progressNcell.setVisibility(View.GONE);
                    ncellNumber.setError("Please enter your phone number.");
                } else if (phoneNumber.length() < 10) {
                    progressNcell.setVisibility(View.GONE);
                    ncellNumber.setError("Phone number must be of 10 digit.");
                } else {
                    Timber.d("show Dialog now");
                    // The send button and field are disabled and the progress bar is shown; they
                    // are then handed to the listener, which is the only code that can re-enable
                    // or hide them.
                    sendButton.setEnabled(false);
                    ncellNumber.setEnabled(false);
                    progressNcell.setVisibility(View.VISIBLE);
                    NcellPhoneNumber ncellPhoneNumber1 = new NcellPhoneNumber();
                    ncellPhoneNumber1.setPhone(ncellNumber.getText().toString());
                    phoneNumberConfirmListener.onPhoneNumberConfirm(ncellPhoneNumber1, progressNcell, dialogEnterPhoneNumber, sendButton, ncellNumber);
                }
            }
        });
    }

    /**
     * progressResendBar belongs to the caller and is used only when the user asks for a resend.
     */
    public void showOtpDialog(final Activity activity, final String phoneNumber, final ProgressBar progressResendBar){
        // The SMS Retriever is started once per call, before the dialog is built.
        startSmsRetriever(activity);
        dialogVerifyNumber = new Dialog(activity,R.style.AppTheme_NoActionBar);
        LayoutInflater inflater = dialogVerifyNumber.getLayoutInflater();
        View view = inflater.inflate(R.layout.ncell_login_verify,null);
        dialogVerifyNumber.setContentView(view);
        dialogVerifyNumber.show();
        TextView phoneNoStatic = dialogVerifyNumber.findViewById(R.id.phone_no_static);
        final EditText editTextOne = dialogVerifyNumber.findViewById(R.id.edit_text_one);
        final EditText editTextTwo = dialogVerifyNumber.findViewById(R.id.edit_text_two);
        final EditText editTextThree = dialogVerifyNumber.findViewById(R.id.edit_text_three);
        final EditText editTextFour = dialogVerifyNumber.findViewById(R.id.edit_text_fourth);
        final EditText editTextFive = dialogVerifyNumber.findViewById(R.id.edit_text_fifth);
        final EditText editTextSix = dialogVerifyNumber.findViewById(R.id.edit_text_sixth);
        TextView resendOtp = dialogVerifyNumber.findViewById(R.id.resend_otp);
        TextView sendOtp = dialogVerifyNumber.findViewById(R.id.send_Otp);
        TextView notPhone = dialogVerifyNumber.findViewById(R.id.not_phone);
        Button verifyButton = dialogVerifyNumber.findViewById(R.id.login_dbtn_verify_code);
        ImageView verifyCancel = dialogVerifyNumber.findViewById(R.id.verify_cancel);
        final ProgressBar verifyProgressBar =dialogVerifyNumber.findViewById(R.id.progress_ncell_verify);

        verifyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogVerifyNumber.dismiss();
            }
        });

        // If the snackbar fails, the exception is printed and ignored, so the rest of the dialog
        // still gets set up.
        try {
            Utils.getSnackbar(activity, editTextFive, "Code sent successfully.").show();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The order of this list is the order focus moves in, and it sets each box's index in
        // MTextWatcher.
        final ArrayList<EditText> editTextArrayList = new ArrayList<>();
        editTextArrayList.add(editTextOne);
        editTextArrayList.add(editTextTwo);
        editTextArrayList.add(editTextThree);
        editTextArrayList.add(editTextFour);
        editTextArrayList.add(editTextFive);
        editTextArrayList.add(editTextSix);

        editTextFocousNextEditText(editTextArrayList);
        phoneNoStatic.setText("+977 "+phoneNumber);

        // Fills one box per character: "482913" puts 4 in the first box and 3 in the sixth.
        // Characters past the sixth are ignored, and a shorter message leaves the later boxes
        // untouched. Each setText also fires that box's MTextWatcher, which moves focus along.
        LoginNcellActivity.OTPListener otpListener = new LoginNcellActivity.OTPListener() {
            @Override
            public void otpReceived(String messageTxt) {
                Timber.e("otp received");
                for (int i = 0; i < messageTxt.length(); i++) {

                    if (i == 0) {
                        editTextOne.setText(String.valueOf(messageTxt.charAt(i)));
                    }
                    if (i == 1) {
                        editTextTwo.setText(String.valueOf(messageTxt.charAt(i)));
                    }
                    if (i == 2) {
                        editTextThree.setText(String.valueOf(messageTxt.charAt(i)));
                    }
                    if (i == 3) {
                        editTextFour.setText(String.valueOf(messageTxt.charAt(i)));
                    }
                    if (i == 4) {
                        editTextFive.setText(String.valueOf(messageTxt.charAt(i)));
                    }
                    if (i == 5) {
                        editTextSix.setText(String.valueOf(messageTxt.charAt(i)));
                    }
                }
            }
        };
        ((LoginNcellActivity) activity).sendOtpToOtpDialog(otpListener);

        verifyButton.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {
            // The progress bar is shown before validation and hidden again on either failure
            // branch.
            verifyProgressBar.setVisibility(View.VISIBLE);
            // Every box must be non-empty; the error is always put on the sixth box, whichever box
            // is blank.
            if(!validateEditText(editTextOne) && !validateEditText(editTextTwo) && !validateEditText(editTextThree) && !validateEditText(editTextFour) && !validateEditText(editTextFive) && !validateEditText(editTextSix)) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editTextSix.getWindowToken(), 0);
                verifyProgressBar.setVisibility(View.VISIBLE);
                if(!validateEditText(editTextOne) && !validateEditText(editTextTwo) && !validateEditText(editTextThree) && !validateEditText(editTextFour) && !validateEditText(editTextFive) && !validateEditText(editTextSix)){
                    NcellOTP verifyNcellOtp = new NcellOTP();
                    // The boxes are joined in order, so 4, 8, 2, 9, 1, 3 gives "482913".
                    String code = editTextOne.getText().toString()+editTextTwo.getText().toString()+editTextThree.getText().toString()+editTextFour.getText().toString()+editTextFive.getText().toString()+editTextSix.getText().toString();
                    String model = "" + Build.MODEL;
                    String osVersion = "" + Build.VERSION.RELEASE;
                    verifyNcellOtp.setPhone(phoneNumber);
                    verifyNcellOtp.setCode(code);
                    // The handler receives the still-visible progress bar and this dialog, so
                    // hiding and dismissing them falls to it.
                    otpConfirmListener.onOtpConfirm(verifyNcellOtp, verifyProgressBar, dialogVerifyNumber);
                }else{
                    editTextSix.setError("Please enter your OTP");
                    verifyProgressBar.setVisibility(View.GONE);
                }
            }else {
                editTextSix.setError("Please enter your OTP");
                verifyProgressBar.setVisibility(View.GONE);
            }
            }
        });

        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyProgressBar.setVisibility(View.VISIBLE);
                // Touches on the dialog are blocked while the new code is requested; the listener
                // clears the flag.
                dialogVerifyNumber.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                NcellPhoneNumber ncellPhoneNumber1 = new NcellPhoneNumber();
                ncellPhoneNumber1.setPhone(phoneNumber);
                // Resend reuses the phone-number listener with this OTP dialog and null button and
                // field, so that listener must handle nulls and clear the touch block on the
                // dialog. Progress goes to the caller's resend bar, not the verify bar.
                phoneNumberConfirmListener.onPhoneNumberConfirm(ncellPhoneNumber1,progressResendBar,dialogVerifyNumber,null,null);
            }
        });
    }

    /**
     * Returns true when the field is empty, so callers negate it to mean filled in; whitespace
     * counts as content.
     */
    private boolean validateEditText(EditText editText) {
        if (editText.getText().toString().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Starts Play services' SMS Retriever listening for an incoming message; neither the success
     * nor the failure callback changes any state.
     */
    private void startSmsRetriever(Activity activity) {
        SmsRetrieverClient client = SmsRetriever.getClient(activity);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    /**
     * Gives each box a watcher that holds its position; indexOf returns the first match, so every
     * box in the list must be a distinct view.
     */
    private void editTextFocousNextEditText(ArrayList<EditText> editTextLinkedList){

        for (EditText editText1: editTextLinkedList){
            editText1.addTextChangedListener(new MTextWatcher(editTextLinkedList.indexOf(editText1),editTextLinkedList));
        }
    }

    /**
     * Moves focus forward when a box receives a character, and backward when delete is pressed in
     * an empty box, using the box's index in the shared list.
     */
    public static class MTextWatcher implements TextWatcher
    {
        int index;
        ArrayList<EditText> editTexts;

        public MTextWatcher(int i,ArrayList<EditText> editTexts1) {
            this.index= i;
            this.editTexts = editTexts1;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            Timber.d("start:before:count%s,%s,%s",start,before,count);
            // The last box (index 5 of six) has no next box, so it never moves focus forward; a
            // character typed in index 2 focuses index 3.
            if(editTexts.size()-1>index){
                if(editTexts.get(index).length()==1){
                    editTexts.get(index+1).requestFocus();
                }
            }

            // The key listener is installed on every text change and replaces the earlier one, so
            // a box gets delete handling only after its text has changed at least once.
            editTexts.get(index).setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            // Backspace in an empty box at index 3 focuses index 2 and clears it,
                            // while index 0 has no previous box. For a truly empty box the length
                            // is 0, so the length test passes for any index above 0.
                            if(editTexts.get(index).getText().toString().trim().equalsIgnoreCase("")){
                                if(index!=0&& editTexts.get(index).length()< index +1)
                                {
                                    editTexts.get(index-1).requestFocus();

                                    // Clearing the previous box also fires its watcher, which does
                                    // not advance because that box's length is now 0.
                                    editTexts.get(index-1).setText("");
                                }

                            }
                        }
                    }

                    // Returning false lets the delete key keep its normal effect.
                    return false;
                }
            });
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Called for both the first send and resends. On resend, the dialog is the OTP dialog and the
     * button and field are null.
     */
    public interface NcellPhoneNumberConfirmListener {
        void onPhoneNumberConfirm(NcellPhoneNumber ncellPhoneNumber, ProgressBar progressBar, Dialog enterPhoneNumberDialog, Button sendTextButton, PrefixEditText numberEditText);
    }

    /**
     * Receives the six-character code and the phone number, with the verify progress bar already
     * visible.
     */
    public interface NcellOtpConfirmListener {
        void onOtpConfirm(NcellOTP ncellOtp, ProgressBar progressBar, Dialog verifyCodeDialog);
    }

    public interface NcellPhoneNumberResendConfirmListener{
        void onNcellPhoneNumberResendConfirm(String phoneNumber,int channel,String manufacturer,String os,String mno);
    }
}
