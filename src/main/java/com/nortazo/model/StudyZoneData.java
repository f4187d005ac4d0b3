/*
 * Holds one study item, a title, subtitle and URL, filled by Gson from JSON and passed between
 * Android components as a Parcelable; it appears in StudyZoneRepo's pdf list and in
 * SolvedPapersData.
 */
package com.nortazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudyZoneData implements Parcelable {

    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("url")
    public String url;

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "StudyZoneData{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public StudyZoneData(Parcel in) {
        // A Parcel has no keys, so these three reads must stay in the same order as the writes in
        // writeToParcel; a new field must go at the same position in both, or every later value is
        // read into the wrong field.
        title = in.readString();
        subTitle = in.readString();
        url = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public StudyZoneData createFromParcel(Parcel in) {
            return new StudyZoneData(in);
        }

        @Override
        public StudyZoneData[] newArray(int size) {
            return new StudyZoneData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(url);
    }
}
