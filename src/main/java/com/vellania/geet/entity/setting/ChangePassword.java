/*
 * Server answer with a message and a token. Both are read-only strings filled by parsing and are
 * null when their keys are missing.
 */
package com.vellania.geet.entity.setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePassword {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("token")
    @Expose
    private String token;

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }
}
