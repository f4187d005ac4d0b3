/*
 * Describes one menu entry by id, status, two title lines, a category and a sequence number, all
 * marked @Expose. CheckVersion reads a list of these from its "univ" key, and every field here has
 * both a getter and a setter.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuElement {
    /**
     * univ_id -> Name in server
     */

    @Expose
    @SerializedName("univ_id")
    public Integer univId;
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
     * A free string; this class does not restrict its values.
     */
    @Expose
    @SerializedName("category")
    public String category;
    /**
     * Boxed, so an absent "seq_no" yields null.
     */
    @Expose
    @SerializedName("seq_no")
    public Integer seqNo;

    public void setUnivId(Integer univId) {
        this.univId = univId;
    }

    public Integer getUnivId() {
        return univId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getCategory() {
        return category;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    public Integer getSeqNo() {
        return seqNo;
    }
}
