/*
 * Stand-in for Fabric (io.fabric.sdk.android:fabric), which no registry here serves.
 * with() starts each kit once and keeps it for getKit; there is no remote service,
 * the kits write what they record to the log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Fabric {
    static final String TAG = "Fabric";
    private static Fabric singleton;
    private final Map<Class<? extends Kit>, Kit> kits = new HashMap<>();

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        for (Kit kit : kits) {
            if (!singleton.kits.containsKey(kit.getClass())) {
                singleton.kits.put(kit.getClass(), kit);
                kit.start();
                Log.i(TAG, "Initialized " + kit.getIdentifier() + " " + kit.getVersion());
            }
        }
        return singleton;
    }

    public static synchronized <T extends Kit> T getKit(Class<T> cls) {
        if (singleton == null) {
            throw new IllegalStateException("Must Initialize Fabric before using singleton()");
        }
        return cls.cast(singleton.kits.get(cls));
    }
}
