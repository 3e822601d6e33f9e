/*
 * Wraps a PackageData result together with an error string and an int response code, so an
 * observer gets data and status in one object. No field here is mapped by Gson.
 */
package com.vellania.geet.entity.packagedata;

public class PackageLiveData {
    private PackageData packageData;
    private String error;
    /**
     * Defaults to 0 until setResponseCode is called.
     */
    private int responseCode;

    public String getError() {
        return error;
    }

    public PackageData getPackageData() {
        return packageData;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setPackageData(PackageData packageData) {
        this.packageData = packageData;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
