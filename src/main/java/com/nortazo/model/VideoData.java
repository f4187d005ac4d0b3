/*
 * A named group of videos that Gson fills from the name and content keys, and that Android
 * components can pass to each other as a Parcelable. writeToParcel writes the name and then the
 * typed video list, and the Parcel constructor reads them back in that same order, so the two must
 * always change together.
 */
package com.nortazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoData implements Parcelable {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("content")
    @Expose
    public List<Video> videos = null;


    public static final Creator CREATOR = new Creator() {
        public VideoData createFromParcel(Parcel in) {
            return new VideoData(in);
        }

        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };

    public VideoData(Parcel in) {
        this.videos = new ArrayList<>();
        this.name = in.readString();
        // readTypedList fills the list it is handed, which is why the empty ArrayList is created
        // before this call.
        in.readTypedList(this.videos, Video.CREATOR);
    }

    public List<Video> getVideos() {
        return videos;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "VideoData{" +
                "name='" + name + '\'' +
                ", videoList=" + videos +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.videos);
    }
}
