/*
 * Holds the reply that RestApi.registerUser decodes through Gson: each public field is filled from
 * the JSON key named in its @SerializedName, and each getter returns that field unchanged. Nothing
 * is checked or converted after parsing, so a key missing from the reply leaves its field null.
 * Besides the result of the registration and the server's message, the same object carries the
 * user's profile values.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class RegisterRepo {

    /**
     * Result of the insert as the server reports it, kept as the raw string; no value is
     * interpreted here.
     */
    @SerializedName("insert_status")
    public String insertStatus;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_first_name")
    public String firstName;
    @SerializedName("user_last_name")
    public String lastName;
    @SerializedName("user_email")
    public String email;
    @SerializedName("user_contact_no")
    public String contactNo;
    @SerializedName("user_address")
    public String address;
    @SerializedName("zip_code")
    public String zipCode;
    @SerializedName("user_qual")
    public String qualification;
    @SerializedName("user_city_name")
    public String cityName;
    @SerializedName("user_state_name")
    public String stateName;
    @SerializedName("user_country_name")
    public String countryName;
    /**
     * The only field that is not a String. It is boxed, so an absent or null key leaves it null
     * and unboxing it to int would throw a NullPointerException; a fractional JSON number such as
     * 72.5 cannot be read into an Integer and makes the whole Gson parse fail.
     */
    @SerializedName("percentage")
    public Integer percentage;
    @SerializedName("role")
    public String role;
    @SerializedName("user_image_path")
    public String imagePath;
    @SerializedName("org_name")
    public String orgName;
    @SerializedName("job_title")
    public String jobTitle;
    @SerializedName("stream")
    public String stream;
    /**
     * Unlike percentage this arrives as text, so a value such as 72.5 is kept exactly as written.
     */
    @SerializedName("prev_exam_percentage")
    public String prevExamPercentage;
    @SerializedName("user_location")
    public String location;
    @SerializedName("message")
    public String message;

    public String getCityName() {
        return cityName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getInsertStatus() {
        return insertStatus;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMessage() {
        return message;
    }

    public String getOrgName() {
        return orgName;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public String getPrevExamPercentage() {
        return prevExamPercentage;
    }

    public String getRole() {
        return role;
    }

    public String getStateName() {
        return stateName;
    }

    public String getStream() {
        return stream;
    }

    public String getAddress() {
        return address;
    }

    public String getUserId() {
        return userId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLocation() {
        return location;
    }

    public String getQualification() {
        return qualification;
    }


    public String getZipCode() {
        return zipCode;
    }

    @Override
    public String toString() {
        // Labels in this text do not all match the field or JSON names (fname, lname, userAddress,
        // zipcode, userImageUrl, userLocation), so search logs by these labels; null fields print
        // as the word null, and percentage is printed without quotes.
        return "RegisterRepo{" +
                "insertStatus='" + insertStatus + '\'' +
                ", userId='" + userId + '\'' +
                ", fname='" + firstName + '\'' +
                ", lname='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", contactNo='" + contactNo + '\'' +
                ", userAddress='" + address + '\'' +
                ", zipcode='" + zipCode + '\'' +
                ", userQualification='" + qualification + '\'' +
                ", cityName='" + cityName + '\'' +
                ", stateName='" + stateName + '\'' +
                ", countryName='" + countryName + '\'' +
                ", percentage=" + percentage +
                ", role='" + role + '\'' +
                ", userImageUrl='" + imagePath + '\'' +
                ", orgName='" + orgName + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", stream='" + stream + '\'' +
                ", prevExamPercentage='" + prevExamPercentage + '\'' +
                ", userLocation='" + location + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
