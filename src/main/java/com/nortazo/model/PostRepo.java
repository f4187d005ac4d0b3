/*
 * Wraps a batch of Post items with the server's "user_max_sync_id" string, both returned through
 * getters; posts is null when its key is missing.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostRepo {

    @SerializedName("posts")
    public List<Post> posts;

    @SerializedName("user_max_sync_id")
    public String userMaxSyncId;

    public List<Post> getPosts() {
        return posts;
    }

    public String getUserMaxSyncId() {
        return userMaxSyncId;
    }


    @Override
    public String toString() {
        return "PostRepo{" +
                "userMaxPostSyncId='" + userMaxSyncId + '\'' +
                ", postList=" + posts +
                '}';
    }
}
