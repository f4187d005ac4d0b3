/*
 * Stand-in for Fabric Answers' LevelEndEvent (com.crashlytics.sdk.android:answers), which no registry here serves.
 */
package com.crashlytics.android.answers;

public class LevelEndEvent extends PredefinedEvent<LevelEndEvent> {

    public LevelEndEvent putLevelName(String levelName) {
        // A null level name is kept as a null entry; Answers drops it.
        predefinedAttributes.put("levelName", levelName);
        return this;
    }

    public LevelEndEvent putScore(Number score) {
        predefinedAttributes.put("score", score);
        return this;
    }

    public LevelEndEvent putSuccess(boolean levelCompletedSuccesfully) {
        predefinedAttributes.put("success", Boolean.toString(levelCompletedSuccesfully));
        return this;
    }

    @Override
    String getPredefinedType() {
        return "levelEnd";
    }
}
