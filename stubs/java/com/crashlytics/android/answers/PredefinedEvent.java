/*
 * Stand-in for Fabric Answers' PredefinedEvent (com.crashlytics.sdk.android:answers), which no registry here
 * serves. An event of one of Answers' own types, with its predefined attributes beside the custom ones.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PredefinedEvent<T extends PredefinedEvent> extends AnswersEvent<T> {
    final Map<String, Object> predefinedAttributes = new LinkedHashMap<>();

    abstract String getPredefinedType();

    @Override
    public String toString() {
        return "{type:\"" + getPredefinedType() + "\", predefinedAttributes:" + predefinedAttributes
                + ", customAttributes:" + customAttributes + "}";
    }
}
