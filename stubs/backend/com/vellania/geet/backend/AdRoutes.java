/*
 * Backend stand-in for the app's server (not rebuilt here): the ad settings under the NET TV ads base
 * (GET nettv/api/v1/users/admob). They start from catalogue.json's "ads" (every slot off) and a test can
 * switch a slot with Backend.setAd; the ad networks themselves are not rebuilt.
 */
package com.vellania.geet.backend;

import com.google.gson.JsonObject;

import static com.vellania.geet.backend.Backend.*;

final class AdRoutes {

    static JsonObject ads;

    private AdRoutes() {
    }

    static void register(Backend b) {
        ads = CatalogRoutes.data.getAsJsonObject("ads").deepCopy();
        b.route("GET", "nettv/api/v1/users/admob", r -> json(200, ads));
    }

    static void set(String network, String slot, boolean status) {
        ads.getAsJsonObject(network).getAsJsonObject(slot).addProperty("status", status);
    }
}
