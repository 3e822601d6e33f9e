/*
 * Stand-in for the Nitv ad network library's listener (the ad network is not served here).
 * Subclasses override the callbacks and call super.
 */
package com.vellania.nitvadnetwork.nitvad;

public class OnAdStatusListener {

    public void onNitvAdSuccess(String message) {
    }

    public void onNitvAdFailure(String message) {
    }
}
