/*
 * Plain data holder that Gson fills from a JSON object, each public field taking the value of the
 * key named in its @SerializedName, such as fname for firstName and org_name for orgName. A key
 * missing from the JSON leaves its field null. The getters only return fields, and toString prints
 * every field for logging.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("fname")
    public String firstName;
    @SerializedName("lname")
    public String lastName;
    @SerializedName("city")
    public String city;
    @SerializedName("state")
    public String state;
    @SerializedName("org_name")
    public String orgName;
    @SerializedName("job_title")
    public String jobTitle;
    @SerializedName("subject")
    public String subject;
    @SerializedName("user_image")
    public String userImage;
    /**
     * Boxed so that a missing flag stays null instead of defaulting to 0, which means any caller
     * that unboxes it must check for null first.
     */
    @SerializedName("flag")
    public Integer flag;

    public String getCity() {
        return city;
    }

    public Integer getFlag() {
        return flag;
    }

    public String getFirstName() {

        return firstName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getUserImage() {
        return userImage;
    }

    @Override
    public String toString() {
        return "User{" +
                "fname='" + firstName + '\'' +
                ", lname='" + lastName + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", orgName='" + orgName + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", subject='" + subject + '\'' +
                ", userImage='" + userImage + '\'' +
                ", flag=" + flag +
                '}';
    }


}
