/*
 * Declares the getter and setter pairs that a Realm proxy for user data must implement, one pair
 * per persisted field. The int, boolean and double fields cannot hold null, while the String and
 * Premium fields can.
 */
package io.realm;

import com.vellania.geet.entity.login.Premium;

@SuppressWarnings("unused")
public interface com_vellania_geet_entity_login_UserDataRealmProxyInterface {
    /**
     * userId and responseCode are primitive ints, so their getters always return a number and
     * never null.
     */
    public int realmGet$userId();
    public void realmSet$userId(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$userEmail();
    public void realmSet$userEmail(String value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public String realmGet$countryName();
    public void realmSet$countryName(String value);
    public String realmGet$telephone();
    public void realmSet$telephone(String value);
    public String realmGet$userType();
    public void realmSet$userType(String value);
    public String realmGet$token();
    public void realmSet$token(String value);
    public String realmGet$avatar();
    public void realmSet$avatar(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public boolean realmGet$isRecurringPurchased();
    public void realmSet$isRecurringPurchased(boolean value);
    /**
     * The premium field refers to a whole Premium model object rather than a plain value; that
     * object's own proxy interface exposes the nullable Boolean flag.
     */
    public Premium realmGet$premium();
    public void realmSet$premium(Premium value);
    public boolean realmGet$hasAudioPackPurchased();
    public void realmSet$hasAudioPackPurchased(boolean value);
    public String realmGet$error();
    public void realmSet$error(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public int realmGet$responseCode();
    public void realmSet$responseCode(int value);
    public String realmGet$firebaseToken();
    public void realmSet$firebaseToken(String value);
    public String realmGet$currencyCode();
    public void realmSet$currencyCode(String value);
    public double realmGet$balance();
    public void realmSet$balance(double value);
    public boolean realmGet$isTrial();
    public void realmSet$isTrial(boolean value);
    public boolean realmGet$loggedin();
    public void realmSet$loggedin(boolean value);
    public int realmGet$notificationCount();
    public void realmSet$notificationCount(int value);
}
