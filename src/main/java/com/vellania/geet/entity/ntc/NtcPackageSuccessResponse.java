/*
 * Holds an NTC package purchase or status reply as Gson reads it. It carries purchase type,
 * premium flag, expiry date and flag, package id and message, plus error and a hand-set
 * responseCode.
 */
package com.vellania.geet.entity.ntc;

import com.google.gson.annotations.SerializedName;

public class NtcPackageSuccessResponse {

    @SerializedName("purchase_type")
    private String purchaseType;

    /**
     * A primitive, so it is false when the JSON has no "premium" key; expiryDate and packageId
     * likewise default to 0.
     */
    @SerializedName("premium")
    private boolean premium;

    /**
     * A long, unlike the Integer expiryDate in Package.
     */
    @SerializedName("expiry_date")
    private long expiryDate;

    @SerializedName("expiry_flag")
    private boolean expiryFlag;

    @SerializedName("package_id")
    private int packageId;

    @SerializedName("message")
    private String message;

    @SerializedName("error")
    String error;

    /**
     * Carries no JSON key annotation; it is filled through setResponseCode.
     */
    String responseCode;

    public String getError() {
        return error;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    /**
     * Uses a get prefix, while the premium flag uses is.
     */
    public boolean getExpiryFlag() {
        return expiryFlag;
    }

    public String getMessage() {
        return message;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setExpiryFlag(boolean expiryFlag) {
        this.expiryFlag = expiryFlag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Labels each value with its JSON key and wraps every value in single quotes, numbers and
     * booleans included, e.g. premium = 'true'. error and responseCode are left out of the text.
     */
    @Override
    public String toString() {
        return "NtcPackageSuccessResponse{" +
                "purchase_type = '" + purchaseType + '\'' + ",premium = '" + premium + '\'' +
                ",expiry_date = '" + expiryDate + '\'' + ",expiry_flag = '" + expiryFlag + '\'' +
                ",package_id = '" + packageId + '\'' + ",message = '" + message + '\'' +
                "}";
    }
}
