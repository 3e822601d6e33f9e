/*
 * Wraps the delete query as a Realm write transaction; the playlist id to match is read from the
 * SeekBarDragListener when execute runs, not when the object is constructed.
 */
package com.vellania.geet.audio;

import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import io.realm.Realm;

/**
 * Removes every saved playlist whose id equals the selected playlist's id. If none match, nothing
 * changes.
 */
class DeletePlaylistTransaction implements Realm.Transaction {
    SeekBarDragListener confirmation;

    DeletePlaylistTransaction(SeekBarDragListener confirmation) {
        this.confirmation = confirmation;
    }

    public void execute(Realm realm) {
        realm.where(UserSavedPlaylistList.class).equalTo("id", this.confirmation.playlistList.getId()).findAll().deleteAllFromRealm();
    }
}
