/*
 * Runs the send screen's network calls through StudentServiceManager's main service and updates
 * the views the screen passes in. The classes go to the receivers dialog, attachments to the file
 * list adapter, and the message uses a progress layout. Upload and delete swap their buttons for a
 * progress view before enqueueing and swap them back in both Retrofit callbacks, so those views
 * must still exist when the reply arrives. Only the upload call is kept, in a public field, so the
 * screen can cancel it.
 */
package com.ixdanex.student.Send;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdanex.student.Sent.SentMessageActivity;

import controls.Dialogs.ReceiversDialog;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import services.Controllers.Controller;
import services.StudentServiceManager;
import services.models.Attachment;
import services.models.requests.SendMessage;
import services.models.response.AttachmentResponse;
import services.models.response.ClassesResponse;
import services.models.response.ErisCommonResponse;
import services.utils.Utils;

/**
 * Requests of the send screen: the receivers' classes, attachment upload and delete, and the
 * message itself. Calls that take a header send the token as "Bearer " + token.
 */
public class SendController extends Controller {
    /**
     * The one message this class shows in a snackbar when an upload, a delete or a send fails.
     */
    private static final String SERVER_PROBLEM = "مشکل در ارتباط با سرور";

    /**
     * The running upload, kept so the send screen can cancel it.
     */
    public Call<AttachmentResponse> uploadCall;

    public SendController(Context context) {
        super(context);
    }

    private String bearer() {
        // The token is read on each call, so a token replaced in StudentServiceManager is used
        // from the next request on.
        return "Bearer " + StudentServiceManager.getToken();
    }

    public void getClasses(final ClassesRecyclerAdapter classesRecyclerAdapter, final ReceiversDialog receiversDialog) {
        // Unlike the other requests here, this one sends no bearer header, only the base
        // parameters.
        StudentServiceManager.getMain().classes(Utils.createParams()).enqueue(new Callback<ClassesResponse>() {
            @Override
            public void onResponse(Call<ClassesResponse> call, Response<ClassesResponse> response) {
                // The dialog's progress view is hidden before either branch, so it goes away
                // whether the list fills or the empty view shows.
                receiversDialog.progress.setVisibility(View.GONE);
                // An unsuccessful reply, a null list and an empty list all show noItemView; for
                // example, a 200 reply with an empty classes array shows noItemView.
                if (response.isSuccessful() && response.body().classes != null && !response.body().classes.isEmpty())
                    classesRecyclerAdapter.updateDataSet(response.body().classes);
                else
                    receiversDialog.noItemView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassesResponse> call, Throwable t) {
                receiversDialog.progress.setVisibility(View.GONE);
                receiversDialog.noItemView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The progress replaces the buttons while the file goes up; a cancelled upload restores them
     * silently.
     */
    public void uploadFile(final FileRecyclerAdapter fileRecyclerAdapter, MultipartBody.Part part, final LinearLayout functionBtnLi, final LinearLayout attachmentProgressBar) {
        functionBtnLi.setVisibility(View.GONE);
        attachmentProgressBar.setVisibility(View.VISIBLE);
        // Each upload overwrites the field, so only the latest upload can be cancelled through it.
        uploadCall = StudentServiceManager.getMain().upload(bearer(), part);
        uploadCall.enqueue(new Callback<AttachmentResponse>() {
            @Override
            public void onResponse(Call<AttachmentResponse> call, Response<AttachmentResponse> response) {
                functionBtnLi.setVisibility(View.VISIBLE);
                attachmentProgressBar.setVisibility(View.GONE);
                // A success status with no body or no attachment is handled like an error reply.
                if (response.isSuccessful() && response.body() != null && response.body().attachment != null)
                    fileRecyclerAdapter.addItem(response.body().attachment);
                else
                    Utils.snackbar(functionBtnLi, SERVER_PROBLEM, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<AttachmentResponse> call, Throwable t) {
                functionBtnLi.setVisibility(View.VISIBLE);
                attachmentProgressBar.setVisibility(View.GONE);
                // A cancel made through uploadCall also lands in onFailure; isCanceled tells it
                // apart from a network failure.
                if (!call.isCanceled())
                    Utils.snackbar(functionBtnLi, SERVER_PROBLEM, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    public void deleteFile(final FileRecyclerAdapter fileRecyclerAdapter, int position, final LinearLayout actionsBar, final LinearLayout deleteProgressBar) {
        // The attachment is read before the request, so the reply deletes by this id even if row
        // positions shift in the meantime.
        final Attachment attachment = fileRecyclerAdapter.getAttachment(position);
        actionsBar.setVisibility(View.GONE);
        deleteProgressBar.setVisibility(View.VISIBLE);
        StudentServiceManager.getMain().delete(bearer(), attachment.id).enqueue(new Callback<ErisCommonResponse>() {
            @Override
            public void onResponse(Call<ErisCommonResponse> call, Response<ErisCommonResponse> response) {
                // The row views are recycled, so they are restored before the row goes.
                actionsBar.setVisibility(View.VISIBLE);
                deleteProgressBar.setVisibility(View.GONE);
                // The row is removed by attachment id, not by the position passed in.
                if (response.isSuccessful())
                    fileRecyclerAdapter.deleteItem(attachment.id);
                else
                    Utils.snackbar(actionsBar, SERVER_PROBLEM, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<ErisCommonResponse> call, Throwable t) {
                actionsBar.setVisibility(View.VISIBLE);
                deleteProgressBar.setVisibility(View.GONE);
                Utils.snackbar(actionsBar, SERVER_PROBLEM, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A sent message opens the sent list with its success note.
     */
    public void sendMessage(SendMessage sendMessage, final RelativeLayout sendProgressLayout) {
        sendProgressLayout.setVisibility(View.VISIBLE);
        StudentServiceManager.getMain().send(bearer(), sendMessage).enqueue(new Callback<ErisCommonResponse>() {
            @Override
            public void onResponse(Call<ErisCommonResponse> call, Response<ErisCommonResponse> response) {
                if (response.isSuccessful()) {
                    // On success the progress layout stays visible while the sent list starts.
                    Intent intent = Utils.makeIntent(context, SentMessageActivity.class);
                    intent.putExtra("MSSuccess", true);
                    Utils.intentTo(context, intent);
                } else {
                    // Only an error reply or a failed request hides the progress, so the user can
                    // send again.
                    sendProgressLayout.setVisibility(View.GONE);
                    Utils.snackbar(sendProgressLayout, SERVER_PROBLEM, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ErisCommonResponse> call, Throwable t) {
                sendProgressLayout.setVisibility(View.GONE);
                Utils.snackbar(sendProgressLayout, SERVER_PROBLEM, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
