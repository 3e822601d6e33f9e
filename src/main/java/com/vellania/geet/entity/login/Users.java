/*
 * Four public string fields filled one at a time, with no getters, setters or parsing annotations.
 */
package com.vellania.geet.entity.login;

/**
 * The profile a social sign-in returns, filled field by field before it is sent to login/social.
 */
public class Users {
    public String id;
    public String email;
    public String name;
    public String avatar;
}
