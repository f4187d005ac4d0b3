/*
 * Pairs a name with a list of StudyZoneData entries read from the pdf key; RestApi.getSolvedPapers
 * decodes a JSON list of these, and Parcelable lets an instance be passed through an Android
 * Parcel.
 */
package com.nortazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SolvedPapersData implements Parcelable {

    @SerializedName("name")
    public String name;
    @SerializedName("pdf")
    public List<StudyZoneData> studyZones = new ArrayList<>();

    public SolvedPapersData(Parcel in) {
        name = in.readString();
        // Reads into the list made by the field initializer, which runs before this body, so the
        // list is never null here; reads must follow the same order as writeToParcel, name then
        // list.
        in.readTypedList(studyZones, StudyZoneData.CREATOR);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SolvedPapersData createFromParcel(Parcel in) {
            return new SolvedPapersData(in);
        }

        @Override
        public SolvedPapersData[] newArray(int size) {
            return new SolvedPapersData[size];
        }
    };

    public String getName() {
        return name;
    }

    public List<StudyZoneData> getStudyZones() {
        return studyZones;
    }

    @Override
    public String toString() {
        return "SolvedPapersData{" +
                "name='" + name + '\'' +
                ", pdfList=" + studyZones +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(studyZones);
    }
}
