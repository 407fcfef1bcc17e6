/*
 * Stand-in for Firebase Cloud Messaging's service (FCM is Google's service and is not rebuilt):
 * a push is delivered by starting the service with the message in the intent's extras ("from",
 * "notification_body", every other string extra is data); it is handed to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals("from") && !key.equals("notification_body") && extras.get(key) instanceof String)
                    data.put(key, extras.getString(key));
            }
            onMessageReceived(new RemoteMessage(extras.getString("from"), data, extras.getString("notification_body")));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
