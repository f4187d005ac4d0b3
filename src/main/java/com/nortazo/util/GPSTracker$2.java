package com.nortazo.util;

/**
 * Cancels the dialog.*/
public class GPSTracker$2 implements android.content.DialogInterface.OnClickListener {
    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
