package com.ixdanex.student.Inbox;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import services.Controllers.Controller;
import services.StudentServiceManager;
import services.models.response.ErisCommonResponse;
import services.models.response.InboxMessageResponse;
import services.models.response.InboxMessagesResponse;
import services.utils.Utils;

/**
 * Issues the inbox requests through StudentServiceManager.getMain(). The list request updates the
 * given views directly; the other requests hand their result to the caller's callback.
 */
public class InboxController extends Controller {
    public InboxController(Context context) {
        super(context);
    }

    /**
     * Loads the inbox messages of a category into the adapter, optionally filtered by student
     *
     * @param catId                Category id
     * @param studentId            Student id to filter by, or -1 for no filter
     * @param inboxRecyclerAdapter Adapter that receives the messages
     * @param noItemView           View shown when there are no messages
     * @param progress             Progress view hidden once the request finishes
     */
    public void index(final long catId, final int studentId, final InboxRecyclerAdapter inboxRecyclerAdapter, final View noItemView, final View progress) {
        Map<String, String> params = Utils.createParams();
        // -1 means no student filter. In that case student_id is left out, so the whole category
        // is requested.
        if (studentId != -1)
            params.put("student_id", String.valueOf(studentId));

        // enqueue runs asynchronously. On Android, Retrofit delivers the callback on the main
        // thread, which is why the views can be changed inside it.
        StudentServiceManager.getMain().inboxCategory(catId, params).enqueue(new Callback<InboxMessagesResponse>() {
            @Override
            public void onResponse(Call<InboxMessagesResponse> call, Response<InboxMessagesResponse> response) {
                // A refused or failed request has no body; it is handled as a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // The adapter keeps this list as its backing list, so later deletes and undo act
                // on it.
                inboxRecyclerAdapter.updateDataset(response.body().inboxes);
                progress.setVisibility(View.INVISIBLE);
                // The empty state is worked out from the adapter count after the list is replaced.
                if (inboxRecyclerAdapter.getItemCount() <= 0)
                    noItemView.setVisibility(View.VISIBLE);
                else
                    noItemView.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<InboxMessagesResponse> call, Throwable t) {
                progress.setVisibility(View.INVISIBLE);
                // On failure the current items stay. The empty view is shown only when nothing is
                // listed, and it is never hidden here.
                if (inboxRecyclerAdapter.getItemCount() <= 0)
                    noItemView.setVisibility(View.VISIBLE);
                Utils.snackbar(noItemView, "مشکل در ارتباط با سرور", Snackbar.LENGTH_LONG, "تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry sends the same category, filter and views again through a new
                        // controller.
                        new InboxController(context).index(catId, studentId, inboxRecyclerAdapter, noItemView, progress);
                    }
                }).show();
                Log.e("Eris", "Response fail Error code: => " + t);
            }
        });
    }

    /**
     * Retrieve  an specific inbox message
     *
     * @param inboxId  Inbox Id which has been selected to message
     */

    public void getInboxMessage(long inboxId, Callback<InboxMessageResponse> call) {
        // The caller's callback handles both success and failure.
        StudentServiceManager.getMain().getInbox(inboxId, Utils.createParams()).enqueue(call);
    }

    /**
     * Send a reply an specific inbox message
     *
     * @param inboxId   Inbox Id which has been selected to message
     * @param replyDesc Reply description
     * @param call      Callback for the server response
     */
    public void reply(long inboxId, String replyDesc, Callback<ErisCommonResponse> call) {
        Map<String, String> params = new HashMap<>();
        params.put("text", replyDesc);

        // Unlike the other requests, this one does not start from Utils.createParams(). The stored
        // token is sent with a "Bearer " prefix instead.
        StudentServiceManager.getMain().reply(inboxId, "Bearer " + StudentServiceManager.getToken(), params).enqueue(call);
    }

    public void getFile(String fileId, Callback<ErisCommonResponse> call) {
        Map<String, String> params = Utils.createParams();
        params.put("file", fileId);
        StudentServiceManager.getMain().getFile(params).enqueue(call);
    }

    /**
     * Deletes the inbox entry on the server. The row has already left the list, and the outcome is
     * not reported.
     */
    public void destroy(Long id, InboxRecyclerAdapter inboxRecyclerAdapter) {
        StudentServiceManager.getMain().inboxDelete(id, Utils.createParams()).enqueue(new Callback<ErisCommonResponse>() {
            @Override
            public void onResponse(Call<ErisCommonResponse> call, Response<ErisCommonResponse> response) {
            }

            @Override
            public void onFailure(Call<ErisCommonResponse> call, Throwable t) {
                Log.e("Eris", "InboxController::destroy " + t);
            }
        });
    }
}
