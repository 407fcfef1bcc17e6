/*
 * Robolectric tests of parent1's inbox and sent screens, run against the school server's store.
 * openCategory finds a category's position in the app's category list, opens it and waits until
 * the row count equals the store's inbox rows for that category. openMessage goes through category
 * 1 to the chosen inbox row and waits for its title. The tests then check what the server holds
 * after each action: the read flag, replies, deleted inbox rows and sender-deleted messages,
 * including swipe deletes that reach the server only after their undo note times out.
 */
package com.ixdanex.student.Inbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdanex.student.AppTestBase;
import com.ixdanex.student.Inbox.InboxSinglePage.SingleViewInboxMessageActivity;
import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.R;
import com.ixdanex.student.Sent.SentMessageActivity;
import com.ixdanex.student.Sent.SentSinglePage.SingleViewSentMessageActivity;

import controls.Dialogs.DeleteDialog;
import controls.HtmlEditor.HtmlEditor;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.Store;
import services.StudentServiceManager;
import services.models.Attachment;

public class MessagesTest extends AppTestBase {
    /**
     * parent1's user id in the store, used directly in the inbox and sender checks.
     */
    private static final int PARENT = 2;

    private InboxMessageActivity openCategory(long categoryId) {
        MainActivity main = signIn("parent1", "secret");
        int position = 0;
        while (StudentServiceManager.getCategories().get(position).id != categoryId) position++;
        click(row(main, R.id.categoryRecyclerView, position).findViewById(R.id.item));
        InboxMessageActivity inbox = next(InboxMessageActivity.class);
        // Comparing with the store's own count for the category keeps this wait correct if the
        // seed data changes.
        waitUntil("the messages", () -> count(inbox, R.id.gm_recycler) == server.store.inboxOf(PARENT).stream().filter(i -> i.categoryId == categoryId).count());
        return inbox;
    }

    private SingleViewInboxMessageActivity openMessage(long inboxId) {
        InboxMessageActivity inbox = openCategory(1);
        int position = 0;
        while (((InboxRecyclerAdapter) ((RecyclerView) view(inbox, R.id.gm_recycler)).getAdapter()).getMessageInbox(position).id != inboxId) position++;
        click(row(inbox, R.id.gm_recycler, position).findViewById(R.id.li));
        SingleViewInboxMessageActivity page = next(SingleViewInboxMessageActivity.class);
        String title = server.store.message(inbox(inboxId).messageId).title;
        waitUntil("the message", () -> title.equals(text(page, R.id.single_inbox_message_title)));
        return page;
    }

    /** The sent list of parent1, who has sent one message. */
    private SentMessageActivity openSent() {
        MainActivity main = signIn("parent1", "secret");
        click(view(main, R.id.main_sent_btn));
        SentMessageActivity sent = next(SentMessageActivity.class);
        waitUntil("the sent list", () -> count(sent, R.id.sent_recycler) == 1);
        return sent;
    }

