package com.vellania.geet.audio;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class AudioMainSectionActivity$21 implements DialogInterface.OnClickListener {
    final AudioMainSectionActivity this$0;
    final EditText val$text;

    AudioMainSectionActivity$21(AudioMainSectionActivity this$0, EditText editText) {
        this.this$0 = this$0;
        this.val$text = editText;
    }

    /**
     * Dialog button listener that only hides the soft keyboard opened for the name field.
     */
    public void onClick(DialogInterface dialog, int which) {
        ((InputMethodManager) this.this$0.getSystemService("input_method")).hideSoftInputFromWindow(this.val$text.getWindowToken(), 0);
    }
}
