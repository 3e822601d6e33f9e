/*
 * Describes a server endpoint as a base URL plus a name.
 */
package com.vellania.geet.apimanager;

public interface EndPoint {

    String getUrl();

    String getName();
}
