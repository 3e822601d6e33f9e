/*
 * Stores one recent search in Realm. Because query is the primary key, each distinct query text
 * has at most one row, with a long date value.
 */
package com.vellania.geet.audio.search;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RecentSearchData extends RealmObject {
    /**
     * The primary key makes two rows with the same query text impossible.
     */
    @PrimaryKey
    String query;
    private long date;

    public long getDate() {
        return date;
    }

    public String getQuery() {
        return query;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setQuery(String query) {
        this.query = query;
    }

}
