/*
 * Accessor pair the proxy implements for the nullable Boolean premium field.
 */
package io.realm;

@SuppressWarnings("unused")
public interface com_vellania_geet_entity_login_PremiumRealmProxyInterface {
    public Boolean realmGet$premium();
    public void realmSet$premium(Boolean value);
}
