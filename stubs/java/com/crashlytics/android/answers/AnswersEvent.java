/*
 * Stand-in for Fabric Answers' AnswersEvent (com.crashlytics.sdk.android:answers), which no registry here serves.
 * The custom attributes that any Answers event carries.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent> {
    final Map<String, Object> customAttributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        if (key != null && value != null) {
            customAttributes.put(key, value);
        }
        return (T) this;
    }
}
