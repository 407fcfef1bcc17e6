/*
 * Builds the logout and unread-inbox requests on StudentServiceManager's main service and runs
 * both through send. send turns a Retrofit result into Action callbacks in the same order
 * LoginController uses: onBeforeSend, then onSuccess, onError or onFailed, then onComplete. Unlike
 * LoginController, send stores nothing on success and leaves that to the caller's onSuccess.
 */
package com.ixdanex.student.Main;

import android.content.Context;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import services.Controllers.Action;
import services.Controllers.Controller;
import services.StudentServiceManager;
import services.models.response.ErisCommonResponse;
import services.models.response.UnreadCategoryMessagesResponse;
import services.utils.Utils;

public class MainController extends Controller {
    public MainController(Context context) {
        super(context);
    }

    /**
     * Ends the session on the server. onComplete runs whatever the outcome.
     */
    public void logout(String fcmToken, Action<ErisCommonResponse> logoutAction) {
        Map<String, String> params = Utils.createParams();
        // Adds the FCM token to the base parameters that Utils.createParams returns.
        params.put("android_fcm_token", fcmToken);
        send(StudentServiceManager.getMain().logout(params), logoutAction);
    }

    /**
     * Fetches the categories with their unread inbox entries.
     */
    public void getUnreadInbox(Action<UnreadCategoryMessagesResponse> categoriesAction) {
        send(StudentServiceManager.getMain().getUnreadInbox(Utils.createParams()), categoriesAction);
    }

    /**
     * Generic over the response type, so both requests share one callback path whatever their
     * body.
     */
    private <T> void send(Call<T> call, final Action<T> action) {
        action.onBeforeSend();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful())
                    action.onSuccess(call, response);
                else
                    action.onError(response.code());
                // onComplete follows whichever callback ran, so cleanup placed there runs once per
                // reply.
                action.onComplete();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                action.onFailed(call, t);
                action.onComplete();
            }
        });
    }
}
