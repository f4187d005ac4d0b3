/*
 * Stand-in for OneSignal 3.x's OneSignal entry point (com.onesignal:OneSignal), which no registry here serves.
 * There is no push service: init() keeps the builder's settings, tags are kept in memory (a tag sent with an
 * empty value is deleted, as OneSignal does), and idsAvailable hands over a player id generated once on this
 * device (kept in the "OneSignal" preferences) with no push token. handleNotificationOpen is where the host,
 * in OneSignal's place, reports a tapped notification (its payload in OneSignal's wire format, see
 * OSNotificationPayload) to the opened handler given at init.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * Keeps tags, the opened handler and the display setting only in static fields of this process, so
 * they are lost when it ends; OneSignal stores tags on its servers. The
 * unsubscribeWhenNotificationsAreDisabled setting is only logged here and changes nothing, while
 * OneSignal unsubscribes the device when its notifications are turned off.
 */
public class OneSignal {
    private static final String TAG = "OneSignal";
    private static Context appContext;
    private static NotificationOpenedHandler notificationOpenedHandler;
    private static OSInFocusDisplayOption inFocusDisplayOption = OSInFocusDisplayOption.InAppAlert;
    private static boolean unsubscribeWhenNotificationsAreDisabled;
    private static final JSONObject tags = new JSONObject();
    private static String playerId;

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler openedHandler;
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        private boolean unsubscribe;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribe = set;
            return this;
        }

        public void init() {
            OneSignal.init(this);
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    private static synchronized void init(Builder builder) {
        appContext = builder.context.getApplicationContext();
        notificationOpenedHandler = builder.openedHandler;
        inFocusDisplayOption = builder.displayOption;
        unsubscribeWhenNotificationsAreDisabled = builder.unsubscribe;
        Log.d(TAG, "init: inFocusDisplaying=" + inFocusDisplayOption
                + ", unsubscribeWhenNotificationsAreDisabled=" + unsubscribeWhenNotificationsAreDisabled);
    }

    static synchronized OSInFocusDisplayOption getInFocusDisplayOption() {
        return inFocusDisplayOption;
    }

    public static void sendTags(JSONObject keyValues) {
        synchronized (tags) {
            Iterator<String> keys = keyValues.keys();
            try {
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = keyValues.isNull(key) ? "" : keyValues.get(key).toString();
                    if (value.isEmpty()) {
                        tags.remove(key);
                    } else {
                        tags.put(key, value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "sendTags: " + e.getMessage());
            }
            Log.d(TAG, "sendTags: tags now " + tags);
        }
    }

    public static void getTags(GetTagsHandler getTagsHandler) {
        JSONObject copy = null;
        synchronized (tags) {
            if (tags.length() > 0) {
                try {
                    copy = new JSONObject(tags.toString());
                } catch (JSONException e) {
                    Log.e(TAG, "getTags: " + e.getMessage());
                }
            }
        }
        // The handler runs at once on the caller's thread with a copy of the local tags, or with
        // null when no tag is set; OneSignal instead answers after fetching the tags from its
        // server.
        getTagsHandler.tagsAvailable(copy);
    }

    public static void idsAvailable(IdsAvailableHandler inIdsAvailableHandler) {
        inIdsAvailableHandler.idsAvailable(getPlayerId(), null);
    }

    private static synchronized String getPlayerId() {
        if (playerId == null) {
            SharedPreferences prefs = appContext == null ? null
                    : appContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            playerId = prefs == null ? null : prefs.getString("GT_PLAYER_ID", null);
            if (playerId == null) {
                playerId = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.edit().putString("GT_PLAYER_ID", playerId).apply();
                }
            }
        }
        return playerId;
    }

    public static void handleNotificationOpen(JSONArray data) throws JSONException {
        OSNotification notification = new OSNotification();
        notification.payload = OSNotificationPayload.fromJson(data.getJSONObject(0));
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        NotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = notificationOpenedHandler;
        }
        if (handler != null) {
            handler.notificationOpened(result);
        } else {
            Log.w(TAG, "handleNotificationOpen: no NotificationOpenedHandler set");
        }
    }
}
