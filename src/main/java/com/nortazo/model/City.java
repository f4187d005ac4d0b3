/*
 * Carries one city row with its state and country, each as an id and a name read from snake_case
 * JSON keys. Only the two names have accessors; the ids and cityName are reached through the
 * public fields.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class City {

    @SerializedName("city_id")
    public String cityId;
    @SerializedName("city_name")
    public String cityName;

    @SerializedName("state_id")
    public String stateId;
    @SerializedName("state_name")
    public String stateName;

    @SerializedName("country_id")
    public String countryId;
    @SerializedName("country_name")
    public String countryName;

    public String getCountryName() {
        return countryName;
    }

    public String getStateName() {
        return stateName;
    }

    /**
     * Values are concatenated directly, so any field Gson left unset prints as null.
     */
    @Override
    public String toString() {
        return "City{" +
                "cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", stateId='" + stateId + '\'' +
                ", stateName='" + stateName + '\'' +
                ", countryId='" + countryId + '\'' +
                ", countryName='" + countryName + '\'' +
                '}';
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
