package com.vellania.geet.audio;

import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import io.realm.Realm;

/**
 * Removes every saved playlist whose id equals the selected playlist's id. If none match, nothing
 * changes.
 */
class AudioMainSectionActivity$16$3 implements Realm.Transaction {
    AudioMainSectionActivity$16 this$1;

    AudioMainSectionActivity$16$3(AudioMainSectionActivity$16 this$1) {
        this.this$1 = this$1;
    }

    public void execute(Realm realm) {
        realm.where(UserSavedPlaylistList.class).equalTo("id", this.this$1.val$playlistList.getId()).findAll().deleteAllFromRealm();
    }
}
