/*
 * Describes one price option of a package, with its time span, duration, price text, title,
 * recurrence flag and product type, all read from JSON by Gson. It implements Parcelable so it can
 * travel inside a parcelled Package.
 */
package com.vellania.geet.entity.packagedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Price implements Parcelable {
    /**
     * Field type holds the "time_span" value.
     */
    @SerializedName("time_span")
    @Expose
    private String type;
    @SerializedName("duration")
    @Expose
    private Integer duration;
    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * Bound to "title", but exposed through getName and setName.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("is_recurring")
    @Expose
    private Integer isRecurring;
    @SerializedName("product_type")
    @Expose
    private String productType;

    /**
     * Used by Parcel.readList in Package, and elsewhere, to rebuild Price objects.
     */
    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

    public Integer getDuration() {
        return duration;
    }

    public Integer getIsRecurring() {
        return isRecurring;
    }

    public String getName() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getProductType() {
        return productType;
    }

    public String getType() {
        return type;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setIsRecurring(Integer isRecurring) {
        this.isRecurring = isRecurring;
    }

    public void setName(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the parcel constructor: type, duration, price, title, productType, isRecurring.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(type);
        // The boxed Integer is written with writeValue so null survives; isRecurring is handled
        // the same way below.
        parcel.writeValue(duration);
        parcel.writeString(price);
        parcel.writeString(title);
        parcel.writeString(productType);
        parcel.writeValue(isRecurring);
    }

    /**
     * Each read casts the value back to its boxed type; a mismatch with the write order would fail
     * these casts.
     */
    protected Price(Parcel parcel) {
        type = parcel.readString();
        duration = (Integer) parcel.readValue(Integer.class.getClassLoader());
        price = parcel.readString();
        title = parcel.readString();
        productType = parcel.readString();
        isRecurring = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    /**
     * A no-arg constructor for Gson and for building a Price in code.
     */
    public Price() { }
}
