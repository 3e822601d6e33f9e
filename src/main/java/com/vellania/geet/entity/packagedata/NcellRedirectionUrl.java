/*
 * Holds the redirection URL returned for an Ncell purchase.
 */
package com.vellania.geet.entity.packagedata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NcellRedirectionUrl {

    @SerializedName("redirectionUrl")
    @Expose
    private String redirectionUrl;

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public void setRedirectionUrl(String redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }
}
