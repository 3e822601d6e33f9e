/*
 * Handles the No button of the delete-playlist dialog by dismissing the dialog held on the
 * activity, which it reaches through the SeekBarDragListener passed in.
 */
package com.vellania.geet.audio;

import android.content.DialogInterface;

/**
 * Negative button of the delete confirmation. It only closes the dialog and deletes nothing.
 */
class DeletePlaylistNoListener implements DialogInterface.OnClickListener {
    SeekBarDragListener confirmation;

    DeletePlaylistNoListener(SeekBarDragListener confirmation) {
        this.confirmation = confirmation;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.confirmation.activity.alertDialog.dismiss();
    }
}
