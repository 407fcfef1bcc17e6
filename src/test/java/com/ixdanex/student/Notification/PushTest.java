/*
 * Checks how push messages become notifications, where tapping them leads, and that a token
 * refresh reaches both the preferences and the server. push() builds the intent a message service
 * receives, runs it through a created and started service, and then calls idle(). notifications()
 * reads what was posted, and open() replays a notification's content intent into SplashActivity.
 * All tests but the last sign in first, so that an opened notification can reach a screen that
 * needs a session.
 */
package com.ixdanex.student.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixdanex.student.AppTestBase;
import com.ixdanex.student.Inbox.InboxSinglePage.SingleViewInboxMessageActivity;
import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.R;
import com.ixdanex.student.Splash.SplashActivity;

import melnoTra.PushNotification.ErisFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import schoolserver.Store;
import services.StudentServiceManager;

public class PushTest extends AppTestBase {

    /**
     * Reads posted notifications back through Robolectric's shadow of the system
     * NotificationManager.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Delivers a push for parent1's copy of the message, as the school would send it. */
    private static void push(Class<? extends Service> service, String action, Store.Inbox inbox, Store.Message m, String category) {
        // Ids are put as strings rather than numbers, matching the string-to-string data map a
        // push carries.
        Intent intent = new Intent(app(), service).putExtra("from", "school").putExtra("action", action)
                .putExtra("inbox_id", String.valueOf(inbox.id)).putExtra("category_id", String.valueOf(inbox.categoryId))
                .putExtra("category_title", category).putExtra("title", m.title);
        // create() must run before startCommand so the service is set up before it handles the
        // intent; startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        idle();
    }

    /** Parent1's copy of message 4, whose inbox id (6) is not its message id. */
    private Store.Inbox inbox() {
        // A linear scan over all inboxes is enough here; if the seed data lacks that row, the
        // AssertionError fails the test at once instead of with a null later.
        for (Store.Inbox i : server.store.inboxes)
            if (i.messageId == 4 && i.userId == server.store.user("parent1").id) return i;
        throw new AssertionError("no inbox");
    }

    /** Opens the posted notification as a tap would: SplashActivity with its saved intent. */
    private static void open(Notification n) {
        // The shadow exposes the Intent wrapped in the notification's PendingIntent, which is what
        // a tap would deliver.
        Intent saved = shadowOf(n.contentIntent).getSavedIntent();
        Robolectric.buildActivity(SplashActivity.class, saved).setup();
    }

    @Test
    public void aNewMessagePushIsPostedAndOpensThatMessageAfterSignIn() {
        signIn("parent1", "secret");
        Store.Inbox inbox = inbox();
        Store.Message m = server.store.message(inbox.messageId);
        String category = server.store.categories.get(inbox.categoryId).title;
        push(ErisMessagingService.class, "new_message", inbox, m, category);

        // The title is the app's newMessage string, and the text joins category and message title
        // with " : ". For example, category Math and title Trip give "Math : Trip".
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals(app().getString(R.string.newMessage), shadowOf(n).getContentTitle().toString());
        assertEquals(category + " : " + m.title, shadowOf(n).getContentText().toString());

        open(n);
        // Opening goes through SplashActivity, and with a session present it must forward to the
        // single message page of that push's inbox.
        SingleViewInboxMessageActivity page = next(SingleViewInboxMessageActivity.class);
        waitUntil("the message", () -> visibleTexts(page).contains(m.title));

        // A later push's notification carries that push's data, not the first one's.
        Store.Inbox other = server.store.inboxOf(inbox.userId).stream().filter(i -> i.id != inbox.id).findFirst().get();
        push(ErisMessagingService.class, "new_message", other, server.store.message(other.messageId), category);
        // The saved intent holds the whole push as a JSON string in its data extra, with inbox_id
        // quoted as a string. For example, an inbox with id 9 appears as "inbox_id":"9".
        String data = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("data");
        assertTrue(data, data.contains("\"inbox_id\":\"" + other.id + "\""));
    }

    @Test
    public void aPushOfAnotherActionOpensTheMainScreen() {
        signIn("parent1", "secret");
        Store.Inbox inbox = inbox();
        // Any action other than new_message, here new_exam, sends the tap to MainActivity instead
        // of a message page; the category text does not matter.
        push(ErisMessagingService.class, "new_exam", inbox, server.store.message(inbox.messageId), "x");
        open(notifications().getAllNotifications().get(0));
        next(MainActivity.class);
    }

    @Test
    public void aTokenRefreshIsStoredAndHeldByTheServerForTheUser() {
        signIn("parent1", "secret");
        int id = server.store.user("parent1").id;
        SharedPreferences prefs = app().getSharedPreferences(StudentServiceManager.getMyPrefsName(), 0);
        // The sign-in already sent this installation's token; forget it on both sides first.
        prefs.edit().remove("fcm_token").commit();
        server.store.fcmTokens.clear();
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.buildService(ErisInstanceIdService.class, new Intent()).create().startCommand(0, 1);
        // The preference must already hold the token when startCommand returns, while the server
        // copy, keyed by user id, is waited for.
        assertEquals(token, prefs.getString("fcm_token", null));
        waitUntil("the server to hold the token", () -> token.equals(server.store.fcmTokens.get(id)));
    }

    @Test
    public void theOtherPushServicesOnlyLog() {
        // There is no sign-in here: these two services are expected to log and do nothing else.
        Store.Inbox inbox = inbox();
        Store.Message m = server.store.message(inbox.messageId);
        push(GCMNotificationIntentService.class, "new_message", inbox, m, "x");
        push(ErisFirebaseMessagingService.class, "new_message", inbox, m, "x");
        assertTrue(ShadowLog.getLogsForTag("ERIS_LOG").stream()
                .anyMatch(l -> l.msg.equals("GCMNotificationIntentService::onMessageReceived")));
        // The first line under the FCM Service tag echoes the push's from extra, which is
        // "school".
        assertEquals("From: school", ShadowLog.getLogsForTag("FCM Service").get(0).msg);
        assertTrue(notifications().getAllNotifications().isEmpty());
        // Neither service may post a notification or start an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
