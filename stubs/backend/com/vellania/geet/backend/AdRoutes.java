/*
 * Backend stand-in for the app's server (not rebuilt here): the ad settings under the NET TV ads base
 * (GET nettv/api/v1/users/admob). They start from catalogue.json's "ads" (every slot off) and a test can
 * switch a slot with Backend.setAd (Backend.reset switches them back); the ad networks themselves are
 * not rebuilt.
 */
package com.vellania.geet.backend;

import com.google.gson.JsonObject;

import static com.vellania.geet.backend.Backend.*;

final class AdRoutes {

    static JsonObject ads;

    private AdRoutes() {
    }

    static void register(Backend b) {
        reset();
        b.route("GET", "nettv/api/v1/users/admob", r -> json(200, ads));
    }

    /** Every slot back to catalogue.json's settings. */
    static void reset() {
        ads = CatalogRoutes.data.getAsJsonObject("ads").deepCopy();
    }

    static void set(String network, String slot, boolean status) {
        ads.getAsJsonObject(network).getAsJsonObject(slot).addProperty("status", status);
    }
}
