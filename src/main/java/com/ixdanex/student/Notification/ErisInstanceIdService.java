/*
 * Reacts to a refreshed Firebase instance token by first storing it locally through
 * StudentServiceManager and then sending it to the server. Storing it locally lets the menu's
 * logout path read it back later.
 */
package com.ixdanex.student.Notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import services.StudentServiceManager;

public class ErisInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        sendToServer(refreshToken);
    }

    private void sendToServer(String refreshToken) {
        StudentServiceManager.setFcmToken(this, refreshToken);
        StudentServiceManager.sendFcmToServer(refreshToken);
    }
}
