package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One comment with its author's name, image and type, plus tag and delete status.
 */
public class CareerComment {

    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("fname")
    private String firstName;
    @SerializedName("lname")
    private String lastName;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("user_image")
    private String userImage;
    @SerializedName("post_user_id")
    private String postUserId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("comment")
    private String comment;
    /**
     * Both date and server_date are kept as plain strings, unparsed.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("server_date")
    private String serverDate;
    @SerializedName("comment_type")
    private String commentType;
    @SerializedName("comment_key")
    private String commentKey;
    @SerializedName("ce_tag")
    private String ceTag;
    /**
     * Boxed Integer, so a missing delete_status stays null; it has no setter.
     */
    @SerializedName("delete_status")
    private Integer deleteStatus;

    public String getComment() {
        return comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentKey() {
        return commentKey;
    }

    public String getCeTag() {
        return ceTag;
    }

    public String getCommentType() {
        return commentType;
    }

    public String getDate() {
        return date;
    }

    /**
     * sets first name
     * @param firstName
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * gets first name
     * @return first name
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * gets last name
     * @return last name
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * sets server date
     * @param serverDate
     */
    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    /**
     * gets server date
     * @return server date
     */
    public String getServerDate() {
        return serverDate;
    }

    /**
     * sets user image
     * @param userImage
     */
    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    /**
     * gets user image
     * @return user image
     */
    public String getUserImage() {
        return userImage;
    }

    public String getUserType() {
        return userType;
    }

    public Integer getDeleteStatus() {
        return deleteStatus;
    }

    /**
     * @param comment
     * The comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @param commentId
     * The comment_id
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * @param commentKey
     * The comment_key
     */
    public void setCommentKey(String commentKey) {
        this.commentKey = commentKey;
    }

    /**
     * @param ceTag
     * The ce_tag
     */
    public void setCeTag(String ceTag) {
        this.ceTag = ceTag;
    }

    /**
     * @param commentType
     * The  comment_type
     */
    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    /**
     * @param date
     * The date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @param lastName
     * The last name
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @param postUserId
     * The post_user_id
     */
    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    /**
     *
     * gets post user id
     * @return post user id
     */
    public String getPostUserId() {
        return postUserId;
    }

    /**
     * @param userId
     * The user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * gets user id
     * @return user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     *
     *  @param userType
     *  The user type
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // Labels fname, lname, serverdate and commentTag differ from the field names.
        return "CareerComment{" +
                "commentId='" + commentId + '\'' +
                ", fname='" + firstName + '\'' +
                ", lname='" + lastName + '\'' +
                ", userType='" + userType + '\'' +
                ", userImage='" + userImage + '\'' +
                ", postUserId='" + postUserId + '\'' +
                ", userId='" + userId + '\'' +
                ", comment='" + comment + '\'' +
                ", date='" + date + '\'' +
                ", serverdate='" + serverDate + '\'' +
                ", commentType='" + commentType + '\'' +
                ", commentKey='" + commentKey + '\'' +
                ", commentTag='" + ceTag + '\'' +
                ", deleteStatus=" + deleteStatus +
                '}';
    }
}
