/*
 * Runs the Yes branch of the delete confirmation: the UI is closed first, then the playlist row is
 * deleted in a blocking Realm transaction, and the static adapter of UserPlaylistFragment is
 * handed fresh results. The activity with its dialog, slide-up panel, dim view and Realm instance,
 * plus the selected playlist, all come from the SeekBarDragListener given at construction.
 */
package com.vellania.geet.audio;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.vellania.geet.audio.playlistfragment.UserPlaylistFragment;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import io.realm.Realm;
import io.realm.Sort;

/**
 * Positive button of the delete-playlist confirmation. It closes the dialog and the slide-up menu,
 * removes the playlist, then refreshes the user playlist list.
 */
class DeletePlaylistYesListener implements DialogInterface.OnClickListener {
    SeekBarDragListener confirmation;

    DeletePlaylistYesListener(SeekBarDragListener confirmation) {
        this.confirmation = confirmation;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.confirmation.activity.alertDialog.dismiss();
        this.confirmation.activity.playlistPopUpSlideUp.hide();
        this.confirmation.activity.slideUpDim.setVisibility(View.GONE);
        this.confirmation.activity.realm.executeTransaction(new Realm.Transaction() {
            public void execute(Realm realm) {
                // The id is read when the transaction runs; if no saved playlist has it, the
                // delete removes nothing and the refresh below still runs.
                realm.where(UserSavedPlaylistList.class).equalTo("id", DeletePlaylistYesListener.this.confirmation.playlistList.getId()).findAll().deleteAllFromRealm();
            }
        });
        // The query runs after the transaction commits, so the adapter gets the list without the
        // deleted playlist, newest date first.
        UserPlaylistFragment.adapter.notify(this.confirmation.activity.realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll());
        Toast.makeText(this.confirmation.activity, "Playlist deleted successfully.", Toast.LENGTH_SHORT).show();
    }
}
