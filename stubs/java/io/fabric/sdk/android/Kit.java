/*
 * Stand-in for Fabric's Kit type (crash reporting service, not served here).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
