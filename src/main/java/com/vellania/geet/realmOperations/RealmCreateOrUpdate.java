/*
 * Writes the app's local data to Realm. Each static method wraps its write in a synchronous
 * executeTransaction on a Realm the caller passes in, so the caller opens and closes that Realm.
 * Most methods insertOrUpdate one object. addUserDataInfo and addCurrentSongList first delete
 * every row of their class, so afterwards that table holds only the data just passed in.
 */
package com.vellania.geet.realmOperations;

import com.vellania.geet.audio.entity.CurrentSongList;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.PreviouslyPlayedSongs;
import com.vellania.geet.audio.search.RecentSearchData;
import com.vellania.geet.entity.LastUpdated;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.log.LogData;

import io.realm.Realm;

import java.util.List;

public class RealmCreateOrUpdate {

    /**
     * RegisterActivity calls this after a successful registration, then calls redirectAfterLogin,
     * which reads the row back.
     */
    public static void addUserDataInfo(final UserData responseData, Realm realm){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // RealmRead.isLoggedIn selects only rows whose loggedin is true, so setting the
                // flag here is what makes this user count as signed in.
                responseData.setLoggedin(true);
                // Only the user who signed in last is kept, the one RealmRead.findUser reads.
                realm.delete(UserData.class);
                // Runs in the same transaction as the delete, so a reader sees either the old user
                // or the new one, never an empty table.
                realm.insertOrUpdate(responseData);
            }
        });
    }

    public static void addLogData(final LogData logData, Realm realm){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
               realm.insertOrUpdate(logData);
            }
        });
    }

    public static void addLastUpdated(final LastUpdated lastUpdated, Realm realm){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
               realm.insertOrUpdate(lastUpdated);
            }
        });
    }

    public static void addRecentSearchQuery(final RecentSearchData recentSearch, Realm realm){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
               realm.insertOrUpdate(recentSearch);
            }
        });
    }

    public static void addRecentlyPlayedSong(final PreviouslyPlayedSongs user, Realm realm){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
               realm.insertOrUpdate(user);
            }
        });
    }

    /**
     * Replaces the list the players keep playing through; each player's onResume rebuilds the
     * queue and the media list from it.
     */
    public static void addCurrentSongList(final List<Item> songs, Realm realm){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Clearing first means the stored list matches songs exactly, in iteration order.
                // An empty songs list leaves the table empty.
                realm.delete(CurrentSongList.class);
                for (Item song : songs) {
                    // Each Item is wrapped in a new CurrentSongList row, so three songs produce
                    // three rows.
                    CurrentSongList row = new CurrentSongList();
                    row.setSong(song);
                    realm.insertOrUpdate(row);
                }
            }
        });
    }
}
