/*
 * Turns each incoming Firebase message into a notification call: it hands the message's data map
 * to StudentNotificationUtils and calls its pushTaskerNotification.
 */
package com.ixdanex.student.Notification;

import android.app.NotificationManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import services.utils.StudentNotificationUtils;

public class ErisMessagingService extends FirebaseMessagingService {

    private NotificationManager notifyManager;
    private int NOTIFICATION_ID_NORMAL_SIZE = 1;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Only the data payload is passed on; any notification block in the message is not read
        // here.
        StudentNotificationUtils notificationUtils = new StudentNotificationUtils(this, message.getData());
        notificationUtils.pushTaskerNotification();
    }
}
