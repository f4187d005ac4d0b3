/*
 * Gson model for one dated session entry with faculty, date, time and subject. Every field is kept
 * as the raw string the server sends, and the class has getters only.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class BatchDetails {

    /**
     * Uses the same "batch_id" key as Batch.
     */
    @SerializedName("batch_id")
    private String batchId;
    @SerializedName("faculty_name")
    private String facultyName;
    /**
     * Date and time arrive as separate strings and are not parsed here, so their format is
     * whatever the JSON holds.
     */
    @SerializedName("batch_date")
    private String batchDate;
    @SerializedName("batch_time")
    private String batchTime;
    @SerializedName("subject")
    private String subject;

    public String getBatchDate() {
        return batchDate;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getBatchTime() {
        return batchTime;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public String toString() {
        // Includes every field, so a logged entry shows the full session record.
        return "BatchDetails{" +
                "batchId='" + batchId + '\'' +
                ", facultyName='" + facultyName + '\'' +
                ", batchDate='" + batchDate + '\'' +
                ", batchTime='" + batchTime + '\'' +
                ", subject='" + subject + '\'' +
                '}';
    }
}
