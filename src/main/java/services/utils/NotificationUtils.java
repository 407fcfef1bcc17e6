/*
 * Builds and posts a maximum-priority notification that opens the stored Intent when tapped.
 * pushNotification first replaces the stored intent, then notOreo builds the notification with
 * NotificationCompat. It posts through a NotificationManager fetched on first use and cached. The
 * intent field is shared state: the two-argument pushNotification reuses whichever intent was set
 * last, starting with the constructor's.
 */
package services.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;

public class NotificationUtils {
    protected Context context;
    protected Intent intent;
    protected NotificationManager notifyManager;
    @DrawableRes int icon;

    public NotificationUtils(Context context, Intent intent, @DrawableRes int icon) {
        this.context = context;
        this.intent = intent;
        this.icon = icon;
    }

    public void pushNotification(String title, String text) {
        pushNotification(intent, title, text);
    }

    public void pushNotification(Intent intent, String title, String text) {
        setIntent(intent);
        notOreo(title, text);
    }

    protected void notOreo(String title, String text) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent slot, replacing
        // its extras with those of the current intent on every post.
        mBuilder.setContentIntent(
                PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT)
        )
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        // Looked up from the system on the first post, then kept for later calls.
        if (notifyManager == null)
            notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is fixed at 0, so each new notification replaces the one before it instead of
        // stacking.
        notifyManager.notify(0, mBuilder.build());
    }

    protected void setIntent(Intent intent){
        this.intent = intent;
    }

    public Intent getIntent(){
        return this.intent;
    }

    public NotificationManager getNotifyManager(){return notifyManager;}
}
