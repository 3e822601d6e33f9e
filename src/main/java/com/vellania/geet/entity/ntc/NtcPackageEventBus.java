/*
 * Bundles a package response with a "from" string so both travel as one event object. Both are set
 * only in the constructor and there are no setters, so they stay fixed after creation.
 */
package com.vellania.geet.entity.ntc;

public class NtcPackageEventBus {
    NtcPackageSuccessResponse ntcPackageSuccessResponse;
    String from;

    public NtcPackageEventBus(NtcPackageSuccessResponse ntcPackageSuccessResponse, String from) {
        this.ntcPackageSuccessResponse = ntcPackageSuccessResponse;
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public NtcPackageSuccessResponse getNtcPackageSuccessResponse() {
        return ntcPackageSuccessResponse;
    }
}
