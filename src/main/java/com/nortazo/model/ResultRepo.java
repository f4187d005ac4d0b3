/*
 * Holds the test result that RestApi.submitOtsResult and fetchOtsResult both decode through Gson:
 * the answered questions, the correct, incorrect and unattempted counts, the percentage, the marks
 * and a flag. Counts and percentage stay as the strings the server sent; nothing here computes
 * them.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultRepo {

    @SerializedName("ques")
    public List<Question> questions;

    @SerializedName("percentage")
    public String percentage;
    @SerializedName("totCorrect")
    public String totalCorrect;
    @SerializedName("totIncorrect")
    public String totalIncorrect;
    @SerializedName("notAttempt")
    public String notAttempted;
    /**
     * A primitive double, so when the key is absent it stays 0.0 and cannot be told apart from a
     * real score of zero.
     */
    @SerializedName("mark_obtain")
    public double markObtained;
    @SerializedName("flag")
    public String flag;

    public String getFlag() {
        return flag;
    }

    public double getMarkObtained() {
        return markObtained;
    }

    public String getPercentage() {
        return percentage;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public String getTotalCorrect() {
        return totalCorrect;
    }

    public String getTotalIncorrect() {
        return totalIncorrect;
    }

    @Override
    public String toString() {
        return "ResultRepo{" +
                "questionList=" + questions +
                ", percentage='" + percentage + '\'' +
                ", totalCorrect='" + totalCorrect + '\'' +
                ", totalIncorrect='" + totalIncorrect + '\'' +
                ", notAttempt='" + notAttempted + '\'' +
                ", markObtain=" + markObtained +
                ", flag='" + flag + '\'' +
                '}';
    }
}
