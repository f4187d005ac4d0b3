/*
 * Holds a PDF entry's title, subtitle and file name with no accessors; toString prints pdfName
 * under the label url.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class Pdf {
    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("pdf_name")
    public String pdfName;

    @Override
    public String toString() {
        return "Pdf{" +
                "title='" + title + '\'' +
                ", subtitle='" + subTitle + '\'' +
                ", url='" + pdfName + '\'' +
                '}';
    }
}
