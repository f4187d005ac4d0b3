/*
 * Stand-in for OneSignal 3.x's OSNotification (com.onesignal:OneSignal), which no registry here serves.
 * A shown notification: its payload, and the payloads grouped under it.
 */
package com.onesignal;

import java.util.List;

public class OSNotification {
    public OSNotificationPayload payload;
    public List<OSNotificationPayload> groupedNotifications;

    public OSNotification() {
    }
}
