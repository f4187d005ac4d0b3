/*
 * Gson model for one batch. It maps batch id, name and institute id from snake_case JSON keys.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class Batch {

    @SerializedName("batch_id")
    private String batchId;
    @SerializedName("batch_name")
    private String batchName;
    /**
     * Has no getter, so this value is only visible through toString.
     */
    @SerializedName("batch_inst_id")
    private String batchInstId;

    public String getBatchId() {
        return batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    @Override
    public String toString() {
        return "BatchData{" +
                "batchId='" + batchId + '\'' +
                ", batchName='" + batchName + '\'' +
                ", instId='" + batchInstId + '\'' +
                '}';
    }
}
