/*
 * Realm write that copies the dialog's typed text into the playlist's name and saves the playlist,
 * reaching both through the save listener's rename state.
 */
package com.vellania.geet.audio;

import io.realm.Realm;

class RenamePlaylistTransaction implements Realm.Transaction {
    final RenamePlaylistSaveListener save;

    RenamePlaylistTransaction(RenamePlaylistSaveListener save) {
        this.save = save;
    }

    /**
     * Renames the playlist to the typed text and writes it back. It must run inside a write
     * transaction.
     */
    public void execute(Realm realm) {
        this.save.rename.list.setName(this.save.rename.text.getText().toString());
        realm.insertOrUpdate(this.save.rename.list);
    }
}
