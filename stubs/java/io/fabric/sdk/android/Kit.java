/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit (not served): the kind of module that
 * Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
