/*
 * Maps one JSON vendor entry (logo, name, total_movies and vendor_id) onto a bean; SortList holds
 * these in its vendors list.
 */
package com.vellania.geet.entity.sorting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SortVendor {

    /**
     * logo keeps the raw string from the JSON, with no parsing or checking here.
     */
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("total_movies")
    @Expose
    private Integer totalMovies;
    /**
     * Like totalMovies, vendorId is boxed, so it is null when vendor_id is missing from the JSON.
     */
    @SerializedName("vendor_id")
    @Expose
    private Integer vendorId;

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public Integer getTotalMovies() {
        return totalMovies;
    }

    public Integer getVendorId() {
        return vendorId;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalMovies(Integer totalMovies) {
        this.totalMovies = totalMovies;
    }

    public void setVendorId(Integer vendorId) {
        this.vendorId = vendorId;
    }

}
