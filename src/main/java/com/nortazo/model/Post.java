/*
 * Holds one feed post together with quiz attempt data and per-user state, each field decoded by
 * Gson from its @SerializedName key. The eight fields above postId carry no @Expose while all
 * later ones do, so a Gson built to skip unexposed fields fills only the later group. Counters use
 * Long and flags mostly use Integer, so any of them can be null when its key is absent and must be
 * checked before unboxing. Every field has a getter and all but flag also have a setter, so
 * callers can edit a decoded post in place.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Post {

    /**
     * With isQuesCorrect and attemptMessage this forms the quiz-attempt data of a post; the class
     * attaches no meaning to the values and passes them through.
     */
    @SerializedName("ques_attempt_flag")
    public Integer quesAttemptFlag;

    @SerializedName("is_ques_correct")
    public Integer isQuesCorrect;

    /**
     * Bound to the key "attemptmsg", which has no underscore, unlike most keys here.
     */
    @SerializedName("attemptmsg")
    public String  attemptMessage;

    /**
     * The only field without a setter; it changes only by decoding or by writing the public field.
     */
    @SerializedName("flag")
    public Integer flag;

    @SerializedName("app_id")
    public String  appId;

    /**
     * Read from "reserve_1"; this class gives it no fixed meaning.
     */
    @SerializedName("reserve_1")
    public String reserve1;

    /**
     * Printed by toString under the label communityHashTag.
     */
    @SerializedName("group_hash_tag")
    public String groupHashTag;

    /**
     * An Integer, yet toString prints it in single quotes under the label is_read.
     */
    @SerializedName("is_read")
    public Integer isRead;

    /**
     * An Integer, while communityId and userId are strings; toString still wraps it in single
     * quotes.
     */
    @Expose
    @SerializedName("post_id")
    public Integer postId;

    @Expose
    @SerializedName("community_id")
    public String  communityId;

    @Expose
    @SerializedName("user_id")
    public String  userId;

    @Expose
    @SerializedName("fname")
    public String  firstName;

    @Expose
    @SerializedName("lname")
    public String  lastName;

    /**
     * A raw type string from the server; no value is checked or mapped here.
     */
    @Expose
    @SerializedName("post_type")
    public String  postType;

    @Expose
    @SerializedName("post_title")
    public String  postTitle;

    @Expose
    @SerializedName("post_description")
    public String  postDescription;

    @Expose
    @SerializedName("video_url")
    public String  videoUrl;

    @Expose
    @SerializedName("user_org_name")
    public String  userOrgName;

    /**
     * Long boxes, so a post decoded without "comment_count" returns null from getCommentCount; to
     * raise a count of 4 a caller reads 4, adds one and passes 5L to setCommentCount, checking for
     * null first.
     */
    @Expose
    @SerializedName("comment_count")
    public Long    commentCount;

    @Expose
    @SerializedName("upvote_count")
    public Long    upvoteCount;

    /**
     * Same rule as the other Long counters: null when absent, so check before unboxing.
     */
    @Expose
    @SerializedName("view_count")
    public Long    viewCount;

    @Expose
    @SerializedName("city_name")
    public String  cityName;

    /**
     * Held as Long here, while Comment keeps its own "spam_count" as Integer.
     */
    @Expose
    @SerializedName("spam_count")
    public Long    spamCount;

    /**
     * Kept as the raw string sent; no date parsing happens in this class.
     */
    @Expose
    @SerializedName("post_date")
    public String  postDate;

    @Expose
    @SerializedName("post_image")
    public String  postImage;

    /**
     * Bound to the camelCase key "upvoteFlag" and held as Long, unlike the Integer flags around
     * it.
     */
    @Expose
    @SerializedName("upvoteFlag")
    public Long    upvoteFlag;

    @Expose
    @SerializedName("job_title")
    public String  jobTitle;

    @Expose
    @SerializedName("user_image")
    public String  userImage;

    /**
     * Boxed Integer, so it is null when "is_notify" is absent rather than 0.
     */
    @Expose
    @SerializedName("is_notify")
    public Integer isNotify;

    @Expose
    @SerializedName("tag")
    public String  tag;

    /**
     * A String here, while Exam and HomeElement keep status as Integer.
     */
    @Expose
    @SerializedName("status")
    public String  status;

    /**
     * Kept as a string, so any arithmetic on the reward needs parsing first.
     */
    @Expose
    @SerializedName("question_reward")
    public String  questionReward;

    @Expose
    @SerializedName("correct_response")
    public String  correctResponse;

    /**
     * Boxed Integer read from "is_user_post", so it is null when the key is absent.
     */
    @Expose
    @SerializedName("is_user_post")
    public Integer isUserPost;

    public String getTag() { return tag; }

    public Long getUpvoteCount() {
        return upvoteCount;
    }

    public Long getUpvoteFlag() { return upvoteFlag; }

    public String getUserId() {
        return userId;
    }

    public String getUserImage() { return userImage; }

    public String getUserOrgName() {
        return userOrgName;
    }

    public String getVideoUrl() { return videoUrl; }

    public Long getViewCount() {
        return viewCount;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public void setSpamCount(Long spamCount) {
        this.spamCount = spamCount;
    }

    public void setUpvoteCount(Long upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public Long getCommentCount() {
        return commentCount;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public Integer getPostId() { return postId; }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    /**
     * String values, postId and isRead print inside single quotes; labels follow the JSON style
     * for fname and lname, and groupHashTag prints as communityHashTag.
     */
    @Override
    public String toString() {
        return "Post{" +
                "postId='" + postId + '\'' +
                ", communityId='" + communityId + '\'' +
                ", userId='" + userId + '\'' +
                ", fname='" + firstName + '\'' +
                ", lname='" + lastName + '\'' +
                ", postType='" + postType + '\'' +
                ", postTitle='" + postTitle + '\'' +
                ", postDescription='" + postDescription + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", userOrgName='" + userOrgName + '\'' +
                ", commentCount=" + commentCount +
                ", upvoteCount=" + upvoteCount +
                ", viewCount=" + viewCount +
                ", cityName='" + cityName + '\'' +
                ", spamCount=" + spamCount +
                ", postDate='" + postDate + '\'' +
                ", postImage='" + postImage + '\'' +
                ", upvoteFlag=" + upvoteFlag +
                ", jobTitle='" + jobTitle + '\'' +
                ", userImage='" + userImage + '\'' +
                ", isNotify=" + isNotify +
                ", tag='" + tag + '\'' +
                ", status='" + status + '\'' +
                ", questionReward='" + questionReward + '\'' +
                ", correctResponse='" + correctResponse + '\'' +
                ", isUserPost=" + isUserPost +
                ", quesAttemptFlag=" + quesAttemptFlag +
                ", isQuesCorrect=" + isQuesCorrect +
                ", attemptMessage='" + attemptMessage + '\'' +
                ", flag=" + flag +
                ", appId='" + appId + '\'' +
                ", reserve1='" + reserve1 + '\'' +
                ", communityHashTag='" + groupHashTag + '\'' +
                ", is_read='" + isRead + '\'' +
                '}';
    }

    public String getPostType() {
        return postType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getQuestionReward() {
        return questionReward;
    }

    public String getReserve1() {
        return reserve1;
    }

    public Long getSpamCount() {
        return spamCount;
    }

    public String getStatus() {
        return status;
    }

    public void setIsNotify(Integer isNotify) {
        this.isNotify = isNotify;
    }

    public void setIsQuesCorrect(Integer isQuesCorrect) {
        this.isQuesCorrect = isQuesCorrect;
    }

    public String getCityName() {
        return cityName;
    }

    public void setUpvoteFlag(Long upvoteFlag) {
        this.upvoteFlag = upvoteFlag;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

    public void setCorrectResponse(String correctResponse) {
        this.correctResponse = correctResponse;
    }

    public String getCorrectResponse() {
        return correctResponse;
    }

    /**
     * The only accessor for flag; no setter is declared.
     */
    public Integer getFlag() {
        return flag;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Integer getIsNotify() {
        return isNotify;
    }

    public Integer getIsQuesCorrect() {
        return isQuesCorrect;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public Integer getIsUserPost() {
        return isUserPost;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setQuestionReward(String questionReward) {
        this.questionReward = questionReward;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserOrgName(String userOrgName) {
        this.userOrgName = userOrgName;
    }

    public Integer getQuesAttemptFlag() {
        return quesAttemptFlag;
    }

    public String getAppId() {
        return appId;
    }

    public String getAttemptMessage() {
        return attemptMessage;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setIsUserPost(Integer isUserPost) {
        this.isUserPost = isUserPost;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setQuesAttemptFlag(Integer quesAttemptFlag) {
        this.quesAttemptFlag = quesAttemptFlag;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAttemptMessage(String attemptMessage) {
        this.attemptMessage = attemptMessage;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public void setGroupHashTag(String groupHashTag) {
        this.groupHashTag = groupHashTag;
    }

    public String getGroupHashTag() {
        return groupHashTag;
    }
}
