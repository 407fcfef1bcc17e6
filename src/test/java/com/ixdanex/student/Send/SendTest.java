/*
 * Drives the message composer end to end: it signs in as parent1, opens SendMessageActivity from
 * the main screen, fills title, editor, category, receivers and attachments, and checks what lands
 * in the server's store. Each private helper works one part of the screen and must run on a
 * composer opened by openSend(). pickCategory uses the bottom sheet, pickReceivers the receivers
 * dialog, and attach the file chooser, while longPress and deleteDialogsShowing work the
 * attachment delete icon. Dialogs are found as ShadowDialog's latest dialog, so each helper acts
 * on the dialog its own click just opened.
 */
package com.ixdanex.student.Send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdanex.student.AppTestBase;
import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.R;
import com.ixdanex.student.Sent.SentMessageActivity;

import controls.Dialogs.DeleteDialog;
import controls.Dialogs.FileManagerDialog;
import controls.Dialogs.ReceiversDialog;
import controls.HtmlEditor.HtmlEditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.Store;
import services.StudentServiceManager;

public class SendTest extends AppTestBase {

    /**
     * Only parent1 sees the send button on the main screen, so the composer is reached through
     * that account.
     */
    private SendMessageActivity openSend() {
        MainActivity main = signIn("parent1", "secret");
        click(view(main, R.id.main_send_btn));
        return next(SendMessageActivity.class);
    }

