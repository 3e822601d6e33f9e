package com.vellania.geet.audio;

import io.realm.Realm;

class AudioMainSectionActivity$22$1$1 implements Realm.Transaction {
    final AudioMainSectionActivity$22$1 this$2;

    AudioMainSectionActivity$22$1$1(AudioMainSectionActivity$22$1 this$2) {
        this.this$2 = this$2;
    }

    /**
     * Renames the playlist to the typed text and writes it back. It must run inside a write
     * transaction.
     */
    public void execute(Realm realm) {
        this.this$2.this$1.val$list.setName(this.this$2.this$1.val$text.getText().toString());
        realm.insertOrUpdate(this.this$2.this$1.val$list);
    }
}
