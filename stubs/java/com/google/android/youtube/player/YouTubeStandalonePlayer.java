/*
 * Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer, which no registry here serves.
 * createVideoIntent gives an intent that opens the video's watch page (https://www.youtube.com/watch?v=ID, from
 * the given start time) in whatever viewer the device has; the developer key, autoplay and lightbox flags have
 * no viewer to go to. getReturnedInitializationResult reads the reason a player put in its result, as the real
 * player does; a viewer that puts none gives UNKNOWN_ERROR.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {
    private static final String EXTRA_INITIALIZATION_RESULT = "initialization_result";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int timeMillis,
                                           boolean autoplay, boolean lightboxMode) {
        if (activity == null || developerKey == null || videoId == null) {
            throw new NullPointerException("activity, developerKey and videoId must not be null");
        }
        Uri.Builder uri = Uri.parse("https://www.youtube.com/watch").buildUpon().appendQueryParameter("v", videoId);
        if (timeMillis > 0) {
            uri.appendQueryParameter("t", (timeMillis / 1000) + "s");
        }
        return new Intent(Intent.ACTION_VIEW, uri.build());
    }

    public static YouTubeInitializationResult getReturnedInitializationResult(Intent intent) {
        String result = intent == null ? null : intent.getStringExtra(EXTRA_INITIALIZATION_RESULT);
        if (result != null) {
            try {
                return YouTubeInitializationResult.valueOf(result);
            } catch (IllegalArgumentException e) {
                return YouTubeInitializationResult.UNKNOWN_ERROR;
            }
        }
        return YouTubeInitializationResult.UNKNOWN_ERROR;
    }
}
