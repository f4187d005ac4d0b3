/*
 * Stand-in for OneSignal 3.x's OSNotification (com.onesignal:OneSignal), which no registry here serves.
 * A shown notification: its payload.
 */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;

    public OSNotification() {
    }
}
