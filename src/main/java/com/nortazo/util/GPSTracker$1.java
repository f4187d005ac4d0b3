package com.nortazo.util;

import android.content.Intent;

/**
 * Opens the location source settings screen.*/
public class GPSTracker$1 implements android.content.DialogInterface.OnClickListener {
    public GPSTracker tracker;
    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        tracker.context.startActivity(intent);
    }
}
