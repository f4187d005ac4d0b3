/*
 * Holds one test question, filled by Gson through the SerializedName keys and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle every field
 * in the same fixed order, including selectedOption, so an answer in progress survives being
 * parcelled. The numbered option getters and the filled-answer accessors are aliases of the
 * lettered options and of selectedOption.
 */
package com.nortazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One question of a test: its text and options, and after a result its correct answer, the user's answer,
 * status and explanation. selectedOption is the answer being given while the test runs: "" not seen,
 * "0" seen but skipped, "1".."5" the chosen option.
 */
public class Question implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("question")
    public String question;

    @SerializedName("option_a")
    public String optionA;

    @SerializedName("option_b")
    public String optionB;

    @SerializedName("option_c")
    public String optionC;

    @SerializedName("option_d")
    public String optionD;

    @SerializedName("option_e")
    public String optionE;

    @SerializedName("answer")
    public String answer;

    @SerializedName("user_answer")
    public String userAnswer;

    @SerializedName("status")
    public String status;

    @SerializedName("explanation")
    public String explanation;

    /**
     * Starts as "", meaning not seen; Gson builds objects through the no-arg constructor, so
     * parsed questions get this default too unless the JSON has a key named selectedOption.
     */
    public String selectedOption = "";

    public Question() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added in one place
     * but not at the same position in the other shifts every later value into the wrong field.
     */
    protected Question(Parcel in) {
        id = in.readString();
        title = in.readString();
        question = in.readString();
        optionA = in.readString();
        optionB = in.readString();
        optionC = in.readString();
        optionD = in.readString();
        optionE = in.readString();
        answer = in.readString();
        userAnswer = in.readString();
        status = in.readString();
        explanation = in.readString();
        selectedOption = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild questions and arrays of them from a
     * Parcel.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestion() {
        return question;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public String getOptionE() {
        return optionE;
    }

    public String getAnswer() {
        return answer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getStatus() {
        return status;
    }

    public String getExplanation() {
        return explanation;
    }

    /**
     * Numbered aliases of optionA to optionE, so a selectedOption of "3" names the text from
     * getOption3, which is optionC.
     */
    public String getOption1() {
        return optionA;
    }

    public String getOption2() {
        return optionB;
    }

    public String getOption3() {
        return optionC;
    }

    public String getOption4() {
        return optionD;
    }

    public String getOption5() {
        return optionE;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    /**
     * Reads and writes the same selectedOption field as getSelectedOption and setSelectedOption,
     * so a change through either pair shows in the other.
     */
    public String getFilledAnswer() {
        return selectedOption;
    }

    public void setFilledAnswer(String filledAnswer) {
        this.selectedOption = filledAnswer;
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(question);
        dest.writeString(optionA);
        dest.writeString(optionB);
        dest.writeString(optionC);
        dest.writeString(optionD);
        dest.writeString(optionE);
        dest.writeString(answer);
        dest.writeString(userAnswer);
        dest.writeString(status);
        dest.writeString(explanation);
        dest.writeString(selectedOption);
    }
}
