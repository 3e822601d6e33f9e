/*
 * Validates and saves a new playlist name from the rename dialog, using the state held by an
 * EditPlaylistCancelListener. Because it is a View.OnClickListener and not a dialog listener, it
 * closes the dialog itself and does so only when the name passes. On success the name is written
 * in a Realm transaction, and UserPlaylistFragment's shared adapter gets a freshly sorted result.
 */
package com.vellania.geet.audio;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.vellania.geet.audio.playlistfragment.UserPlaylistFragment;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import io.realm.Realm;
import io.realm.Sort;

class EditPlaylistSaveListener implements View.OnClickListener {
    EditPlaylistCancelListener edit;

    EditPlaylistSaveListener(EditPlaylistCancelListener edit) {
        this.edit = edit;
    }

    /**
     * Positive-button handler of the rename dialog. Any failed check shows a toast and leaves the
     * dialog open.
     */
    public void onClick(View v) {
        // TextUtils.isEmpty is true only for null or zero length, so a name made only of spaces
        // passes this check.
        if (!TextUtils.isEmpty(this.edit.text.getText())) {
            ((InputMethodManager) this.edit.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.edit.text.getWindowToken(), 0);
            boolean similar = false;
            // This is a case-insensitive match against every name in the list. "Rock" and "rock"
            // count as the same, so any match rejects the new name.
            for (int i = 0; i < this.edit.userSavedPlaylist.size(); i++) {
                // Example: with saved names Rock and Jazz, typing ROCK sets similar, while typing
                // Blues leaves it false.
                if (this.edit.userSavedPlaylist.get(i).getName().equalsIgnoreCase(this.edit.text.getText().toString())) {
                    similar = true;
                }
            }
            if (similar) {
                Toast.makeText(this.edit.activity, "Playlist already exists.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog closes only after the name is non-empty and unique.
            this.edit.dialog.dismiss();
            this.edit.activity.realm.executeTransaction(new Realm.Transaction() {
                public void execute(Realm realm) {
                    // The name is set inside the transaction because Realm allows managed objects
                    // to change only within a write transaction.
                    EditPlaylistSaveListener.this.edit.playlistList.setName(EditPlaylistSaveListener.this.edit.text.getText().toString());
                    realm.insertOrUpdate(EditPlaylistSaveListener.this.edit.playlistList);
                }
            });
            // Re-queried after the transaction commits, newest date first; a rename does not touch
            // the date, so the playlist keeps its place.
            UserPlaylistFragment.adapter.notify(this.edit.activity.realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll());
            Toast.makeText(this.edit.activity, "Playlist edited successfully.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when the field is empty, and the dialog stays open.
        Toast.makeText(this.edit.activity, "Playlist Name is empty.", Toast.LENGTH_SHORT).show();
    }
}
