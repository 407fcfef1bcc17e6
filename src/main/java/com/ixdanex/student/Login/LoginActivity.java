/*
 * Reads the typed username and password, checks them locally and hands them to LoginController.
 * The Action callbacks show a progress view while the request runs and report an error reply or a
 * failed request in a snackbar. On success they save the credentials and move to MainActivity. The
 * views are looked up once in onCreate and kept in fields for login() and its callbacks.
 */
package com.ixdanex.student.Login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ButtonRectangle;
import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.R;

import fontchanger.IranSansFontChanger;

import retrofit2.Call;
import retrofit2.Response;

import services.Controllers.Action;
import services.models.Credential;
import services.models.response.LoginResponse;
import services.utils.Utils;

/**
 * Signs in with a username and password. The credentials are kept in the "ErisStudent"
 * preferences, where SplashActivity reads them to sign in again at the next start.
 */
public class LoginActivity extends AppCompatActivity {

    private TextInputEditText username, password;
    private ButtonRectangle loginButton;
    private LinearLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        username = (TextInputEditText) findViewById(R.id.login_username);
        password = (TextInputEditText) findViewById(R.id.login_password);
        progress = (LinearLayout) findViewById(R.id.progress);
        loginButton = (ButtonRectangle) findViewById(R.id.login_button);

        // Applies the IranSans typeface to the text views under loginLayout; it must follow
        // setContentView so that view tree exists.
        IranSansFontChanger.setTypeFace(getAssets(), findViewById(R.id.loginLayout));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The fields are read at click time, so each attempt uses their current text; final lets
        // onSuccess store this same credential.
        final Credential credential = new Credential(this, username.getText().toString(), password.getText().toString());
        // When isValid rejects the credential, this returns with a snackbar before any request is
        // sent or progress is shown.
        if (!credential.isValid()) {
            Utils.snackbar(loginButton, getString(R.string.loginEmptyField), Snackbar.LENGTH_LONG).show();
            return;
        }

        new LoginController(this).login(credential, new Action<LoginResponse>() {
            @Override
            public void onBeforeSend() {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Call<LoginResponse> call, Response<LoginResponse> response) {
                SharedPreferences.Editor editor = getSharedPreferences("ErisStudent", MODE_PRIVATE).edit();
                editor.putString("username", credential.getUsername());
                editor.putString("password", credential.getPassword());
                // apply writes in the background, so MainActivity starts without waiting for the
                // disk.
                editor.apply();
                Utils.intentTo(LoginActivity.this, MainActivity.class);
                // finish removes the login screen from the back stack, so Back from the main
                // screen does not return here.
                finish();
            }

            @Override
            public void onError(int code) {
                // Example: a 500 reply shows serverError, and any other unsuccessful code, such as
                // 401, shows loginRefused.
                String text = getString(code == 500 ? R.string.serverError : R.string.loginRefused);
                Utils.snackbar(loginButton, text, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onFailed(Call<LoginResponse> call, Throwable throwable) {
                // Reached when no HTTP reply arrives at all, for example when the connection
                // drops.
                Utils.snackbar(loginButton, getString(R.string.internetDisconnectOrServerDisconnectContent), Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
                // LoginController calls this last after success, error and failure alike, so the
                // progress view is hidden whatever the outcome.
                progress.setVisibility(View.GONE);
            }
        });
    }
}
