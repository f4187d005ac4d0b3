/*
 * Holds one user comment as Gson decodes it: author id and names, text, image links, two dates and
 * counters, each bound to a JSON key by @SerializedName. Every field carries @Expose, so the class
 * still decodes fully when Gson is set to skip unexposed fields. Setters let a caller build or
 * alter an instance without JSON.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Comment {

    @Expose
    @SerializedName("comment_id")
    public String commentId;
    @Expose
    @SerializedName("lname")
    public String lastName;
    /**
     * Kept as a String, so arithmetic on the count needs parsing first; Gson reads a JSON number
     * under this key into its text form.
     */
    @Expose
    @SerializedName("comment_upvote_count")
    public String upvoteCount;

    /**
     * Bound to the camelCase key "commentUpvoteFlag", unlike the snake_case keys around it, and
     * null when that key is absent.
     */
    @Expose
    @SerializedName("commentUpvoteFlag")
    public Integer upvoteFlag;

    @Expose
    @SerializedName("user_id")
    public String userId;

    /**
     * serverDate and commentDate come from separate keys, "server_date" and "date", and both stay
     * raw strings with no parsing here.
     */
    @Expose
    @SerializedName("server_date")
    public String serverDate;

    @Expose
    @SerializedName("date")
    public String commentDate;

    @Expose
    @SerializedName("comment")
    public String commentText;

    @Expose
    @SerializedName("fname")
    public String firstName;

    @Expose
    @SerializedName("user_image")
    public String userImage;

    @Expose
    @SerializedName("comment_image_url")
    public String commentImageUrl;

    /**
     * No getter or setter exists for this count, so it is read through the public field or seen in
     * toString.
     */
    @Expose
    @SerializedName("spam_count")
    public Integer spamCount;


    public void setUpvoteFlag(Integer upvoteFlag) {
        this.upvoteFlag = upvoteFlag;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentImageUrl() {
        return commentImageUrl;
    }

    public String getUpvoteCount() {
        return upvoteCount;
    }

    public Integer getUpvoteFlag() {
        return upvoteFlag;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    /**
     * Labels follow the JSON keys rather than the field names, for example lname and fname.
     */
    @Override
    public String toString() {
        return "Comment{" +
                "commentId='" + commentId + '\'' +
                ", lname='" + lastName + '\'' +
                ", commentUpvoteCount='" + upvoteCount + '\'' +
                ", commentUpvoteFlag=" + upvoteFlag +
                ", userId='" + userId + '\'' +
                ", serverDate='" + serverDate + '\'' +
                ", date='" + commentDate + '\'' +
                ", comment='" + commentText + '\'' +
                ", fname='" + firstName + '\'' +
                ", userImage='" + userImage + '\'' +
                ", commentImage='" + commentImageUrl + '\'' +
                ", spamCount=" + spamCount +
                '}';
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentImageUrl(String commentImageUrl) {
        this.commentImageUrl = commentImageUrl;
    }

    public void setUpvoteCount(String upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public String getServerDate() {
        return serverDate;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }


}
