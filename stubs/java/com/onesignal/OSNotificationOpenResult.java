/*
 * Stand-in for OneSignal 3.x's OSNotificationOpenResult (com.onesignal:OneSignal), which no registry here serves.
 * What NotificationOpenedHandler.notificationOpened receives when a notification is tapped.
 */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;

    public OSNotificationOpenResult() {
    }
}
