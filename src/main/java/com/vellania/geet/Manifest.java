/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.vellania.geet;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE="com.vellania.geet.permission.C2D_MESSAGE";
    }
}
