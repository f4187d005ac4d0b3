/*
 * Stand-in for the YouTube Android Player API's YouTubeThumbnailView, which no registry here serves.
 * An ImageView for a video's thumbnail: it shows a play placeholder until an image is set.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context) {
        this(context, null);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_media_play);
        }
    }
}
