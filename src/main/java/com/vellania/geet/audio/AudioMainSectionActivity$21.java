package com.vellania.geet.audio;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import java.util.List;

class AudioMainSectionActivity$21 implements DialogInterface.OnClickListener {
    final AudioMainSectionActivity this$0;
    final EditText val$text;
    final List<UserSavedPlaylistList> val$userSavedPlaylist;
    final AlertDialog val$dialog;
    final UserSavedPlaylistList val$playlistList;

    AudioMainSectionActivity$21(AudioMainSectionActivity this$0, EditText editText, List<UserSavedPlaylistList> userSavedPlaylist, AlertDialog alertDialog, UserSavedPlaylistList userSavedPlaylistList) {
        this.this$0 = this$0;
        this.val$text = editText;
        this.val$userSavedPlaylist = userSavedPlaylist;
        this.val$dialog = alertDialog;
        this.val$playlistList = userSavedPlaylistList;
    }

    /**
     * Dialog button listener that only hides the soft keyboard opened for the name field.
     */
    public void onClick(DialogInterface dialog, int which) {
        ((InputMethodManager) this.this$0.getSystemService("input_method")).hideSoftInputFromWindow(this.val$text.getWindowToken(), 0);
    }
}
