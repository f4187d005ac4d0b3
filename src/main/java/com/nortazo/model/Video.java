/*
 * Holds one video's title, description and url, filled from JSON through the Gson serialized names
 * and passed between Android components as a Parcelable. The parcel constructor and writeToParcel
 * must handle the three strings in the same order.
 */
package com.nortazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A video: title, description and its YouTube url.
 */
public class Video implements Parcelable {

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("url")
    public String url;

    /**
     * Reads title, description and url in exactly the order writeToParcel writes them. Changing
     * one order without the other would silently swap fields.
     */
    protected Video(Parcel in) {
        title = in.readString();
        description = in.readString();
        url = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild Video instances and arrays from a
     * Parcel.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
    }
}
