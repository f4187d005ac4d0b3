/*
 * Holds the reply of RestApi.syncTestList: a flag, a sync id and a list of TestData, one per test,
 * each field filled by Gson from its @SerializedName key. maxTestSyncId uses the same
 * max_test_sync_id key that syncTestList sends as a primitive long parameter. TestData also has
 * setters, so code can fill or change an entry without parsing.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestRepo {

    @SerializedName("flag")
    @Expose
    public Integer flag;
    /**
     * Also boxed: passing a null value on to the primitive long parameter of syncTestList throws a
     * NullPointerException when it is unboxed.
     */
    @SerializedName("max_test_sync_id")
    @Expose
    public Long maxTestSyncId;
    /**
     * Explicit null is also the default; when test_data is missing the list stays null, not empty.
     */
    @SerializedName("test_data")
    @Expose
    public List<TestData> testData = null;

    public Integer getFlag() {
        return flag;
    }

    public Long getMaxTestSyncId() {
        return maxTestSyncId;
    }

    public List<TestData> getTestData() {
        return testData;
    }

    @Override
    public String toString() {
        return "TestRepo{" +
                "flag=" + flag +
                ", maxTestSyncId='" + maxTestSyncId + '\'' +
                ", testData=" + testData +
                '}';
    }

    /**
     * Static, so Gson can create entries without an enclosing TestRepo instance. The Integer
     * fields are boxed, so a test whose JSON lacks exam_id, test_status, test_sequence_no,
     * is_notify or is_attempted has that field null, and unboxing it throws; totalQuestions,
     * totalTime and totalMark are kept as strings while the marks are Double.
     */
    public static class TestData {
        @SerializedName("test_hash")
        @Expose
        public String testHash;
        @SerializedName("exam_id")
        @Expose
        public Integer examId;
        @SerializedName("test_status")
        @Expose
        public Integer testStatus;
        @SerializedName("test_name")
        @Expose
        public String testName;
        @SerializedName("total_ques")
        @Expose
        public String totalQuestions;
        @SerializedName("total_time")
        @Expose
        public String totalTime;
        @SerializedName("test_desc")
        @Expose
        public String description;
        @SerializedName("test_sequence_no")
        @Expose
        public Integer sequenceNo;
        @SerializedName("is_notify")
        @Expose
        public Integer notify;
        @SerializedName("add_date")
        @Expose
        public String addDate;
        @SerializedName("is_attempted")
        @Expose
        public Integer attempted;

        @SerializedName("positive_mark")
        public Double positiveMark;
        @SerializedName("negative_mark")
        public Double negativeMark;
        /**
         * totalMark has neither a getter nor a setter, so it is read and written only through this
         * public field.
         */
        @SerializedName("total_mark")
        public String totalMark;
        @SerializedName("mark_obtain")
        public Double markObtained;
        @SerializedName("percentage")
        public Double percentage;
        @SerializedName("test_tag")
        public String testTag;

        public Integer getExamId() {
            return examId;
        }

        /**
         * Setters overwrite the parsed value with no check, and null is accepted.
         */
        public void setDescription(String description) {
            this.description = description;
        }

        public void setTestHash(String testHash) {
            this.testHash = testHash;
        }

        public void setTestName(String testName) {
            this.testName = testName;
        }

        public void setTestStatus(Integer testStatus) {
            this.testStatus = testStatus;
        }

        public void setTotalQuestions(String totalQuestions) {
            this.totalQuestions = totalQuestions;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public Integer getSequenceNo() {
            return sequenceNo;
        }

        public String getAddDate() {
            return addDate;
        }

        public String getDescription() {
            return description;
        }

        public String getTestHash() {
            return testHash;
        }

        public String getTestName() {
            return testName;
        }

        public Integer getTestStatus() {
            return testStatus;
        }

        public String getTestTag() {
            return testTag;
        }

        public String getTotalQuestions() {
            return totalQuestions;
        }

        public String getTotalTime() {
            return totalTime;
        }

        @Override
        public String toString() {
            // Labels partly differ from field names (totalQues, testDesc, isNotify, testAddDate,
            // isAttempted, negetiveMarks, markObtain), and positiveMark and negativeMark are
            // printed inside quotes although they are numbers.
            return "TestData{" +
                    "testHash='" + testHash + '\'' +
                    ", examId=" + examId +
                    ", testStatus=" + testStatus +
                    ", testName='" + testName + '\'' +
                    ", totalQues='" + totalQuestions + '\'' +
                    ", totalTime='" + totalTime + '\'' +
                    ", testDesc='" + description + '\'' +
                    ", sequenceNo=" + sequenceNo +
                    ", isNotify=" + notify +
                    ", testAddDate='" + addDate + '\'' +
                    ", isAttempted=" + attempted +
                    ", positiveMarks='" + positiveMark + '\'' +
                    ", negetiveMarks='" + negativeMark + '\'' +
                    ", totalMarks='" + totalMark + '\'' +
                    ", markObtain=" + markObtained +
                    ", percentage=" + percentage +
                    ", testTag='" + testTag + '\'' +
                    '}';
        }

        public void setExamId(Integer examId) {
            this.examId = examId;
        }

        public Integer getAttempted() {
            return attempted;
        }

        public Integer getNotify() {
            return notify;
        }

        public void setSequenceNo(Integer sequenceNo) {
            this.sequenceNo = sequenceNo;
        }

        public Double getNegativeMark() {
            return negativeMark;
        }

        public Double getPercentage() {
            return percentage;
        }

        public Double getPositiveMark() {
            return positiveMark;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }

        public void setAttempted(Integer attempted) {
            this.attempted = attempted;
        }

        public void setNotify(Integer notify) {
            this.notify = notify;
        }

        public void setPositiveMark(Double positiveMark) {
            this.positiveMark = positiveMark;
        }

        public void setTestTag(String testTag) {
            this.testTag = testTag;
        }

        public void setMarkObtained(Double markObtained) {
            this.markObtained = markObtained;
        }

        public void setNegativeMark(Double negativeMark) {
            this.negativeMark = negativeMark;
        }

        public void setPercentage(Double percentage) {
            this.percentage = percentage;
        }

        public Double getMarkObtained() {
            return markObtained;
        }
    }

}
