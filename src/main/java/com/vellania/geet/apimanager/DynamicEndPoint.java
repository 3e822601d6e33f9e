/*
 * An EndPoint whose URL can be swapped at runtime through changeEndPoint, while its name stays
 * "default".
 */
package com.vellania.geet.apimanager;

public class DynamicEndPoint implements EndPoint {
    String url;

    public DynamicEndPoint(String url) {
        this.url = url;
    }

    public void changeEndPoint(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return "default";
    }
}
