/*
 * Opens PostViewActivity for one post when its view is clicked. It copies four values from
 * postData and sets the remaining extras to fixed values.
 */
package com.nortazo.edudiscussion;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;

public final class UserPostClickListener implements View.OnClickListener
    {
        /**
         * Used to build the Intent and start the activity, so it must be set before any click.
         */
        Context context;
        /**
         * Each value is cast to String on click, so every listed key must map to a String or be
         * absent, which gives a null extra.
         */
        HashMap postData; // post_id, tag, community_id, post_object_id

        @Override
        public void onClick(View v)
        {
            Intent i = new Intent(context, PostViewActivity.class);
            i.putExtra("post_id", (String) postData.get("post_id"));
            // Title and description are always sent empty, and "activity" names the caller as
            // "UserProfileNew".
            i.putExtra("post_title","");
            i.putExtra("post_desc","");
            i.putExtra("tag", (String) postData.get("tag"));
            i.putExtra("community_id", (String) postData.get("community_id"));
            i.putExtra("activity", "UserProfileNew");
            i.putExtra("ebook", false);
            i.putExtra("post_object_id", (String) postData.get("post_object_id"));
            context.startActivity(i);
        }
    }
