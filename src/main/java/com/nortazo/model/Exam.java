/*
 * Holds one exam entry: numeric id, name, tag, sequence number, status and two title lines, read
 * from snake_case keys and writable through setters. The date field has no @SerializedName, so
 * Gson matches it only against a key spelled exactly date. Apart from toString, nothing in this
 * class reads or writes date.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class Exam {
    @SerializedName("exam_id")
    public Integer examId;

    @SerializedName("exam_name")
    public String examName;

    @SerializedName("tag")
    public String tag;

    /**
     * Boxed, so a missing "sequence_no" is null, and ordering exams by this value has to handle
     * null.
     */
    @SerializedName("sequence_no")
    public Integer sequenceNo;

    /**
     * An Integer code passed through as sent; this class gives its values no meaning.
     */
    @SerializedName("status")
    public Integer status;

    /**
     * The two title lines come from separate keys, "exam_title_1" and "exam_title_2", each with
     * its own getter and setter.
     */
    @SerializedName("exam_title_1")
    public String examTitle1;

    @SerializedName("exam_title_2")
    public String examTitle2;

    public String date;


    public Integer getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getSequenceNo() {
        return sequenceNo;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "Exam{" +
                "examId=" + examId +
                ", examName='" + examName + '\'' +
                ", tag='" + tag + '\'' +
                ", sequenceNo=" + sequenceNo +
                ", status=" + status +
                ", examTitle1='" + examTitle1 + '\'' +
                ", examTitle2='" + examTitle2 + '\'' +
                ", date='" + date + '\'' +
                '}';
    }

    public void setExamId(Integer examId) {
        this.examId = examId;
    }

    public void setSequenceNo(Integer sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getExamTitle1() {
        return examTitle1;
    }



    public String getExamTitle2() {
        return examTitle2;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setExamTitle1(String examTitle1) {
        this.examTitle1 = examTitle1;
    }

    public void setExamTitle2(String examTitle2) {
        this.examTitle2 = examTitle2;
    }
}
