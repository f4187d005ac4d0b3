/*
 * Holds the reply of RestApi.getStudyZoneData: a flag plus a pdf list and a video list, decoded by
 * Gson; a list whose key is absent stays null rather than empty, so callers check before
 * iterating.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudyZoneRepo {

    @SerializedName("flag")
    public String flag;

    @SerializedName("pdf")
    public List<StudyZoneData> pdfs;

    @SerializedName("video")
    public List<VideoData> videos;

    public String getFlag() {
        return flag;
    }

    public List<StudyZoneData> getPdfs() {
        return pdfs;
    }

    public List<VideoData> getVideos() {
        return videos;
    }

    @Override
    public String toString() {
        return "StudyZoneRepo{" +
                "flag='" + flag + '\'' +
                ", pdfList=" + pdfs +
                ", videoList=" + videos +
                '}';
    }
}
