package com.nortazo.classes;

import com.nortazo.model.AppReading;
import com.nortazo.model.BatchDetails;
import com.nortazo.model.Question;
import com.nortazo.model.StudyZoneData;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory stores handed from one screen to the next, for data too large for an intent. Each
 * list store is one ArrayList that the setters refill, so a caller may cast what it gets back to
 * ArrayList and changes made to it are seen by the next screen.
 */
public class SharedData {

    private static final ArrayList<Question> questions = new ArrayList<>();
    private static final ArrayList<Question> secondaryQuestions = new ArrayList<>();
    private static final ArrayList<AppReading> appReadings = new ArrayList<>();
    private static final ArrayList<StudyZoneData> pdfList = new ArrayList<>();
    private static final ArrayList<BatchDetails> batches = new ArrayList<>();
    private static String htmlData;

    // questions of the running test
    public static List<Question> getQuestions() {
        return questions;
    }

    public static void setQuestions(List<Question> list) {
        refill(questions, list);
    }

    public static void clearQuestions() {
        questions.clear();
    }

    // questions returned with a result
    public static List<Question> getSecondaryQuestions() {
        return secondaryQuestions;
    }

    public static void setSecondaryQuestions(List<Question> list) {
        refill(secondaryQuestions, list);
    }

    public static void clearSecondaryQuestions() {
        secondaryQuestions.clear();
    }

    // app readings of a list screen, paged through by Content
    public static List<AppReading> getAppReadings() {
        return appReadings;
    }

    public static void setAppReadings(List<AppReading> list) {
        refill(appReadings, list);
    }

    public static void clearAppReadings() {
        appReadings.clear();
    }

    // HTML text shown by HtmlTextViewer
    public static String getHtmlData() {
        return htmlData;
    }

    public static void setHtmlData(String data) {
        htmlData = data;
    }

    public static void clear() {
        htmlData = null;
    }

    // study zone PDFs
    public static List<StudyZoneData> getPdfList() {
        return pdfList;
    }

    public static void setPdfList(List<StudyZoneData> list) {
        refill(pdfList, list);
    }

    public static void clearStudyZoneData() {
        pdfList.clear();
    }

    // batch details of the institute
    public static List<BatchDetails> getBatches() {
        return batches;
    }

    public static void setBatches(List<BatchDetails> list) {
        refill(batches, list);
    }

    public static void clearBatches() {
        batches.clear();
    }

    private static <T> void refill(ArrayList<T> store, List<T> list) {
        if (list == store) {
            return;
        }
        store.clear();
        if (list != null) {
            store.addAll(list);
        }
    }
}
