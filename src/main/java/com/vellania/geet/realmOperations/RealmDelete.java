/*
 * Runs one synchronous write transaction that deletes every object of every model in the given
 * Realm. executeTransaction cancels the transaction and rethrows if deleteAll fails.
 */
package com.vellania.geet.realmOperations;

import io.realm.Realm;

/**
 * Wipes the local database, used when a different user logs in so nothing of the previous
 * user's favourites, queue, downloads or playlists carries over.
 */
public class RealmDelete {

    public static void deleteAllSchemas(Realm realm){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.deleteAll();
            }
        });
    }
}
