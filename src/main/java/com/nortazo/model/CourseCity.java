/*
 * Decodes a course listing: a numeric flag and a list of courses, each of which holds its own list
 * of city, state and country names. Both element types are inner classes declared in this file,
 * and the getters return the decoded values without change.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseCity {

    @Expose
    @SerializedName("flag")
    public Integer flag;

    /**
     * Starts null, so a reply without "courses" leaves getCourses returning null.
     */
    @Expose
    @SerializedName("courses")
    public List<Course> courses = null;

    public List<Course> getCourses() {
        return courses;
    }

    public Integer getFlag() {
        return flag;
    }

    public class Course {
        
        @Expose
        @SerializedName("course_id")
        public String courseId;
        
        @Expose
        @SerializedName("course_name")
        public String courseName;
        
        /**
         * The "city" key holds a JSON array here; each element decodes into the inner City type
         * with its own key names.
         */
        @Expose
        @SerializedName("city")
        public List<City> cities;

        public List<City> getCities() {
            return cities;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

    }

    /**
     * It shadows com.nortazo.model.City inside this class, and its key names differ: "city",
     * "state" and "country".
     */
    public class City {

        @Expose
        @SerializedName("city")
        public String cityName;

        @Expose
        @SerializedName("state")
        public String stateName;

        @Expose
        @SerializedName("country")
        public String countryName;

        public String getCityName() {
            return cityName;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getStateName() {
            return stateName;
        }
        
    }

}
