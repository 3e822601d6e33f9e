/*
 * Holds everything the rename dialog needs and, once the dialog is on screen, wires its positive
 * button to RenamePlaylistSaveListener. The save listener and the transaction reach back into
 * these fields, so they must stay set for as long as the dialog lives.
 */
package com.vellania.geet.audio;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import io.realm.RealmResults;

class RenamePlaylistShowListener implements DialogInterface.OnShowListener {
    final AudioMainSectionActivity activity;
    final AlertDialog dialog;
    final UserSavedPlaylistList list;
    /**
     * Raw RealmResults of playlists used for the duplicate name check. Its items are cast to
     * UserSavedPlaylistList when read.
     */
    final RealmResults results;
    final EditText text;

    RenamePlaylistShowListener(AudioMainSectionActivity activity, AlertDialog alertDialog, EditText editText, RealmResults realmResults, UserSavedPlaylistList userSavedPlaylistList) {
        this.activity = activity;
        this.dialog = alertDialog;
        this.text = editText;
        this.results = realmResults;
        this.list = userSavedPlaylistList;
    }

    /**
     * getButton returns null before the dialog is shown, so the listener is replaced here, which
     * also removes AlertDialog's automatic dismiss.
     */
    public void onShow(DialogInterface dialog) {
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new RenamePlaylistSaveListener(this));
    }
}
