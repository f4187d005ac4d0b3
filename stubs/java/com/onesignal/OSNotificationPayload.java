/*
 * Stand-in for OneSignal 3.x's OSNotificationPayload (com.onesignal:OneSignal), which no registry here serves.
 * The content of one push: id, title, body and the sender's additional data. fromJson reads OneSignal's wire
 * format: {"title": ..., "alert": <body>, "custom": {"i": <notification id>, "a": {<additional data>}}}, where
 * "custom" may also be that object as a JSON string.
 */
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationPayload {
    public String notificationID;
    public String title;
    public String body;
    public JSONObject additionalData;

    public OSNotificationPayload() {
    }

    static OSNotificationPayload fromJson(JSONObject json) throws JSONException {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.title = json.optString("title", null);
        payload.body = json.optString("alert", null);
        Object custom = json.opt("custom");
        JSONObject customJson = custom instanceof JSONObject ? (JSONObject) custom
                : custom instanceof String ? new JSONObject((String) custom) : null;
        if (customJson != null) {
            payload.notificationID = customJson.optString("i", null);
            payload.additionalData = customJson.optJSONObject("a");
        }
        return payload;
    }
}
