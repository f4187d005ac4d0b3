/*
 * Describes one institute by id, name, hash, city, state and logo, all as strings from keys of the
 * same names. It implements Serializable, so an instance can pass through Java serialization; with
 * no serialVersionUID declared, the JVM computes one from the class shape.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstituteDetails implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("hash")
    public String hash;

    /**
     * city and state have no getters and are reached only through the fields and toString.
     */
    @SerializedName("city")
    public String city;

    @SerializedName("state")
    public String state;

    @SerializedName("logo")
    public String logo;

    public String getHash() {
        return hash;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public String toString() {
        return "InstituteDetails{" +
                "instId='" + id + '\'' +
                ", instName='" + name + '\'' +
                ", instHash='" + hash + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", logo='" + logo + '\'' +
                '}';
    }
}
