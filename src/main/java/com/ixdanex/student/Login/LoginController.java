/*
 * Sends a credential to the main service and maps the Retrofit result onto the Action callbacks.
 * onBeforeSend runs before the request. Then onSuccess or onError runs for an HTTP reply, or
 * onFailed when no reply arrives, and onComplete runs last in each case.
 */
package com.ixdanex.student.Login;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import services.Controllers.Action;
import services.Controllers.Controller;
import services.StudentServiceManager;
import services.models.Credential;
import services.models.response.LoginResponse;

public class LoginController extends Controller {
    public LoginController(Context context) {
        super(context);
    }

    /**
     * A successful response is stored as the session before onSuccess runs, so the caller can go
     * straight to the main screen.
     */
    public void login(Credential credential, final Action<LoginResponse> loginAction) {
        // Called synchronously before enqueue, so the caller's progress view is visible before any
        // reply can arrive.
        loginAction.onBeforeSend();

        StudentServiceManager.getMain().login(credential).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    StudentServiceManager.setupLogin(response);
                    loginAction.onSuccess(call, response);
                } else {
                    // An unsuccessful reply passes only its status code to onError; the body is
                    // not handed on.
                    loginAction.onError(response.code());
                }
                loginAction.onComplete();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                loginAction.onFailed(call, t);
                loginAction.onComplete();
            }
        });
    }
}
