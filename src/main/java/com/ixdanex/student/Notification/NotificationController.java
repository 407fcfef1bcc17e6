/*
 * A Controller subclass that only passes the given Activity up to Controller's constructor and
 * adds nothing of its own.
 */
package com.ixdanex.student.Notification;

import android.app.Activity;

import services.Controllers.Controller;

public class NotificationController extends Controller {
    public NotificationController(Activity context) {
        super(context);
    }
}
