/*
 * Holds one phone number that Gson maps to and from the JSON key "phone", with a plain getter and
 * setter.
 */
package com.vellania.geet.entity.ncell;

import com.google.gson.annotations.SerializedName;

public class NcellPhoneNumber {

    @SerializedName("phone")
    String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
