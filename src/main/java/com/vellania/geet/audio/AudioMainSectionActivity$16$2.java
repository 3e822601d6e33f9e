package com.vellania.geet.audio;

import android.content.DialogInterface;

/**
 * Negative button of the delete confirmation. It only closes the dialog and deletes nothing.
 */
class AudioMainSectionActivity$16$2 implements DialogInterface.OnClickListener {
    AudioMainSectionActivity$16 this$1;

    AudioMainSectionActivity$16$2(AudioMainSectionActivity$16 this$1) {
        this.this$1 = this$1;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.this$1.this$0.alertDialog.dismiss();
    }
}
