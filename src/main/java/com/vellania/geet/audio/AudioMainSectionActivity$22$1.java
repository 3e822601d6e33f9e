package com.vellania.geet.audio;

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
class AudioMainSectionActivity$22$1 implements View.OnClickListener {
    final AudioMainSectionActivity$22 this$1;

    AudioMainSectionActivity$22$1(AudioMainSectionActivity$22 this$1) {
        this.this$1 = this$1;
    }

    public void onClick(View v) {
        if (!TextUtils.isEmpty(this.this$1.val$text.getText())) {
            ((InputMethodManager) this.this$1.this$0.getSystemService("input_method")).hideSoftInputFromWindow(this.this$1.val$text.getWindowToken(), 0);
            boolean similar = false;
            // Case-insensitive duplicate check against every playlist in the results. A match in
            // any letter case rejects the name.
            for (int i = 0; i < this.this$1.val$results.size(); i++) {
                if (((UserSavedPlaylistList) this.this$1.val$results.get(i)).getName().equalsIgnoreCase(this.this$1.val$text.getText().toString())) {
                    similar = true;
                }
            }
            if (similar) {
                Toast.makeText(this.this$1.this$0, "Playlist already exists.", 0).show();
                return;
            }
            this.this$1.val$dialog.dismiss();
            this.this$1.this$0.realm.executeTransaction(new AudioMainSectionActivity$22$1$1(this));
            // Requery after commit so the list shows the new name, sorted newest date first.
            UserPlaylistFragment.adapter.notify(this.this$1.this$0.realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll());
            Toast.makeText(this.this$1.this$0, "Playlist edited successfully.", 0).show();
            return;
        }
        Toast.makeText(this.this$1.this$0, "Playlist Name is empty.", 0).show();
    }
}
