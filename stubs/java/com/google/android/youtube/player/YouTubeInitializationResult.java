/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult, which no registry here serves.
 * Why the player could not start. The error dialog of a recoverable reason offers the YouTube app from the store.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    UNKNOWN_ERROR,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    SERVICE_INVALID,
    ERROR_CONNECTING_TO_SERVICE,
    NETWORK_ERROR;

    public boolean isUserRecoverableError() {
        switch (this) {
            case SERVICE_MISSING:
            case SERVICE_VERSION_UPDATE_REQUIRED:
            case SERVICE_DISABLED:
            case SERVICE_INVALID:
                return true;
            default:
                return false;
        }
    }

    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        // The dialog texts here are fixed English strings; the player library's own error dialogs
        // use their own localized texts.
        String message;
        switch (this) {
            case SERVICE_MISSING:
                message = "Get the YouTube app to play this video.";
                break;
            case SERVICE_VERSION_UPDATE_REQUIRED:
                message = "Update the YouTube app to play this video.";
                break;
            case SERVICE_DISABLED:
                message = "Enable the YouTube app to play this video.";
                break;
            default:
                message = "The video could not be played (" + name() + ").";
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("YouTube").setMessage(message);
        if (isUserRecoverableError()) {
            builder.setPositiveButton("Get YouTube", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.youtube")), requestCode);
                    } catch (ActivityNotFoundException e) {
                        dialog.dismiss();
                    }
                }
            }).setNegativeButton(android.R.string.cancel, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        return builder.create();
    }
}
