/*
 * Outgoing pair of phone and code, serialized under those keys. The values are written only
 * through setters and nothing here reads them back.
 */
package com.vellania.geet.entity.ncell;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NcellOTP {
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("code")
    @Expose
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
