/*
 * Handles the save button of the rename playlist dialog. It rejects an empty name, and it rejects
 * a name that matches an existing playlist in any letter case. Otherwise it dismisses the dialog,
 * renames the playlist through RenamePlaylistTransaction on the activity's Realm and refreshes the
 * playlist screen's adapter. All the state it reads (activity, dialog, text field, results and
 * playlist) comes from the RenamePlaylistShowListener passed in.
 */
package com.vellania.geet.audio;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.vellania.geet.audio.playlistfragment.UserPlaylistFragment;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import io.realm.Sort;

/**
 * Installed on the positive button after the dialog is shown. Empty or duplicate names therefore
 * keep the dialog open instead of auto-dismissing it.
 */
class RenamePlaylistSaveListener implements View.OnClickListener {
    /**
     * Shared state of the open dialog. This listener only reads it and owns none of it.
     */
    final RenamePlaylistShowListener rename;

    RenamePlaylistSaveListener(RenamePlaylistShowListener rename) {
        this.rename = rename;
    }

    public void onClick(View v) {
        // An empty field skips all the work below and only shows the empty-name toast at the end.
        if (!TextUtils.isEmpty(this.rename.text.getText())) {
            ((InputMethodManager) this.rename.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.rename.text.getWindowToken(), 0);
            boolean similar = false;
            // Case-insensitive duplicate check against every playlist in the results. A match in
            // any letter case rejects the name.
            for (int i = 0; i < this.rename.results.size(); i++) {
                if (((UserSavedPlaylistList) this.rename.results.get(i)).getName().equalsIgnoreCase(this.rename.text.getText().toString())) {
                    // The loop keeps running after a match, which is harmless because the flag
                    // only needs to be set once.
                    similar = true;
                }
            }
            if (similar) {
                Toast.makeText(this.rename.activity, "Playlist already exists.", Toast.LENGTH_SHORT).show();
                // Returning here leaves the dialog open, so the user can type another name.
                return;
            }
            this.rename.dialog.dismiss();
            // executeTransaction runs the rename synchronously, so the query on the next line
            // already sees the new name.
            this.rename.activity.realm.executeTransaction(new RenamePlaylistTransaction(this));
            // Requery after commit so the list shows the new name, sorted newest date first.
            UserPlaylistFragment.adapter.notify(this.rename.activity.realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll());
            Toast.makeText(this.rename.activity, "Playlist edited successfully.", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.rename.activity, "Playlist Name is empty.", Toast.LENGTH_SHORT).show();
    }
}
