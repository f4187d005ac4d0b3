/*
 * Decodes a reply carrying only an Integer "flag", which is null when absent.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class Flag {

    @SerializedName("flag")
    public Integer flag;

    public Integer getFlag() {
        return flag;
    }
}
