/*
 * Describes one home screen element by id, status, two title lines and a sequence number, each
 * decoded by Gson from its key and marked @Expose. Every field has both a getter and a setter, so
 * instances can be built by hand as well as decoded.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeElement {

    @Expose
    @SerializedName("home_element_id")
    public Integer homeElementId;
    /**
     * Boxed Integer, so a missing "status" stays null rather than 0.
     */
    @Expose
    @SerializedName("status")
    public Integer status;
    @Expose
    @SerializedName("title_1")
    public String title1;
    @Expose
    @SerializedName("title_2")
    public String title2;
    /**
     * The key here is "seq_no", while Exam reads its ordering number from "sequence_no".
     */
    @Expose
    @SerializedName("seq_no")
    public Integer seqNo;

    public void setHomeElementId(Integer homeElementId) {
        this.homeElementId = homeElementId;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    @Override
    public String toString() {
        return "HomeElement{" +
                "homeElementId=" + homeElementId +
                ", status=" + status +
                ", title1='" + title1 + '\'' +
                ", title2='" + title2 + '\'' +
                ", seqNo=" + seqNo +
                '}';
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public Integer getSeqNo() {
        return seqNo;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getHomeElementId() {
        return homeElementId;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }
}
