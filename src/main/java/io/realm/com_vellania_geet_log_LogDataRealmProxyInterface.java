/*
 * Declares the getter and setter pairs that a Realm proxy for log entries must implement. Every
 * field is typed as String, including date, playedTime and playedSuccessfully, so each may be
 * null, and this interface neither parses nor checks any of them.
 */
package io.realm;

@SuppressWarnings("unused")
public interface com_vellania_geet_log_LogDataRealmProxyInterface {
    /**
     * logId is a String like every other field here, and nothing in this interface marks it as a
     * key or makes it unique.
     */
    public String realmGet$logId();
    public void realmSet$logId(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$userEmail();
    public void realmSet$userEmail(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$country();
    public void realmSet$country(String value);
    public String realmGet$platform();
    public void realmSet$platform(String value);
    public String realmGet$date();
    public void realmSet$date(String value);
    public String realmGet$language();
    public void realmSet$language(String value);
    public String realmGet$app();
    public void realmSet$app(String value);
    public String realmGet$genre();
    public void realmSet$genre(String value);
    public String realmGet$mobileVersion();
    public void realmSet$mobileVersion(String value);
    public String realmGet$contentType();
    public void realmSet$contentType(String value);
    public String realmGet$contentName();
    public void realmSet$contentName(String value);
    public String realmGet$contentId();
    public void realmSet$contentId(String value);
    public String realmGet$playedTime();
    public void realmSet$playedTime(String value);
    public String realmGet$playedSuccessfully();
    public void realmSet$playedSuccessfully(String value);
    public String realmGet$errorMessage();
    public void realmSet$errorMessage(String value);
    public String realmGet$ipAddress();
    public void realmSet$ipAddress(String value);
    public String realmGet$purchaseType();
    public void realmSet$purchaseType(String value);
}
