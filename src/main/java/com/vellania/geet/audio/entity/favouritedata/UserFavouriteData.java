/*
 * Defines a Realm-stored favourite entry holding an id, an Item and a long date. Each public
 * getter and setter goes through a realmGet$/realmSet$ accessor, so a Realm proxy subclass can
 * override those accessors to read and write the database. On a plain unmanaged instance, the
 * accessors only touch the fields.
 */
package com.vellania.geet.audio.entity.favouritedata;

import com.vellania.geet.audio.entity.Item;

import io.realm.RealmObject;
import io.realm.com_vellania_geet_audio_entity_favouritedata_UserFavouriteDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserFavouriteData extends RealmObject
        implements com_vellania_geet_audio_entity_favouritedata_UserFavouriteDataRealmProxyInterface {
    private String id;
    private Item item;
    /**
     * FavouriteFragment sorts queries on this field by the string "date", so renaming it breaks
     * that query.
     */
    private long date;

    public UserFavouriteData() {
        // Only a Realm proxy subclass gets its object context injected; an instance made with
        // plain new skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Returns the date value, read through the accessor so managed objects read from Realm.
     */
    public long getData() {
        return realmGet$date();
    }

    public String getId() {
        return realmGet$id();
    }

    public Item getItem() {
        return realmGet$item();
    }

    @Override
    public long realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Item realmGet$item() {
        return item;
    }

    @Override
    public void realmSet$date(long date) {
        this.date = date;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$item(Item item) {
        this.item = item;
    }

    public void setDate(long date) {
        realmSet$date(date);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setItem(Item item) {
        realmSet$item(item);
    }
}
