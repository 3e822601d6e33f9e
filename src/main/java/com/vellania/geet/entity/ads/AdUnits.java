/*
 * Gson model of the ad configuration: two networks, each with a priority and its slots, plus a
 * shared slot type. Gson fills the fields by reflection from the serialized names, and callers
 * only read them through getters. A missing key leaves an object field null and priority at 0, so
 * callers must check each network and slot before use.
 */
package com.vellania.geet.entity.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The ad settings from users/admob: for each network a priority (the lower number wins) and, for
 * each ad slot, whether it is on and its ad unit name.
 */
public class AdUnits {
    @SerializedName("nitv_ad")
    @Expose
    private NitvAd nitvAd;
    @SerializedName("admob")
    @Expose
    private Admob admob;

    public NitvAd getNitvAd() {
        return nitvAd;
    }

    public Admob getAdmob() {
        return admob;
    }

    /**
     * Has four slots, adding overlay and grid to the two that Admob has.
     */
    public static class NitvAd {
        @SerializedName("priority")
        @Expose
        private int priority;
        @SerializedName("banner")
        @Expose
        private AdSlot banner;
        @SerializedName("interstitial")
        @Expose
        private AdSlot interstitial;
        @SerializedName("overlay")
        @Expose
        private AdSlot overlay;
        @SerializedName("grid")
        @Expose
        private AdSlot grid;

        public int getPriority() {
            return priority;
        }

        public AdSlot getBanner() {
            return banner;
        }

        public AdSlot getInterstitial() {
            return interstitial;
        }

        public AdSlot getOverlay() {
            return overlay;
        }

        public AdSlot getGrid() {
            return grid;
        }
    }

    /**
     * Only banner and interstitial are read for this network. Gson skips other keys under it.
     */
    public static class Admob {
        @SerializedName("priority")
        @Expose
        private int priority;
        @SerializedName("banner")
        @Expose
        private AdSlot banner;
        @SerializedName("interstitial")
        @Expose
        private AdSlot interstitial;

        public int getPriority() {
            return priority;
        }

        public AdSlot getBanner() {
            return banner;
        }

        public AdSlot getInterstitial() {
            return interstitial;
        }
    }

    /**
     * One ad slot: status is null when the server leaves it out.
     */
    public static class AdSlot {
        /**
         * A boxed Boolean, so an absent status stays null and is distinguishable from false.
         * Unboxing it directly while null would throw.
         */
        @SerializedName("status")
        @Expose
        private Boolean status;
        @SerializedName("name")
        @Expose
        private String name;

        public Boolean getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }
    }
}
