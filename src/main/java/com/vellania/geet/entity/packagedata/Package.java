/*
 * Describes one package, as read by Gson, along with its list of prices and its expiry state. It
 * implements Parcelable so Android can pass it between components. writeToParcel and the Parcel
 * constructor must write and read the seven fields in the same order, and CREATOR is the entry
 * point the platform uses to rebuild it.
 */
package com.vellania.geet.entity.packagedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Package implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Stays null when the JSON has no "prices" key. After unparcelling it is always a list,
     * possibly empty.
     */
    @SerializedName("prices")
    @Expose
    private List<Price> price = null;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("expiry_date")
    @Expose
    private Integer expiryDate;
    /**
     * Bound to the "expired" key. isExpired returns a Boolean that may be null, so unboxing it
     * directly in a condition would throw.
     */
    @SerializedName("expired")
    @Expose
    private Boolean expiry;
    @SerializedName("purchasedPackage")
    @Expose
    private String purchasedPackage;

    /**
     * Parcelable needs a public static CREATOR field; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<Package> CREATOR = new Creator<Package>() {
        @Override
        public Package createFromParcel(Parcel in) {
            return new Package(in);
        }

        @Override
        public Package[] newArray(int size) {
            return new Package[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public Integer getExpiryDate() {
        return expiryDate;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Price> getPrice() {
        return price;
    }

    public String getPurchasedPackage() {
        return purchasedPackage;
    }

    public Boolean isExpired() {
        return expiry;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpiry(Boolean expiry) {
        this.expiry = expiry;
    }

    public void setExpiryDate(Integer expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(List<Price> price) {
        this.price = price;
    }

    public void setPurchasedPackage(String purchasedPackage) {
        this.purchasedPackage = purchasedPackage;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // writeValue is used for the boxed fields so a null value round-trips with a type tag;
        // writeString handles null strings too.
        parcel.writeValue(id);
        parcel.writeString(name);
        // Each Price is written as a Parcelable element, which is why Price implements Parcelable.
        parcel.writeList(price);
        parcel.writeString(description);
        parcel.writeValue(expiryDate);
        parcel.writeValue(expiry);
        parcel.writeString(purchasedPackage);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping two reads would assign
     * values to the wrong fields or fail the casts.
     */
    protected Package(Parcel parcel) {
        id = (Integer) parcel.readValue(Integer.class.getClassLoader());
        name = parcel.readString();
        // readList fills an existing list, so one is created first.
        price = new ArrayList<>();
        // Price's class loader lets the Price elements be recreated.
        parcel.readList(price, Price.class.getClassLoader());
        description = parcel.readString();
        expiryDate = (Integer) parcel.readValue(Integer.class.getClassLoader());
        expiry = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        purchasedPackage = parcel.readString();
    }

    /**
     * A no-arg constructor for Gson and for building a Package in code.
     */
    public Package() { }
}
