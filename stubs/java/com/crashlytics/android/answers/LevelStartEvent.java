/*
 * Stand-in for Fabric Answers' LevelStartEvent (com.crashlytics.sdk.android:answers), which no registry here
 * serves.
 */
package com.crashlytics.android.answers;

public class LevelStartEvent extends PredefinedEvent<LevelStartEvent> {

    public LevelStartEvent putLevelName(String levelName) {
        predefinedAttributes.put("levelName", levelName);
        return this;
    }

    @Override
    String getPredefinedType() {
        return "levelStart";
    }
}
