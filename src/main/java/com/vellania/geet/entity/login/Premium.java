/*
 * Realm model with a single boxed Boolean and no plain getter. Code reads the flag through
 * realmGet$premium, which a managed proxy overrides to read the stored value. A missing key leaves
 * the flag null rather than false.
 */
package com.vellania.geet.entity.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_vellania_geet_entity_login_PremiumRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The user's premium flag, stored as its own Realm object linked from UserData.
 */
public class Premium extends RealmObject
        implements com_vellania_geet_entity_login_PremiumRealmProxyInterface {
    @SerializedName("premium")
    @Expose
    private Boolean premium;

    /**
     * Proxy subclasses run this constructor too, so it attaches their Realm context before
     * anything reads the flag.
     */
    public Premium() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public Boolean realmGet$premium() {
        return premium;
    }

    @Override
    public void realmSet$premium(Boolean value) {
        this.premium = value;
    }
}
