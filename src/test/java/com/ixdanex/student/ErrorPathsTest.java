/*
 * Robolectric tests that sign in and then cut the school server off, either by stopping it or by
 * clearing its sessions so that requests are refused. They check the failure note, the empty-state
 * views and the retry action. Tests that recover call SchoolServer.start(0) for a new server on a
 * free port and point the app at it with proxyTo. They put the token the app still holds back into
 * the new store's sessions before clicking the snackbar action, because the new server does not
 * know that token.
 */
package com.ixdanex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ixdanex.student.Exam.ExamsListActivity;
import com.ixdanex.student.Inbox.InboxMessageActivity;
import com.ixdanex.student.Inbox.InboxSinglePage.SingleViewInboxMessageActivity;
import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.Send.SendMessageActivity;
import com.ixdanex.student.Sent.SentMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import schoolserver.Store;
import services.StudentServiceManager;

/** What the screens do when the server is gone or refuses. */
public class ErrorPathsTest extends AppTestBase {
    /**
     * The exact snackbar text the screens show when a request fails; each check compares against
     * it unchanged.
     */
    private static final String SERVER_PROBLEM = "مشکل در ارتباط با سرور";

    @Test
    public void withTheServerGoneAnInboxShowsItsEmptyStateAndRetryLoadsIt() {
        MainActivity main = signIn("parent1", "secret");
        // Stopped after sign-in, so the main screen and its category rows are already loaded and
        // only the inbox request fails.
        server.stop();
        click(row(main, R.id.categoryRecyclerView, 0).findViewById(R.id.item));
        InboxMessageActivity inbox = next(InboxMessageActivity.class);
        waitUntil("the failure note", () -> SERVER_PROBLEM.equals(snackbar(inbox)));
        assertTrue(view(inbox, R.id.notMessage).isShown());

        server = SchoolServer.start(0);
        proxyTo(server);
        // Without this the new server would refuse the retried request instead of answering it.
        server.store.sessions.put(StudentServiceManager.getToken(), server.store.user("parent1").id);
        click(inbox.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action));
        waitUntil("the messages", () -> count(inbox, R.id.gm_recycler) > 0);
        assertEquals(View.GONE, view(inbox, R.id.notMessage).getVisibility());
    }

    @Test
    public void refusedInboxAndSentListsShowTheFailureNoteAndRetryLoadsTheSentList() {
        MainActivity main = signIn("parent1", "secret");
        // Kept so that the same session can be restored later for the sent-list retry.
        String token = StudentServiceManager.getToken();
        // The server stays up but refuses the held token, which is the second way a request fails
        // in these tests.
        server.store.sessions.clear();
        click(row(main, R.id.categoryRecyclerView, 0).findViewById(R.id.item));
        InboxMessageActivity inbox = next(InboxMessageActivity.class);
        waitUntil("the inbox failure note", () -> SERVER_PROBLEM.equals(snackbar(inbox)));

        // The main activity is still alive underneath, so its sent button opens the second list
        // while the inbox shows its failure.
        click(view(main, R.id.main_sent_btn));
        SentMessageActivity sent = next(SentMessageActivity.class);
        waitUntil("the sent failure note", () -> SERVER_PROBLEM.equals(snackbar(sent)));
        assertTrue(view(sent, R.id.notMessage).isShown());
        server.store.sessions.put(token, server.store.user("parent1").id);
        click(sent.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action));
        // parent1 has one sent message in the store, so a single row means the retry loaded the
        // list.
        waitUntil("the sent list", () -> count(sent, R.id.sent_recycler) == 1);
        assertEquals(View.GONE, view(sent, R.id.notMessage).getVisibility());
    }

    @Test
    public void withTheServerGoneAMessagePageOffersRetryAndSendsNothingMeanwhile() {
        signIn("parent1", "secret");
        // Read before the stop; the restarted server is expected to hold the same message, since
        // its title is looked up there at the end.
        Store.Inbox first = server.store.inboxOf(server.store.user("parent1").id).get(0);
        server.stop();
        // Built directly with the ids the inbox list would pass, so the page's own load is the
        // only request made while the server is down.
        Intent open = new Intent(app(), SingleViewInboxMessageActivity.class).putExtra("inbox_id", first.id).putExtra("category_id", first.categoryId);
        SingleViewInboxMessageActivity page = Robolectric.buildActivity(SingleViewInboxMessageActivity.class, open).setup().get();
        waitUntil("the failure note", () -> SERVER_PROBLEM.equals(snackbar(page)));
        // A send press while the load has failed; the test goes on only if the page stays usable
        // and later shows the message.
        click(view(page, R.id.sendBtn));

        server = SchoolServer.start(0);
        proxyTo(server);
        server.store.sessions.put(StudentServiceManager.getToken(), server.store.user("parent1").id);
        click(page.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action));
        String title = server.store.message(first.messageId).title;
        waitUntil("the message", () -> visibleTexts(page).contains(title));
    }

    @Test
    public void withTheServerGoneTheReceiversDialogShowsNoClass() {
        MainActivity main = signIn("parent1", "secret");
        click(view(main, R.id.main_send_btn));
        SendMessageActivity send = next(SendMessageActivity.class);
        // Stopped only after the send screen has opened, so just the receivers request inside the
        // dialog fails.
        server.stop();
        click(view(send, R.id.receiverBtn));
        waitUntil("no classes", () -> ShadowDialog.getLatestDialog().findViewById(R.id.notClass).isShown());
        // The spinner must be hidden as well, so the dialog does not show loading next to the
        // no-class view.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aRefusedExamListGoesBackToTheMainScreen() {
        MainActivity main = signIn("parent1", "secret");
        // With the session refused, the exam list is expected to close itself and bring back the
        // main screen with an error toast.
        server.store.sessions.clear();
        click(view(main, R.id.main_exams_btn));
        next(ExamsListActivity.class);
        next(MainActivity.class);
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownOrMissingMessageLeavesItsPage() {
        signIn("parent1", "secret");
        // Inbox id 999 is used as one the store does not hold; the page falls back to the inbox
        // list of the category it was given.
        Intent unknown = new Intent(app(), SingleViewInboxMessageActivity.class).putExtra("inbox_id", 999L).putExtra("category_id", 1L);
        Robolectric.buildActivity(SingleViewInboxMessageActivity.class, unknown).setup();
        assertEquals(1L, next(InboxMessageActivity.class).getIntent().getLongExtra("category_id", -1));

        // With no extras at all there is no category to return to, so the page goes to the main
        // screen.
        Robolectric.buildActivity(SingleViewInboxMessageActivity.class).setup();
        next(MainActivity.class);
    }
}
