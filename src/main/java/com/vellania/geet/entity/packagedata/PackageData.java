/*
 * Wraps the package list found under the key packages. getPackages returns null when that key is
 * missing.
 */
package com.vellania.geet.entity.packagedata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageData {
    @SerializedName("packages")
    @Expose
    private List<Package> packages;

    public List<Package> getPackages() {
        return packages;
    }
}
