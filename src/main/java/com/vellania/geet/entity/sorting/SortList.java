/*
 * Deserialized sort-options response that groups the vendor list, the category list and a config
 * object, each read by Gson from its matching JSON key.
 */
package com.vellania.geet.entity.sorting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SortList {

    /**
     * Both lists start null and stay null when the response lacks the key, so callers must
     * null-check them before iterating.
     */
    @SerializedName("vendors")
    @Expose
    private List<SortVendor> vendors = null;
    @SerializedName("categories")
    @Expose
    private List<SortCategory> categories = null;
    @SerializedName("config")
    @Expose
    private Config config;

    public List<SortCategory> getCategories() {
        return categories;
    }

    public Config getConfig() {
        return config;
    }

    public List<SortVendor> getVendors() {
        return vendors;
    }

    public void setCategories(List<SortCategory> categories) {
        this.categories = categories;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setVendors(List<SortVendor> vendors) {
        this.vendors = vendors;
    }

}
