/*
 * Stand-in for the Nitv ad network library's ad type (the ad network is not served here). The app
 * only holds references of this type.
 */
package com.vellania.nitvadnetwork.nitvad;

public class NitvAds {
}
