/*
 * Pairs a question's id with its text, both read as strings from the "id" and "question" keys and
 * returned unchanged by the getters.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class EnquiryQuery {

    @SerializedName("id")
    public String id;

    @SerializedName("question")
    public String question;



    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public String toString() {
        return "EnquiryQuery{" +
                "id='" + id + '\'' +
                ", question='" + question + '\'' +
                '}';
    }
}
