/*
 * Realm-persisted album record keyed by id, holding a logo, a title, a long date and a RealmList
 * of DownloadRealmData entries.
 */
package com.vellania.geet.audio.entity.downloaddata;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AlbumDownloadRealmData extends RealmObject {

    /**
     * As the primary key, id tells album records apart, so each id matches at most one stored row.
     */
    @PrimaryKey
    private String id;

    private long date;
    /**
     * The RealmList links each album to its DownloadRealmData rows, so those rows are reached
     * through the album rather than copied into it.
     */
    private RealmList<DownloadRealmData> itemList;
    private String logo;
    private String title;

    /**
     * Realm requires the public no-argument constructor.
     */
    public AlbumDownloadRealmData() {
    }

    public long getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public RealmList<DownloadRealmData> getItemList() {
        return itemList;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemList(RealmList<DownloadRealmData> itemList) {
        this.itemList = itemList;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
