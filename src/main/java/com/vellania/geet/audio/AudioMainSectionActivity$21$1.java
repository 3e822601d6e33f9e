package com.vellania.geet.audio;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.vellania.geet.audio.playlistfragment.UserPlaylistFragment;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import io.realm.Realm;
import io.realm.Sort;

class AudioMainSectionActivity$21$1 implements View.OnClickListener {
    AudioMainSectionActivity$21 this$1;

    AudioMainSectionActivity$21$1(AudioMainSectionActivity$21 this$1) {
        this.this$1 = this$1;
    }

    /**
     * Positive-button handler of the rename dialog. Any failed check shows a toast and leaves the
     * dialog open.
     */
    public void onClick(View v) {
        if (!TextUtils.isEmpty(this.this$1.val$text.getText())) {
            ((InputMethodManager) this.this$1.this$0.getSystemService("input_method")).hideSoftInputFromWindow(this.this$1.val$text.getWindowToken(), 0);
            boolean similar = false;
            // This is a case-insensitive match against every name in the list. "Rock" and "rock"
            // count as the same, so any match rejects the new name.
            for (int i = 0; i < this.this$1.val$userSavedPlaylist.size(); i++) {
                if (((UserSavedPlaylistList) this.this$1.val$userSavedPlaylist.get(i)).getName().equalsIgnoreCase(this.this$1.val$text.getText().toString())) {
                    similar = true;
                }
            }
            if (similar) {
                Toast.makeText(this.this$1.this$0, "Playlist already exists.", 0).show();
                return;
            }
            // The dialog closes only after the name is non-empty and unique.
            this.this$1.val$dialog.dismiss();
            this.this$1.this$0.realm.executeTransaction(new Realm.Transaction() {
                public void execute(Realm realm) {
                    // The name is set inside the transaction because Realm allows managed objects
                    // to change only within a write transaction.
                    AudioMainSectionActivity$21$1.this.this$1.val$playlistList.setName(AudioMainSectionActivity$21$1.this.this$1.val$text.getText().toString());
                    realm.insertOrUpdate(AudioMainSectionActivity$21$1.this.this$1.val$playlistList);
                }
            });
            UserPlaylistFragment.adapter.notify(this.this$1.this$0.realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll());
            Toast.makeText(this.this$1.this$0, "Playlist edited successfully.", 0).show();
            return;
        }
        Toast.makeText(this.this$1.this$0, "Playlist Name is empty.", 0).show();
    }
}
