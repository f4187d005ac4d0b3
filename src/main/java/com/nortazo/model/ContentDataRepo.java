/*
 * Wraps a list reply: a flag string and the AppReading items found under the "listpostData" key,
 * both returned exactly as decoded.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentDataRepo {

    @SerializedName("flag")
    public String flag;
    /**
     * No initial list is set, so this is null when the key is absent.
     */
    @SerializedName("listpostData")
    public List<AppReading> posts;

    public List<AppReading> getPosts() {
        return posts;
    }

    public String getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "ContentDataRepo{" +
                "flag='" + flag + '\'' +
                ", appReadingList=" + posts +
                '}';
    }
}
