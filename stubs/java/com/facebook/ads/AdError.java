/*
 * Stand-in for the Audience Network SDK's AdError (Facebook Audience Network is an ad service: it is
 * not run here).
 */
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
