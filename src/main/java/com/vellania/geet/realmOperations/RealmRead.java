/*
 * Runs the read-side Realm queries for the data RealmCreateOrUpdate writes. Every method queries
 * the Realm passed in, and the RealmResults returned are live views that are only usable while
 * that Realm stays open.
 */
package com.vellania.geet.realmOperations;

import com.vellania.geet.audio.search.RecentSearchData;
import com.vellania.geet.entity.LastUpdated;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.log.LogData;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class RealmRead {

    /**
     * Returns every user row with loggedin true. addUserDataInfo keeps at most one user row, so in
     * practice this holds zero or one result.
     */
    public static RealmResults<UserData> isLoggedIn(Realm realm){
        return realm.where(UserData.class)
                .equalTo("loggedin",true)
                .findAll();

    }

    public static UserData findUser(Realm realm){
        // Realm's findFirst returns null when no user is stored, so callers must handle null.
        UserData userData = realm.where(UserData.class).findFirst();
        return userData;
    }

    public static RealmResults<LogData> findLogData(Realm realm){
        RealmResults<LogData> logData = realm.where(LogData.class)
                .findAll();
        return logData;
    }

    public static LastUpdated getLastUpdated(Realm realm){
        RealmResults<LastUpdated> lastUpdatedRealmResults = realm.where(LastUpdated.class).findAll();
        // last() throws on an empty result, hence the size check.
        if(lastUpdatedRealmResults.size()!=0){
            return lastUpdatedRealmResults.last();
        }
        // Only reached when the table is empty, so findFirst gives null here.
        return realm.where(LastUpdated.class).findFirst();
    }

    public static RealmResults<RecentSearchData> getRecentSearchQuery(Realm realm){
        RealmResults<RecentSearchData> recentSearchData = realm
                .where(RecentSearchData.class)
                .sort("date", Sort.DESCENDING)
                .findAll();
        return recentSearchData;
    }
}
