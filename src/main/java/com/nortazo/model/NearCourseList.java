/*
 * Decodes a nearby-course reply: a flag, a list of city rows and a plain list of course names.
 * Each CityList row pairs one course name with city, state and country strings.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearCourseList {

    @Expose
    @SerializedName("flag")
    public Integer   flag;

    /**
     * Both lists start null, so absent keys leave them null rather than empty.
     */
    @Expose
    @SerializedName("city")
    public List<CityList> cityList = null;

    @Expose
    @SerializedName("courses")
    public List<String>   courses  = null;

    @Override
    public String toString() {
        return "NearCourseList{" +
                "city=" + cityList +
                ", courses=" + courses +
                ", flag=" + flag +
                '}';
    }

    public class CityList {

        /**
         * This singular field reads the plural key "courses" as one string, unlike the outer
         * courses list.
         */
        @Expose
        @SerializedName("courses")
        public String courseName;

        @Expose
        @SerializedName("city")
        public String cityName;

        @Expose
        @SerializedName("state")
        public String stateName;

        @Expose
        @SerializedName("country")
        public String countryName;

        @Override
        public String toString() {
            return "CityList{" +
                    "courses='" + courseName + '\'' +
                    ", city='" + cityName + '\'' +
                    ", state='" + stateName + '\'' +
                    ", country='" + countryName + '\'' +
                    '}';
        }
    }
}
