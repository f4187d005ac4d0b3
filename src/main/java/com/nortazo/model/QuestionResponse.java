/*
 * Holds a question list reply: a string flag, a Boolean test status and a list of Question items,
 * all marked @Expose. The Boolean is boxed, so a missing "student_test_status" yields null from
 * getStudentTestStatus rather than false.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionResponse {

    @Expose
    @SerializedName("flag")
    public String flag;

    @Expose
    @SerializedName("student_test_status")
    public Boolean studentTestStatus;

    /**
     * Starts null, so an absent "questions" key leaves getQuestions returning null.
     */
    @Expose
    @SerializedName("questions")
    public List<Question> questions = null;


    public String getFlag() {
        return flag;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public Boolean getStudentTestStatus() {
        return studentTestStatus;
    }

    @Override
    public String toString() {
        return "QuestionResponse{" +
                ", flag='" + flag + '\'' +
                ", studentTestStatus=" + studentTestStatus +
                "questions=" + questions +
                '}';
    }
}
