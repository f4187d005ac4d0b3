/*
 * Gson model for one response that pairs a list of Batch entries with a list of BatchDetails
 * entries and an integer flag.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BatchData {

    @SerializedName("batch_data")
    private List<Batch> batchList;
    @SerializedName("batch_detail")
    private List<BatchDetails> batchDetailList;
    /**
     * A primitive int, so it reads as 0 when the JSON omits it, while the two lists stay null.
     */
    @SerializedName("flag")
    private int flag;

    public List<BatchDetails> getBatchDetailList() {
        return batchDetailList;
    }

    public List<Batch> getBatchList() {
        return batchList;
    }

    public int getFlag() { return flag; }

    @Override
    public String toString() {
        return "BatchDetails{" +
                "batchList=" + batchList +
                ", batchDetailList=" + batchDetailList +
                ", flag=" + flag +
                '}';
    }
}
