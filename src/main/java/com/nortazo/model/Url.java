/*
 * Maps four URL strings from JSON keys of the same names through Gson; with no getters, callers
 * read the public fields directly, and each is null when its key is absent.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class Url {

    @SerializedName("baseUrl")
    public String baseUrl;
    @SerializedName("discussionUrl")
    public String discussionUrl;
    @SerializedName("ceUrl")
    public String ceUrl;
    @SerializedName("jsonUrl")
    public String jsonUrl;

    @Override
    public String toString() {
        return "Url{" +
                "baseUrl='" + baseUrl + '\'' +
                ", discussionUrl='" + discussionUrl + '\'' +
                ", ceUrl='" + ceUrl + '\'' +
                ", jsonUrl='" + jsonUrl + '\'' +
                '}';
    }
}