    private Store.Inbox inbox(long id) {
        // Returns null once the inbox row is deleted, which is the state the delete tests wait
        // for.
        return server.store.inboxes.stream().filter(i -> i.id == id).findFirst().orElse(null);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Whether this inbox row shows its sender's avatar from the server (an 8-px image). */
    private static boolean showsServerAvatar(View row) {
        Drawable avatar = ((ImageView) row.findViewById(R.id.avatar)).getDrawable();
        // Only a bitmap exactly 8 px wide counts; any other drawable, or none, counts as no server
        // avatar.
        return avatar instanceof BitmapDrawable && ((BitmapDrawable) avatar).getBitmap().getWidth() == 8;
    }

    @Test
    public void aCategoryListsItsMessagesAndTheStudentFilterNarrowsThem() {
        // Message 1 now comes from parent2, whose lack of an avatar the last check relies on.
        server.store.message(1).senderId = server.store.user("parent2").id;
        InboxMessageActivity inbox = openCategory(1);
        assertEquals(3, count(inbox, R.id.gm_recycler));
        for (int i = 0; i < 3; i++) {
            int position = i;
            // The expected state comes from each row's own data, and is waited for because the
            // images load after the rows.
            boolean hasAvatar = ((InboxRecyclerAdapter) ((RecyclerView) view(inbox, R.id.gm_recycler)).getAdapter()).getMessageInbox(i).message.sender.avatar != null;
            waitUntil("the avatars", () -> showsServerAvatar(row(inbox, R.id.gm_recycler, position)) == hasAvatar);
        }
        click(view(inbox, R.id.filter));
        // Picks the first student in the filter list; in category 1 only message 1 belongs to that
        // student.
        click(row(inbox, R.id.selectActiveUserRecyclerView, 0).findViewById(R.id.li));
        long first = StudentServiceManager.getStudents().get(0).id;
        waitUntil("the filtered list", () -> count(inbox, R.id.gm_recycler) == 1);
        assertEquals(server.store.message(1).title, ((TextView) row(inbox, R.id.gm_recycler, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(first, inbox(1).studentId);
        // Its sender has no avatar, so the reused row shows none either.
        assertFalse(showsServerAvatar(row(inbox, R.id.gm_recycler, 0)));
    }

    @Test
    public void aMessageShowsWithItsAttachmentIsMarkedReadAndItsAttachmentDownloads() throws Exception {
        // Marked unread first, so the later check shows that opening the page set the flag.
        inbox(1).read = false;
        SingleViewInboxMessageActivity page = openMessage(1);
        assertTrue(text(page, R.id.single_inbox_message_category).endsWith(server.store.categories.get(1L).title));
        assertTrue(text(page, R.id.single_inbox_message_message_text).length() > 0);
        assertTrue(inbox(1).read);

        String file = server.store.message(1).attachments.get(0);
        View attachment = row(page, R.id.uploadedFileRecyclerView, 0);
        assertEquals(file, ((TextView) attachment.findViewById(R.id.fileUpload_fileName)).getText().toString());
        click(attachment.findViewById(R.id.fileUpload_showIcon));
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The URI of the request recorded by Robolectric's DownloadManager shadow, which must be
        // the app's link for the file.
        String link = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        assertEquals(Attachment.getFileLink(file), link);
        // Fetches that link, proving the server serves the same bytes the store holds for the
        // file.
        try (InputStream in = new URL(link).openStream()) {
            assertArrayEquals(server.store.uploadByFilename(file).bytes, in.readAllBytes());
        }
    }

    @Test
    public void aReplyReachesTheSenderAndReturnsToTheList() {
        SingleViewInboxMessageActivity page = openMessage(1);
        ((HtmlEditor) view(page, R.id.editor)).setHtml("<div dir='rtl'>دریافت شد</div>");
        click(view(page, R.id.sendBtn));
        // Sending closes the page and returns to the inbox of category 1, which is passed in the
        // intent.
        assertEquals(1L, next(InboxMessageActivity.class).getIntent().getLongExtra("category_id", -1));
        Store.Message reply = server.store.messages.stream().filter(m -> m.replyTo != null).findFirst().get();
        assertEquals(PARENT, reply.senderId);
        assertTrue(reply.text.contains("دریافت شد"));
        // The reply must also reach the original sender's inbox, not only the message table.
        assertTrue(server.store.inboxOf(server.store.message(1).senderId).stream().anyMatch(i -> i.messageId == reply.id));
    }

    @Test
    public void theDeleteButtonAsksAndYesDeletesTheMessage() {
        SingleViewInboxMessageActivity page = openMessage(4);
        // The first round answers no: the dialog closes and inbox row 4 stays on the server.
        click(view(page, R.id.single_inbox_message_delete));
        DeleteDialog dialog = (DeleteDialog) ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.dialog_del_no));
        assertFalse(dialog.isShowing());
        assertTrue(inbox(4) != null);

        // The test keeps the first dialog reference, so the page is expected to show that same
        // dialog again.
        click(view(page, R.id.single_inbox_message_delete));
        click(dialog.findViewById(R.id.dialog_del_yes));
        next(InboxMessageActivity.class);
        waitUntil("the delete", () -> inbox(4) == null);
    }

    @Test
    public void aSwipeDeletedRowIsDeletedOnTheServerWhenItsNoteTimesOutUnlessUndone() {
        InboxMessageActivity inbox = openCategory(1);
        long first = server.store.inboxOf(PARENT).stream().filter(i -> i.categoryId == 1).findFirst().get().id;
        View closed = row(inbox, R.id.gm_recycler, 0);
        long now = SystemClock.uptimeMillis();
        // A touch at x = 4, with down and up 50 ms apart, acts as a tap on the closed row and
        // opens the message rather than deleting it.
        closed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 4, closed.getHeight() / 2f, 0));
        closed.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 4, closed.getHeight() / 2f, 0));
        idle();
        next(SingleViewInboxMessageActivity.class);
        // The tap removed nothing, so all three rows remain.
        assertEquals(3, count(inbox, R.id.gm_recycler));

        // A quick second tap, before the list is laid out again, deletes nothing more.
        View delete = row(inbox, R.id.gm_recycler, 0).findViewById(R.id.delete_button);
        delete.performClick();
        delete.performClick();
        idle();
        // Only one row went: three became two.
        assertEquals(2, count(inbox, R.id.gm_recycler));
        // Undo puts the row back before the note times out.
        click(inbox.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action));
        assertEquals(3, count(inbox, R.id.gm_recycler));
        // 4000 ms is past the note's timeout, yet the undone row must still exist on the server.
        idleFor(4000);
        assertTrue(inbox(first) != null);

        // A single delete left to time out does reach the server.
        click(row(inbox, R.id.gm_recycler, 0).findViewById(R.id.delete_button));
        idleFor(4000);
        waitUntil("the delete", () -> inbox(first) == null);
    }

    @Test
    public void theSentListOpensAMessageWhosePageDeletesIt() {
        SentMessageActivity sent = openSent();
        click(row(sent, R.id.sent_recycler, 0).findViewById(R.id.li));
        SingleViewSentMessageActivity page = next(SingleViewSentMessageActivity.class);
        assertEquals(server.store.message(6).title, text(page, R.id.single_sent_message_title));

        click(view(page, R.id.single_sent_message_delete));
        // Delete finishes the page at once; the server update is waited for afterwards.
        assertTrue(page.isFinishing());
        waitUntil("the delete", () -> server.store.message(6).deletedBySender);
    }

    @Test
    public void aSwipeDeletedSentMessageIsDeletedOnTheServerWhenItsNoteTimesOut() {
        SentMessageActivity sent = openSent();
        // Quick taps on the leaving row, before the list is laid out again, do nothing more.
        View leaving = row(sent, R.id.sent_recycler, 0);
        leaving.findViewById(R.id.delete_button).performClick();
        leaving.findViewById(R.id.delete_button).performClick();
        // A tap on the leaving row's item must not open the message page.
        leaving.findViewById(R.id.li).performClick();
        idle();
        assertEquals(0, count(sent, R.id.sent_recycler));
        // Confirms that no activity was started by that tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idleFor(4000);
        waitUntil("the delete", () -> server.store.message(6).deletedBySender);
    }
}
