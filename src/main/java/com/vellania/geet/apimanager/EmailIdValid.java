/*
 * Validates an email field as the user types. After every edit it checks the text against
 * Android's EMAIL_ADDRESS pattern. On a match it stores the text in the static valid_email;
 * otherwise it sets an error on the field and clears valid_email to null.
 */
package com.vellania.geet.apimanager;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.EditText;

public class EmailIdValid {
    /**
     * Shared by every field passed to initilizeUI, so the last edited field decides its value.
     */
    public static String valid_email;

    public static void initilizeUI(final EditText edittext_email) {

        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                validateField(edittext_email);
            }

            void validateField(EditText editText) {
                if (!isValidEmail(editText.getText().toString())) {
                    editText.setError("Invalid Email Address");
                    valid_email = null;
                } else {
                    valid_email = editText.getText().toString();
                }
            }

            boolean isValidEmail(CharSequence target) {
                return Patterns.EMAIL_ADDRESS.matcher(target).matches();
            }
        };

        // Validation runs only after an edit, so text already in the field is not checked until it
        // changes.
        edittext_email.addTextChangedListener(fieldValidatorTextWatcher);

    }
}
