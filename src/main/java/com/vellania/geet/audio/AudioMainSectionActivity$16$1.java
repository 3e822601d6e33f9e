package com.vellania.geet.audio;

import android.content.DialogInterface;
import android.widget.Toast;

import com.vellania.geet.audio.playlistfragment.UserPlaylistFragment;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import io.realm.Realm;
import io.realm.Sort;

/**
 * Positive button of the delete-playlist confirmation. It closes the dialog and the slide-up menu,
 * removes the playlist, then refreshes the user playlist list.
 */
class AudioMainSectionActivity$16$1 implements DialogInterface.OnClickListener {
    AudioMainSectionActivity$16 this$1;

    AudioMainSectionActivity$16$1(AudioMainSectionActivity$16 this$1) {
        this.this$1 = this$1;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.this$1.this$0.alertDialog.dismiss();
        this.this$1.this$0.playlistPopUpSlideUp.hide();
        this.this$1.this$0.slideUpDim.setVisibility(8);
        this.this$1.this$0.realm.executeTransaction(new Realm.Transaction() {
            public void execute(Realm realm) {
                realm.where(UserSavedPlaylistList.class).equalTo("id", AudioMainSectionActivity$16$1.this.this$1.val$playlistList.getId()).findAll().deleteAllFromRealm();
            }
        });
        // The query runs after the transaction commits, so the adapter gets the list without the
        // deleted playlist, newest date first.
        UserPlaylistFragment.adapter.notify(this.this$1.this$0.realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll());
        Toast.makeText(this.this$1.this$0, "Playlist deleted successfully.", 0).show();
    }
}
