/*
 * Static helpers that each build one Fabric Answers event, fill its standard fields and custom
 * attributes from the arguments, and log it through the shared Answers instance.
 */
package com.nortazo.classes;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LevelEndEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.crashlytics.android.answers.LoginEvent;

import java.util.Map;

/**
 * Analytics events of the app, sent through Fabric Answers.
 */
public class AnswerUtils {

    /**
     * source goes into the login method field, and email and message go in as custom attributes.
     */
    public static void logLogin(String source, boolean success, String email, String message) {
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(source)
                .putSuccess(success)
                .putCustomAttribute("email", email)
                .putCustomAttribute("message", message));
    }

    /**
     * The test name is the level name; the test and exam ids go in as custom attributes.
     */
    public static void logTestStart(String testName, String testId, String examId) {
        Answers.getInstance().logLevelStart(new LevelStartEvent()
                .putLevelName(testName)
                .putCustomAttribute("test_id", testId)
                .putCustomAttribute("exam_id", examId));
    }

    /**
     * A test end is always recorded as a success, with percentage as the score. Here the exam id
     * comes before the test id, the reverse of logTestStart.
     */
    public static void logTestEnd(String testName, String examId, String testId, Double percentage) {
        Answers.getInstance().logLevelEnd(new LevelEndEvent()
                .putLevelName(testName)
                .putScore(percentage)
                .putSuccess(true)
                .putCustomAttribute("test_id", testId)
                .putCustomAttribute("exam_id", examId));
    }

    /**
     * hash becomes the content id and type the content type.
     */
    public static void logContentView(String title, String category, String subcategory, String type, String hash) {
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(title)
                .putContentType(type)
                .putContentId(hash)
                .putCustomAttribute("category", category)
                .putCustomAttribute("subcategory", subcategory));
    }

    /**
     * A null map logs the event with no attributes. Otherwise every entry is copied in the map's
     * iteration order.
     */
    public static void logCustom(String eventName, Map<String, String> attributes) {
        CustomEvent event = new CustomEvent(eventName);
        if (attributes != null) {
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                event.putCustomAttribute(attribute.getKey(), attribute.getValue());
            }
        }
        Answers.getInstance().logCustom(event);
    }
}
