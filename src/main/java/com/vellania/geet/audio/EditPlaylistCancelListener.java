/*
 * Holds the rename dialog's state (the activity, the name field, the current playlist list, the
 * dialog and the playlist being edited) and serves as the dialog's cancel button.
 * EditPlaylistSaveListener reads every field through its edit reference, so this object must exist
 * before that listener is built.
 */
package com.vellania.geet.audio;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import java.util.List;

class EditPlaylistCancelListener implements DialogInterface.OnClickListener {
    final AudioMainSectionActivity activity;
    final EditText text;
    /**
     * The list that new names are checked against for duplicates; the playlist actually renamed is
     * playlistList.
     */
    final List<UserSavedPlaylistList> userSavedPlaylist;
    final AlertDialog dialog;
    final UserSavedPlaylistList playlistList;

    EditPlaylistCancelListener(AudioMainSectionActivity activity, EditText editText, List<UserSavedPlaylistList> userSavedPlaylist, AlertDialog alertDialog, UserSavedPlaylistList userSavedPlaylistList) {
        this.activity = activity;
        this.text = editText;
        this.userSavedPlaylist = userSavedPlaylist;
        this.dialog = alertDialog;
        this.playlistList = userSavedPlaylistList;
    }

    /**
     * Dialog button listener that only hides the soft keyboard opened for the name field.
     */
    public void onClick(DialogInterface dialog, int which) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.text.getWindowToken(), 0);
    }
}
