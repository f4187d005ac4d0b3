/*
 * Holds one explanatory entry: a title, a detail text, a pdf reference and an added date, all kept
 * as strings. Only the first three have getters; addDate is reached through the field or in
 * toString.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class Explanatory {

    @SerializedName("title")
    public String title;

    @SerializedName("detail")
    public String detail;

    @SerializedName("pdf")
    public String pdf;

    @SerializedName("added_date")
    public String addDate;

    public String getDetail() {
        return detail;
    }

    public String getPdf() {
        return pdf;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Explanatory{" +
                "title='" + title + '\'' +
                ", detail='" + detail + '\'' +
                ", pdf='" + pdf + '\'' +
                ", addDate='" + addDate + '\'' +
                '}';
    }
}
