/*
 * Carries one flag telling whether a package was bought. It is set in the constructor and can be
 * changed later with setBought.
 */
package com.vellania.geet.entity.ntc;

public class PackageBoughtEventBus {

    boolean bought;

    public PackageBoughtEventBus(boolean bought) {
        this.bought = bought;
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }
}
