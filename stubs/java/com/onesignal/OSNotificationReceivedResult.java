/*
 * Stand-in for OneSignal 3.x's OSNotificationReceivedResult (com.onesignal:OneSignal), which no registry here
 * serves. What NotificationExtenderService.onNotificationProcessing receives for an incoming push.
 */
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;

    public OSNotificationReceivedResult() {
    }
}
