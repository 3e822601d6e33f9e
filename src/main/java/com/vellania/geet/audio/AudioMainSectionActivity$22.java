package com.vellania.geet.audio;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import io.realm.RealmResults;

class AudioMainSectionActivity$22 implements DialogInterface.OnShowListener {
    final AudioMainSectionActivity this$0;
    final AlertDialog val$dialog;
    final UserSavedPlaylistList val$list;
    final RealmResults val$results;
    final EditText val$text;

    AudioMainSectionActivity$22(AudioMainSectionActivity this$0, AlertDialog alertDialog, EditText editText, RealmResults realmResults, UserSavedPlaylistList userSavedPlaylistList) {
        this.this$0 = this$0;
        this.val$dialog = alertDialog;
        this.val$text = editText;
        this.val$results = realmResults;
        this.val$list = userSavedPlaylistList;
    }

    /**
     * -1 is DialogInterface.BUTTON_POSITIVE. getButton returns null before the dialog is shown, so
     * the listener is replaced here, which also removes AlertDialog's automatic dismiss.
     */
    public void onShow(DialogInterface dialog) {
        this.val$dialog.getButton(-1).setOnClickListener(new AudioMainSectionActivity$22$1(this));
    }
}
