/*
 * Stand-in for the Audience Network SDK's Ad type (Facebook Audience Network is an ad service: it is
 * not run here, no run or test reaches it). The app only holds references of this type.
 */
package com.facebook.ads;

public interface Ad {
}
