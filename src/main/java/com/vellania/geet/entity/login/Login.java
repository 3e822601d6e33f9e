/*
 * Login answer as Gson reads it: a status flag, a message, and the nested user object parsed into
 * UserData. status is a boxed Boolean, so it is null, not false, when the key is absent.
 */
package com.vellania.geet.entity.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Login {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user")
    @Expose
    private UserData user;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public UserData getUser() {
        return user;
    }
}
