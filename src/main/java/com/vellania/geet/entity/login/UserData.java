/*
 * Joins the server's user JSON and its stored Realm row. Every field has a realmGet$/realmSet$
 * pair, and the public getters and setters go through those pairs instead of touching fields. The
 * indirection matters because a managed proxy overrides the pairs to read and write the database,
 * so reading a field directly on a managed object would miss the stored value. Several fields have
 * no public getter and are read through their realmGet$ methods: location, countryName, createdAt,
 * currencyCode, balance, isRecurringPurchased, premium and notificationCount. SettingActivity, for
 * example, reads isRecurringPurchased that way.
 */
package com.vellania.geet.entity.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_vellania_geet_entity_login_UserDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The signed-in user as the server sends it and as it is stored in Realm. userId is the primary
 * key, so insertOrUpdate replaces the stored row of the same user. responseCode, firebaseToken and
 * loggedin are set by the app, not read from the server's JSON.
 */
public class UserData extends RealmObject
        implements com_vellania_geet_entity_login_UserDataRealmProxyInterface {
    /**
     * There is no public setter. Gson writes fields by reflection, not through setters, so the
     * parsed user_id lands here anyway; other code sets it only through realmSet$userId.
     */
    @PrimaryKey
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("user_email")
    @Expose
    private String userEmail;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("country_name")
    @Expose
    private String countryName;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    @SerializedName("user_type")
    @Expose
    private String userType;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Primitive, so a missing key parses as false. SettingActivity reads it through
     * realmGet$isRecurringPurchased to decide whether the unsubscribe row appears.
     */
    @SerializedName("is_recurring_purchased")
    @Expose
    private boolean isRecurringPurchased;
    /**
     * A linked Realm object rather than a plain flag. It is null when the key is absent, so a
     * premium check must handle a missing link as well as a null flag inside it.
     */
    @SerializedName("premium")
    @Expose
    private Premium premium;
    @SerializedName("has_audio_pack_purchased")
    @Expose
    private boolean hasAudioPackPurchased;
    /**
     * Answer texts kept on the same object as the profile, so they are stored along with the row
     * whenever the parsed object is saved as it is.
     */
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * An int here, e.g. 200, unlike the String responseCode of the OTP and password answers, which
     * hold text such as "200".
     */
    private int responseCode;
    private String firebaseToken;
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    /**
     * Primitive double, so a missing balance key reads as 0.0, not null.
     */
    @SerializedName("balance")
    @Expose
    private double balance;
    @SerializedName("is_trial")
    @Expose
    private boolean isTrial;
    /**
     * Kept in the stored row, so the flag lasts as long as the row does;
     * RealmDelete.deleteAllSchemas removes it along with everything else.
     */
    private boolean loggedin;
    /**
     * Has a setter but no public getter; read it through realmGet$notificationCount.
     */
    @SerializedName("notification_count")
    @Expose
    private int notificationCount;

    /**
     * A managed Realm proxy subclass also runs this constructor, so it must pick up its Realm
     * context before any field access.
     */
    public UserData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each accessor from here on delegates to a realmGet$ or realmSet$ method. It therefore
     * behaves the same on an unmanaged instance, where the field holds the value, and on a managed
     * proxy, where the override goes to the database.
     */
    public int getUserId() {
        return realmGet$userId();
    }

    public String getName() {
        return realmGet$name();
    }

    /**
     * On a managed instance every setter here writes to the database and must run inside a Realm
     * write transaction, or Realm throws. On an unmanaged copy it only changes the field.
     */
    public void setName(String name) {
        realmSet$name(name);
    }

    public String getUserEmail() {
        return realmGet$userEmail();
    }

    public void setUserEmail(String userEmail) {
        realmSet$userEmail(userEmail);
    }

    public String getTelephone() {
        return realmGet$telephone();
    }

    public void setTelephone(String telephone) {
        realmSet$telephone(telephone);
    }

    public String getUserType() {
        return realmGet$userType();
    }

    public void setUserType(String userType) {
        realmSet$userType(userType);
    }

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    /**
     * Named without the "has" of the field and of the JSON key has_audio_pack_purchased.
     */
    public boolean isAudioPackPurchased() {
        return realmGet$hasAudioPackPurchased();
    }

    public void setAudioPackPurchased(boolean hasAudioPackPurchased) {
        realmSet$hasAudioPackPurchased(hasAudioPackPurchased);
    }

    public String getError() {
        return realmGet$error();
    }

    public void setError(String error) {
        realmSet$error(error);
    }

    /**
     * Read-only from outside: message has no public setter, unlike error.
     */
    public String getMessage() {
        return realmGet$message();
    }

    public int getResponseCode() {
        return realmGet$responseCode();
    }

    public void setResponseCode(int responseCode) {
        realmSet$responseCode(responseCode);
    }

    public String getFirebaseToken() {
        return realmGet$firebaseToken();
    }

    public void setFirebaseToken(String firebaseToken) {
        realmSet$firebaseToken(firebaseToken);
    }

    public boolean isTrial() {
        return realmGet$isTrial();
    }

    public boolean isLoggedin() {
        return realmGet$loggedin();
    }

    public void setLoggedin(boolean loggedin) {
        realmSet$loggedin(loggedin);
    }

    public void setNotificationCount(int notificationCount) {
        realmSet$notificationCount(notificationCount);
    }

    /**
     * The realmGet$/realmSet$ bodies from here on are the plain-field versions that unmanaged
     * instances use. A managed proxy overrides each of them, so logic added inside these bodies
     * would not run for objects read from Realm.
     */
    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(int value) {
        this.userId = value;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }

    @Override
    public String realmGet$userEmail() {
        return userEmail;
    }

    @Override
    public void realmSet$userEmail(String value) {
        this.userEmail = value;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public void realmSet$location(String value) {
        this.location = value;
    }

    @Override
    public String realmGet$countryName() {
        return countryName;
    }

    @Override
    public void realmSet$countryName(String value) {
        this.countryName = value;
    }

    @Override
    public String realmGet$telephone() {
        return telephone;
    }

    @Override
    public void realmSet$telephone(String value) {
        this.telephone = value;
    }

    @Override
    public String realmGet$userType() {
        return userType;
    }

    @Override
    public void realmSet$userType(String value) {
        this.userType = value;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public void realmSet$token(String value) {
        this.token = value;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public void realmSet$avatar(String value) {
        this.avatar = value;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public void realmSet$createdAt(String value) {
        this.createdAt = value;
    }

    @Override
    public boolean realmGet$isRecurringPurchased() {
        return isRecurringPurchased;
    }

    @Override
    public void realmSet$isRecurringPurchased(boolean value) {
        this.isRecurringPurchased = value;
    }

    @Override
    public Premium realmGet$premium() {
        return premium;
    }

    @Override
    public void realmSet$premium(Premium value) {
        this.premium = value;
    }

    @Override
    public boolean realmGet$hasAudioPackPurchased() {
        return hasAudioPackPurchased;
    }

    @Override
    public void realmSet$hasAudioPackPurchased(boolean value) {
        this.hasAudioPackPurchased = value;
    }

    @Override
    public String realmGet$error() {
        return error;
    }

    @Override
    public void realmSet$error(String value) {
        this.error = value;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public void realmSet$message(String value) {
        this.message = value;
    }

    @Override
    public int realmGet$responseCode() {
        return responseCode;
    }

    @Override
    public void realmSet$responseCode(int value) {
        this.responseCode = value;
    }

    @Override
    public String realmGet$firebaseToken() {
        return firebaseToken;
    }

    @Override
    public void realmSet$firebaseToken(String value) {
        this.firebaseToken = value;
    }

    @Override
    public String realmGet$currencyCode() {
        return currencyCode;
    }

    @Override
    public void realmSet$currencyCode(String value) {
        this.currencyCode = value;
    }

    @Override
    public double realmGet$balance() {
        return balance;
    }

    @Override
    public void realmSet$balance(double value) {
        this.balance = value;
    }

    @Override
    public boolean realmGet$isTrial() {
        return isTrial;
    }

    @Override
    public void realmSet$isTrial(boolean value) {
        this.isTrial = value;
    }

    @Override
    public boolean realmGet$loggedin() {
        return loggedin;
    }

    @Override
    public void realmSet$loggedin(boolean value) {
        this.loggedin = value;
    }

    @Override
    public int realmGet$notificationCount() {
        return notificationCount;
    }

    @Override
    public void realmSet$notificationCount(int value) {
        this.notificationCount = value;
    }
}
