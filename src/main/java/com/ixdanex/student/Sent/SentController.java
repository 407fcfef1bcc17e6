/*
 * Fetches and deletes the user's sent messages through the main service, asynchronously. index
 * hands a successful response to the caller's Action first, then hides the progress view and shows
 * the empty view if there are no messages. On failure it shows the empty view and a retry
 * snackbar. destroy sends a delete request and only logs failures.
 */
package com.ixdanex.student.Sent;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import services.Controllers.Action;
import services.Controllers.Controller;
import services.StudentServiceManager;
import services.models.response.ErisCommonResponse;
import services.models.response.SentMessagesResponse;
import services.utils.Utils;

public class SentController extends Controller {

    public SentController(Context context) {
        super(context);
    }

    /**
     * Deletes the sent message on the server. The row has already left the list, and the outcome
     * is not reported.
     */
    public void destroy(Long id, SentRecyclerAdapter adapter) {
        // The request carries only the id and the common parameters from createParams.
        StudentServiceManager.getMain().sentDelete(id, Utils.createParams()).enqueue(new Callback<ErisCommonResponse>() {
            @Override
            public void onResponse(Call<ErisCommonResponse> call, Response<ErisCommonResponse> response) {
            }

            @Override
            public void onFailure(Call<ErisCommonResponse> call, Throwable t) {
                Log.e("Eris", "SentController::destroy " + t);
            }
        });
    }

    public void index(final Action<SentMessagesResponse> sentMessagesResponse, final View noItemView, final View progress) {

        StudentServiceManager.getMain().sent(Utils.createParams()).enqueue(new Callback<SentMessagesResponse>() {
            @Override
            public void onResponse(Call<SentMessagesResponse> call, Response<SentMessagesResponse> response) {
                // A refused or failed request has no body; it is handled as a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // The caller's action runs before the progress view hides. The empty view is shown
                // only when the page has no messages, and hidden otherwise.
                sentMessagesResponse.onSuccess(call, response);
                progress.setVisibility(View.INVISIBLE);
                // For example, a page with three messages hides the empty view, while a page with
                // zero shows it.
                if (response.body().messages.data.size() <= 0) {
                    noItemView.setVisibility(View.VISIBLE);
                } else {
                    noItemView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SentMessagesResponse> call, Throwable throwable) {
                // A failure leaves the list as the caller left it; only the progress and empty
                // views change.
                progress.setVisibility(View.INVISIBLE);
                noItemView.setVisibility(View.VISIBLE);
                Snackbar snackbar = Utils.snackbar(
                        noItemView,
                        "مشکل در ارتباط با سرور",
                        Snackbar.LENGTH_LONG,
                        "تلاش مجدد",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry builds a fresh controller and calls index with the same
                                // action and views, so a later success runs the same callback.
                                new SentController(context).index(sentMessagesResponse, noItemView, progress);
                            }
                        }
                );
                snackbar.show();
                // Logs only the throwable message, which for an HTTP error is the text built in
                // onResponse, such as HTTP 500.
                Log.e("Eris", "Response fail Error code:" + throwable.getMessage());
            }
        });
    }
}
