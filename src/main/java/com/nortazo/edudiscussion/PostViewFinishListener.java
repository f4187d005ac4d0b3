/*
 * Dialog button handler that dismisses the dialog and finishes the PostViewActivity held in its
 * public activity field, which must be set before any click.
 */
package com.nortazo.edudiscussion;

import android.content.DialogInterface;

// OnClickListener implementation for post view activity

public class PostViewFinishListener implements DialogInterface.OnClickListener {

    public PostViewActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

}
