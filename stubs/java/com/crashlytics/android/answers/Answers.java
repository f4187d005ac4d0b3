/*
 * Stand-in for Fabric Answers (com.crashlytics.sdk.android:answers), which no registry here serves.
 * A Fabric kit; each event logged through it is written to the log (tag "Answers"), there is no analytics service.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    static final String TAG = "Answers";

    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        record("logCustom", event);
    }

    public void logContentView(ContentViewEvent event) {
        record("logContentView", event);
    }

    public void logLogin(LoginEvent event) {
        record("logLogin", event);
    }

    public void logLevelStart(LevelStartEvent event) {
        record("logLevelStart", event);
    }

    public void logLevelEnd(LevelEndEvent event) {
        record("logLevelEnd", event);
    }

    private void record(String method, AnswersEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        Log.i(TAG, method + ": " + event);
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:answers";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }
}
