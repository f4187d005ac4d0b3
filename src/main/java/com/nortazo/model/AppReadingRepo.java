/*
 * Gson model for a reading response. It holds a list of AppReading entries under "reading_arr" and
 * a sync id under "max_user_reading_sync_id", and both are exposed only through getters.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppReadingRepo {

    @SerializedName("reading_arr")
    private List<AppReading> readingList;

    /**
     * Kept as a String and left null when the key is missing.
     */
    @SerializedName("max_user_reading_sync_id")
    private String maxReadingSyncId;

    public List<AppReading> getReadingList() {
        return readingList;
    }

    public String getMaxReadingSyncId() {
        return maxReadingSyncId;
    }

    @Override
    public String toString() {
        return "AppReadingRepo{" +
                "maxReadingSyncId='" + maxReadingSyncId + '\'' +
                ", appReadingList=" + readingList +
                '}';
    }
}
