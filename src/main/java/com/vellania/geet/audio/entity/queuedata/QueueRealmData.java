/*
 * Defines a Realm-stored queue entry holding an id, an Item and a long date. Public getters and
 * setters call the realmGet$/realmSet$ accessors, so a Realm proxy subclass can override them and
 * route values to the database. An unmanaged instance reads and writes its own fields.
 */
package com.vellania.geet.audio.entity.queuedata;

import com.vellania.geet.audio.entity.Item;

import io.realm.RealmObject;
import io.realm.com_vellania_geet_audio_entity_queuedata_QueueRealmDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class QueueRealmData extends RealmObject
        implements com_vellania_geet_audio_entity_queuedata_QueueRealmDataRealmProxyInterface {
    /**
     * Stores the date as a long, kept by whoever calls setDate; this class applies no unit or
     * range.
     */
    private long date;
    private String id;
    private Item item;

    public QueueRealmData() {
        // Only Realm proxy subclasses get their object context injected; instances made with plain
        // new skip this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getDate() {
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