    private static View dialogRow(Dialog dialog, int listId, int position) {
        // A short wait lets the dialog's list lay out its rows. findViewHolderForAdapterPosition
        // returns null for a row not yet laid out, and reading itemView would then throw.
        idleFor(100);
        return ((RecyclerView) dialog.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks student 3 (class 702, with an account and a parent) as a student and her parent, in the receivers dialog. */
    private void pickReceivers(SendMessageActivity send) {
        click(view(send, R.id.receiverBtn));
        ReceiversDialog dialog = (ReceiversDialog) ShadowDialog.getLatestDialog();
        // The classes load after the dialog opens. Row 1 is the second of the two, and clicking it
        // fills the same receivers_recycler with that class's students.
        waitUntil("the classes", () -> dialog.classRecyclerAdapter.getItemCount() == 2);
        click(dialogRow(dialog, R.id.receivers_recycler, 1).findViewById(R.id.class_item_li));
        int sara = 0;
        while (dialog.studentsRecyclerAdapter.getItem(sara).id != 3) sara++;
        View row = dialogRow(dialog, R.id.receivers_recycler, sara);
        // Both boxes on that row are ticked, one for the student and one for her parent, and
        // exitDialog then closes the dialog with both picks in place.
        click(row.findViewById(R.id.studentCB));
        click(row.findViewById(R.id.parentCB));
        click(dialog.findViewById(R.id.exitDialog));
    }

    /** Scrolls this view into sight and presses it as a finger does: down, held past the long-press time, up. */
    private static void longPress(View view) {
        // Scrolling first matters: a row outside the list's visible area would give window
        // coordinates where no view can take the touch.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch lands on the view's centre. For example, a 40 by 40 view at (100, 200) is
        // pressed at (120, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger is held 100 ms past the long-press timeout so the long click fires before the
        // up event. Both events share the same down time, so they form one gesture.
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static long deleteDialogsShowing() {
        // This counts DeleteDialog instances that are still showing, so a press that opened two
        // dialogs, or a dialog left open after yes, shows up in the count.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DeleteDialog && d.isShowing()).count();
    }

    private void pickCategory(SendMessageActivity send, int position) {
        click(view(send, R.id.categoryBtn));
        // The category list sits in a bottom sheet, and waiting for its background to show keeps
        // the row click from landing before the sheet is open.
        waitUntil("the categories", () -> view(send, R.id.bottom_sheet_bg).isShown());
        click(row(send, R.id.categoryRecyclerView, position).findViewById(R.id.item));
    }

    /** Chooses a file in the file chooser, which uploads it. */
    private void attach(SendMessageActivity send, String name) throws Exception {
        // The file is written into external storage so the file chooser lists it by name; its
        // content is only the bytes of "report".
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), "report".getBytes());
        click(view(send, R.id.attachmentBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fp_fileManager_li));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The item is clicked at the position of the name in the chooser's item list.
        shadowOf(chooser).clickOnItem(Arrays.asList(shadowOf(chooser).getItems()).indexOf(name) );
        // attach returns only once exactly one uploaded file row shows, so it expects no earlier
        // upload on this screen.
        waitUntil("the upload", () -> count(send, R.id.uploadedFileRecyclerView) == 1);
    }

    @Test
    public void aMessageGoesToThePickedReceiversWithItsAttachmentAndShowsInTheSentList() throws Exception {
        SendMessageActivity send = openSend();
        ((EditText) view(send, R.id.send_message_title)).setText("اردوی علمی");
        ((HtmlEditor) view(send, R.id.editor)).setHtml("<div dir='rtl'>فردا ساعت هشت</div>");
        // Category row 1 is picked so that the stored message can be checked below against the
        // client's second category id.
        pickCategory(send, 1);
        pickReceivers(send);
        attach(send, "notes.pdf");
        click(view(send, R.id.submitBtn));

        SentMessageActivity sent = next(SentMessageActivity.class);
        // The success note shows on the sent list after submit, so it is read from
        // SentMessageActivity's snackbar, not the composer's.
        waitUntil("the success note", () -> "پیام با موفقیت ارسال شد".equals(snackbar(sent)));
        Store.Message message = server.store.messages.stream().filter(m -> m.title.equals("اردوی علمی")).findFirst().get();
        assertEquals((long) StudentServiceManager.getCategories().get(1).id, message.categoryId);
        assertTrue(message.text.contains("فردا ساعت هشت"));
        // The server stores an attachment under a prefixed name that ends with __ and the original
        // file name.
        assertTrue(message.attachments.get(0).endsWith("__notes.pdf"));
        HashSet<Integer> receivers = new HashSet<>();
        for (Store.Inbox inbox : server.store.inboxes)
            if (inbox.messageId == message.id) receivers.add(inbox.userId);
        // Exactly two inboxes are made, for user ids 3 and 5, one for each ticked box.
        assertEquals(new HashSet<>(Arrays.asList(3, 5)), receivers);
        waitUntil("the sent list", () -> count(sent, R.id.sent_recycler) == 2);
    }

    @Test
    public void aMissingTitleReceiverOrCategoryIsSaidAndNothingIsSent() {
        SendMessageActivity send = openSend();
        int before = server.store.messages.size();
        // Checks run title first, then receiver, then category. Each submit below fills one more
        // field and expects the next missing one to be reported.
        click(view(send, R.id.submitBtn));
        assertEquals("عنوان پیام وارد نشده است.", snackbar(send));

        ((EditText) view(send, R.id.send_message_title)).setText("اردوی علمی");
        click(view(send, R.id.submitBtn));
        assertEquals("گیرنده پیام انتخاب نشده است.", snackbar(send));

        pickReceivers(send);
        click(view(send, R.id.submitBtn));
        assertEquals("دسته پیام انتخاب نشده است.", snackbar(send));
        // A half-second wait gives any stray send request time to reach the server before the
        // message count is compared.
        idleFor(500);
        assertEquals(before, server.store.messages.size());
    }

    @Test
    public void photosFromTheCameraAndTheGalleryUploadACancelledOneDoesNotAndADeletedOneLeavesTheServer() throws Exception {
        SendMessageActivity send = openSend();
        // An 8 by 8 bitmap is fed back as the camera result's data extra.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        click(view(send, R.id.attachmentBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fp_camera_li));
        // The camera option starts an activity for result with ACTION_IMAGE_CAPTURE, and its
        // intent is reused below to return results.
        Intent camera = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(send).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Cancelling this first upload must leave no file row, bring the function buttons back and
        // show no snackbar.
        click(view(send, R.id.upload_cancel_action));
        waitUntil("the buttons back", () -> view(send, R.id.functionBtnLi).isShown());
        assertEquals(0, count(send, R.id.uploadedFileRecyclerView));
        assertNull(snackbar(send));

        // The same camera result delivered a second time is not cancelled and yields one row.
        shadowOf(send).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitUntil("the camera upload", () -> count(send, R.id.uploadedFileRecyclerView) == 1);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery result carries only a content Uri, so the PNG bytes are registered with the
        // content resolver's shadow to make that Uri readable.
        shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        click(view(send, R.id.attachmentBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fp_gallery_li));
        Intent gallery = shadowOf(send).getNextStartedActivityForResult().intent;
        shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil("the gallery upload", () -> count(send, R.id.uploadedFileRecyclerView) == 2);
        // The server's upload count after both uploads is the baseline for the two deletes.
        int uploads = server.store.uploads.size();
        FileRecyclerAdapter files = (FileRecyclerAdapter) ((RecyclerView) view(send, R.id.uploadedFileRecyclerView)).getAdapter();
        // Rows follow upload order, so position 1 is the gallery upload and position 0 the camera
        // one.
        long galleryUpload = files.getAttachment(1).id;

        // A long press on the camera photo's delete asks once, and yes deletes that photo only.
        longPress(row(send, R.id.uploadedFileRecyclerView, 0).findViewById(R.id.fileUpload_deleteIcon));
        assertEquals(1, deleteDialogsShowing());
        click(((DeleteDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_del_yes));
        waitUntil("the delete", () -> count(send, R.id.uploadedFileRecyclerView) == 1);
        assertEquals(0, deleteDialogsShowing());
        // After the delete, the gallery upload has moved to position 0 and is still on the server,
        // so only the camera upload was removed.
        assertEquals(galleryUpload, (long) files.getAttachment(0).id);
        assertEquals(uploads - 1, server.store.uploads.size());
        assertTrue(server.store.uploads.containsKey(galleryUpload));

        // A plain click on the delete icon also opens the delete dialog, and yes removes the last
        // upload from both the list and the server.
        click(row(send, R.id.uploadedFileRecyclerView, 0).findViewById(R.id.fileUpload_deleteIcon));
        click(((DeleteDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_del_yes));
        waitUntil("the delete", () -> count(send, R.id.uploadedFileRecyclerView) == 0);
        assertEquals(uploads - 2, server.store.uploads.size());
    }
}
