package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppReading {

    @SerializedName("mob_post_hash")
    @Expose
    private String postHash;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("add_date")
    @Expose
    private String addDate;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("subcategory")
    @Expose
    private String subcategory;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Primitive int, so a missing seq_no reads as 0, not null.
     */
    @SerializedName("seq_no")
    @Expose
    private int sequenceNo;
    @SerializedName("status")
    private String status;
    /**
     * Boxed Integer, so a missing value stays null; callers that unbox must check it.
     */
    @SerializedName("is_notify")
    private Integer isNotify;
    @SerializedName("content")
    private String content;
    /**
     * Boxed like isNotify; may be null when the JSON has no bookmark key.
     */
    @SerializedName("bookmark")
    private Integer bookmark;

    /**
     * @return The addDate
     */
    public String getAddDate() {
        return addDate;
    }

    /**
     * @param category The category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * gets category
     *
     * @return category
     */
    public String getCategory() {
        return category;
    }

    /**
     * @param postHash The mob_post_hash
     */
    public void setPostHash(String postHash) {
        this.postHash = postHash;
    }

    /**
     * gets mob_post_hash
     *
     * @return mob_post_hash
     */
    public String getPostHash() {
        return postHash;
    }

    /**
     * @param subcategory The subcategory
     */
    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param type
     * The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @param url The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * gets type for use
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Prints every field, content included, so the output can be long.
        return "AppReading{" +
                "hash='" + postHash + '\'' +
                ", title='" + title + '\'' +
                ", addDate='" + addDate + '\'' +
                ", url='" + url + '\'' +
                ", category='" + category + '\'' +
                ", subcategory='" + subcategory + '\'' +
                ", type='" + type + '\'' +
                ", sequenceNo=" + sequenceNo +
                ", status='" + status + '\'' +
                ", isNotify=" + isNotify +
                ", content='" + content + '\'' +
                ", isBookmark=" + bookmark +
                '}';
    }

    /**
     * @param addDate The add_date
     */
    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    /**
     * sets notification status
     * @param isNotify
     */
    public void setIsNotify(Integer isNotify) {
        this.isNotify = isNotify;
    }

    /**
     * @param content
     * The content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     *
     * gets content
     * @return content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param isStatus
     * The status
     */
    public void setStatus(String isStatus) {
        this.status = isStatus;
    }

    /**
     * @return
     * The is_notify
     */
    public Integer getIsNotify() {
        return isNotify;
    }

    /**
     * gets sequence number
     *
     * @return sequence number
     */
    public int getSequenceNo() {
        return sequenceNo;
    }

    /**
     *
     * @return status
     */
    public String getStatus() {
        return status;
    }

    /**
     * gets subcategory for use
     * @return subcategory
     */
    public String getSubcategory() {
        return subcategory;
    }

    /**
     * @param sequenceNo The sequence number
     */
    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public Integer getBookmark() {
        return bookmark;
    }

    public void setBookmark(Integer isBookmark) {
        this.bookmark = isBookmark;
    }

}
