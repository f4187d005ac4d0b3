/*
 * Describes one community or group by id, tag, follower and post counters, about text, reward
 * strings, logo, admin flag, hash tag and a numeric flag, all decoded by Gson from the keys in
 * @SerializedName. The first six fields carry @Expose and the rest do not, so a Gson built to skip
 * unexposed fields would fill only those six. Setters cover a subset of fields, letting counts,
 * tag, about text, hash tag and checked status be changed after decoding.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Community {

    @Expose
    @SerializedName("community_id")
    public String communityId;

    @Expose
    @SerializedName("tag")
    public String tag;

    /**
     * Long boxes, so an absent count is null and must be checked before unboxing or adding.
     */
    @Expose
    @SerializedName("count_follower")
    public Long countFollower;

    @Expose
    @SerializedName("count_post")
    public Long countPost;

    @Expose
    @SerializedName("about")
    public String about;

    /**
     * Read from "checked_status" but printed by toString under the label status.
     */
    @Expose
    @SerializedName("checked_status")
    public Integer checkedStatus;

    @SerializedName("reward")
    public String reward;
    /**
     * Bound to the camelCase key "joiningBonus", unlike most keys here; like reward it is kept as
     * a string.
     */
    @SerializedName("joiningBonus")
    public String joiningBonus;

    @SerializedName("group_logo")
    public String groupLogo;

    /**
     * Primitive, so it is false when "isGroupAdmin" is absent; no accessor exists for it.
     */
    @SerializedName("isGroupAdmin")
    public boolean groupAdmin;

    /**
     * Printed by toString under the label communityHash.
     */
    @SerializedName("group_hash_tag")
    public String groupHashTag;


    @SerializedName("flag")
    public Integer flag;

    public String getAbout() {
        return about;
    }

    public void setCountPost(Long countPost) {
        this.countPost = countPost;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Long getCountPost() {
        return countPost;
    }

    public Integer getFlag() {
        return flag;
    }

    public String getGroupLogo() {
        return groupLogo;
    }

    public Integer getCheckedStatus() {
        return checkedStatus;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "Community{" +
                "communityId='" + communityId + '\'' +
                ", tag='" + tag + '\'' +
                ", countFollower=" + countFollower +
                ", countPost=" + countPost +
                ", about='" + about + '\'' +
                ", status=" + checkedStatus +
                ", reward='" + reward + '\'' +
                ", joiningBonus='" + joiningBonus + '\'' +
                ", groupLogo='" + groupLogo + '\'' +
                ", isGroupAdmin=" + groupAdmin +
                ", communityHash='" + groupHashTag + '\'' +
                ", flag=" + flag +
                '}';
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getGroupHashTag() {
        return groupHashTag;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public Long getCountFollower() {
        return countFollower;
    }

    public void setCountFollower(Long countFollower) {
        this.countFollower = countFollower;
    }

    public void setGroupHashTag(String groupHashTag) {
        this.groupHashTag = groupHashTag;
    }

    public void setCheckedStatus(Integer checkedStatus) {
        this.checkedStatus = checkedStatus;
    }


}
