/*
 * Get/set pairs, one for each stored field of a queue entry: its date, its id and its linked Item.
 * They follow the same realmGet$/realmSet$ naming.
 */
package io.realm;

import com.vellania.geet.audio.entity.Item;

/**
 * Accessors for QueueRealmData. date is a long and cannot hold null; id and the Item link can.
 */
@SuppressWarnings("unused")
public interface com_vellania_geet_audio_entity_queuedata_QueueRealmDataRealmProxyInterface {
    public long realmGet$date();
    public void realmSet$date(long value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public Item realmGet$item();
    public void realmSet$item(Item value);
}
