/*
 * Wraps the result of an Ncell purchase request: the redirection URL object, an error string and
 * an int response code. A caller can read all three from one object.
 */
package com.vellania.geet.entity.packagedata;

public class PurchaseLiveData {
    private NcellRedirectionUrl ncellRedirectionUrl;
    private String error;
    /**
     * Remains 0 unless setResponseCode is called.
     */
    private int responseCode;

    public String getError() {
        return error;
    }

    public NcellRedirectionUrl getNcellRedirectionUrl() {
        return ncellRedirectionUrl;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setNcellRedirectionUrl(NcellRedirectionUrl ncellRedirectionUrl) {
        this.ncellRedirectionUrl = ncellRedirectionUrl;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
