package com.vellania.geet.entity.login;

/**
 * The body of a successful validate-login answer. Only its arrival is used: the app reads none of
 * its keys.
 */
public class ValidateLogin {
}
