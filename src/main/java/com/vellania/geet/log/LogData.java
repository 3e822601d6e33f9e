/*
 * Stores one playback or error log entry as both a Realm record and a Gson-serializable JSON
 * object. Each reported field is a String marked @Expose under a snake_case key, while logId is
 * the Realm primary key. Entries are persisted locally, and their exposed fields become JSON keys
 * such as content_id and error_msg when serialized. Values are stored as given, with nothing
 * parsed or validated.
 */
package com.vellania.geet.log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Extending RealmObject makes this a Realm model, which needs the implicit public no-argument
 * constructor kept. Gson reads fields directly, so a managed instance should be copied out with
 * copyFromRealm before serializing, because managed proxies keep their values in the database.
 */
public class LogData extends RealmObject {

    @Expose
    @SerializedName("app")
    private String app;
    @Expose
    @SerializedName("content_id")
    private String contentId;
    @Expose
    @SerializedName("content_name")
    private String contentName;
    @Expose
    @SerializedName("content_type")
    private String contentType;
    @Expose
    @SerializedName("country")
    private String country;
    /**
     * date is a plain String, so its format is whatever the caller sets, and it is sent unchanged.
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("error_msg")
    private String errorMessage;
    @Expose
    @SerializedName("genre")
    private String genre;
    @Expose
    @SerializedName("ip_address")
    private String ipAddress;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("mobile_version")
    private String mobileVersion;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("platform")
    private String platform;
    /**
     * Success is held as a String rather than a boolean, so the JSON carries whatever text the
     * setter received.
     */
    @Expose
    @SerializedName("is_played_successfully")
    private String playedSuccessfully;
    @Expose
    @SerializedName("played_time")
    private String playedTime;
    @Expose
    @SerializedName("purchase_type")
    private String purchaseType;
    @Expose
    @SerializedName("user_email")
    private String userEmail;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("user_name")
    private String userName;

    @PrimaryKey
    private String logId;

    public String getApp() {
        return app;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCountry() {
        return country;
    }

    public String getDate() {
        return date;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getGenre() {
        return genre;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLanguage() {
        return language;
    }

    public String getLogId() {
        return logId;
    }

    public String getMobileVersion() {
        return mobileVersion;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlayedSuccessfully() {
        return playedSuccessfully;
    }

    public String getPlayedTime() {
        return playedTime;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Realm rejects changing the primary key of an object it already manages, so set the id before
     * the entry is first stored.
     */
    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setMobileVersion(String mobileVersion) {
        this.mobileVersion = mobileVersion;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlayedSuccessfully(String playedSuccessfully) {
        this.playedSuccessfully = playedSuccessfully;
    }

    public void setPlayedTime(String playedTime) {
        this.playedTime = playedTime;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
