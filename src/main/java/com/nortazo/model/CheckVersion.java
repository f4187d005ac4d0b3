/*
 * Holds the decoded reply of a version and account check. Gson fills each public field from the
 * JSON key named in its @SerializedName, and the getters return those values unchanged. Update
 * flags, account state, expiry texts and contact data sit beside three lists of Exam, HomeElement
 * and MenuElement items carried by the same reply. No method changes state, so a single decode
 * fixes everything the object reports.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckVersion {

    /**
     * Primitive, so an absent or null "is_admin" key leaves this false rather than null.
     */
    @SerializedName("is_admin")
    public boolean admin;

    @SerializedName("email")
    public String email;


    @SerializedName("contact_no")
    public String contactNo;

    @SerializedName("access_allow")
    public String allowAccess;

    /**
     * Boxed, so a reply without "force_update" leaves this null, and a caller unboxing
     * getForceUpdate must check for null first.
     */
    @Expose
    @SerializedName("force_update")
    public Integer forceUpdate;
    @Expose
    @SerializedName("app_update")
    public boolean appUpdate;
    @Expose
    @SerializedName("account_status")
    public String accountStatus;
    @SerializedName("inst_name")
    public String instName;
    @SerializedName("date_app_expiry")
    public String appExpiryDate;

    @SerializedName("title")
    public String appExpiryTitle;

    @SerializedName("description")
    public String appExpiryDescription;

    /**
     * Starts as an empty list, so an absent "exams" key yields an empty list rather than null; an
     * explicit JSON null still replaces it with null.
     */
    @Expose
    @SerializedName("exams")
    public List<Exam> exams = new ArrayList<>();
    @Expose
    @SerializedName("home_elements")
    public List<HomeElement> homeElements = new ArrayList<>();
    /**
     * Filled from the "univ" key even though the field and getter speak of menu elements.
     */
    @Expose
    @SerializedName("univ")
    public List<MenuElement> menuElements = new ArrayList<>();

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getAllowAccess() {
        return allowAccess;
    }

    public String getAppExpiryDate() {
        return appExpiryDate;
    }

    public String getAppExpiryDescription() {
        return appExpiryDescription;
    }

    public String getAppExpiryTitle() {
        return appExpiryTitle;
    }

    public List<Exam> getExams() {
        return exams;
    }

    public Integer getForceUpdate() {
        return forceUpdate;
    }

    public List<HomeElement> getHomeElements() {
        return homeElements;
    }

    public List<MenuElement> getMenuElements() {
        return menuElements;
    }

    public String getInstName() {
        return instName;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isAppUpdate() {
        return appUpdate;
    }

    /**
     * Some labels here differ from the field names, for example instName prints as userInstName
     * and appUpdate as isAppUpdate.
     */
    @Override
    public String toString() {
        return "CheckVersion{" +
                "forceUpdate=" + forceUpdate +
                ", isAppUpdate=" + appUpdate +
                ", accountStatus='" + accountStatus + '\'' +
                ", userInstName='" + instName + '\'' +
                ", appExpiryDate='" + appExpiryDate + '\'' +
                ", appExpiryTitle='" + appExpiryTitle + '\'' +
                ", appExpiryDescription='" + appExpiryDescription + '\'' +
                ", isAdmin=" + admin +
                ", email='" + email + '\'' +
                ", contactNo='" + contactNo + '\'' +
                ", allowAccess='" + allowAccess + '\'' +
                ", exams=" + exams +
                ", homeElements=" + homeElements +
                ", menuElements=" + menuElements +
                '}';
    }
}
