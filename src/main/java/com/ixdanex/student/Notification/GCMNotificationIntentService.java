/*
 * A Firebase messaging service whose only reaction to an incoming message is a log line. The
 * message content is not read and no notification is shown.
 */
package com.ixdanex.student.Notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import services.utils.LogUtils;

public class GCMNotificationIntentService extends FirebaseMessagingService {
    public GCMNotificationIntentService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        LogUtils.log("GCMNotificationIntentService::onMessageReceived");
    }
}
