/*
 * Stand-in for Fabric Answers' ContentViewEvent (com.crashlytics.sdk.android:answers), which no registry here
 * serves.
 */
package com.crashlytics.android.answers;

public class ContentViewEvent extends PredefinedEvent<ContentViewEvent> {

    public ContentViewEvent putContentId(String contentId) {
        // A null content id is stored here as a null entry, while Answers drops null attribute
        // values.
        predefinedAttributes.put("contentId", contentId);
        return this;
    }

    public ContentViewEvent putContentName(String contentName) {
        predefinedAttributes.put("contentName", contentName);
        return this;
    }

    public ContentViewEvent putContentType(String contentType) {
        predefinedAttributes.put("contentType", contentType);
        return this;
    }

    @Override
    String getPredefinedType() {
        return "contentView";
    }
}
