/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android:fabric), which no registry here serves.
 * A part of Fabric (Crashlytics, Answers) that Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
    void start() {
        onInitialize();
    }

    protected void onInitialize() {
    }

    public abstract String getIdentifier();

    public abstract String getVersion();
}
