/*
 * Forms the request body for an Ncell purchase. Its keys time_span, duration and is_recurring
 * match those of Price, with package_id added, so a chosen Price's values can be copied in
 * alongside the package.
 */
package com.vellania.geet.entity.packagedata;

import com.google.gson.annotations.SerializedName;

public class NcellPurchaseBody {

    @SerializedName("time_span")
    String timeSpan;
    @SerializedName("duration")
    int duration;
    /**
     * A String here, though Package stores its id as an Integer.
     */
    @SerializedName("package_id")
    String packageId;
    /**
     * An int rather than a boolean, matching the Integer is_recurring in Price; it is 0 unless
     * set.
     */
    @SerializedName("is_recurring")
    int isRecurring;

    public int getDuration() {
        return duration;
    }

    public int getIsRecurring() {
        return isRecurring;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getTimeSpan() {
        return timeSpan;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIsRecurring(int isRecurring) {
        this.isRecurring = isRecurring;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
    }
}
