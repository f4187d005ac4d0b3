/*
 * Groups three lists from one reply: sections, exams and tests. Section and Test are inner classes
 * with no fields, so each decoded element keeps no data from its JSON object.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExamSection {

    @SerializedName("sections")
    public List<Section> sections;

    @SerializedName("exams")
    public List<Exam> exams;

    @SerializedName("tests")
    public List<Test> tests;

    public class Section {}

    public class Test {}

    @Override
    public String toString() {
        return "ExamSection{" +
                "examList=" + exams +
                ", sectionList=" + sections +
                ", testList=" + tests +
                '}';
    }
}
