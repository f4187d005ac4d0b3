/*
 * Stand-in for OneSignal 3.x's NotificationExtenderService (com.onesignal:OneSignal), which no registry here
 * serves. As in OneSignal, each incoming push (OneSignal's wire format, see OSNotificationPayload) is handed to
 * onNotificationProcessing; returning true suppresses it, false shows it as a notification. There is no push
 * service: OneSignal's work intent carries the push as the "json_payload" extra, and the host (tests) hands a
 * payload in directly with processJsonPayload, which returns the subclass's decision.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends JobIntentService {
    private static final String TAG = "NotificationExtender";
    private static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    protected final void onHandleWork(Intent intent) {
        String json = intent.getStringExtra("json_payload");
        if (json == null) {
            return;
        }
        try {
            processJsonPayload(new JSONObject(json));
        } catch (JSONException e) {
            Log.e(TAG, "onHandleWork: " + e.getMessage());
        }
    }

    public boolean processJsonPayload(JSONObject json) throws JSONException {
        OSNotificationReceivedResult receivedResult = new OSNotificationReceivedResult();
        receivedResult.payload = OSNotificationPayload.fromJson(json);
        boolean suppressed = onNotificationProcessing(receivedResult);
        if (!suppressed && OneSignal.getInFocusDisplayOption() != OneSignal.OSInFocusDisplayOption.None) {
            displayNotification(receivedResult.payload);
        }
        return suppressed;
    }

    private void displayNotification(OSNotificationPayload payload) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Miscellaneous",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(payload.title != null ? payload.title
                        : getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(payload.body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.body))
                .setAutoCancel(true);
        int id = payload.notificationID != null ? payload.notificationID.hashCode() : (int) System.currentTimeMillis();
        manager.notify(id, builder.build());
    }
}
