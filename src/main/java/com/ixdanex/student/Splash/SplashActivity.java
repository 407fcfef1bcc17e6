/*
 * Runs the startup screen: it shows the app version, points the service layer at its base URL, and
 * asks the server on every resume whether this build is current. A reply without a link, an error
 * status or a network failure all go on to init. A reply with a link shows an update dialog, and
 * when status is false that dialog offers only updating or leaving the app. init reads the stored
 * notification flag, builds the retry dialog and logs in with the username and password cached in
 * shared preferences. A successful login opens the main screen, or the inbox message a pending
 * notification points to; a failed one opens the login screen or the retry dialog.
 */
package com.ixdanex.student.Splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ixdanex.student.Inbox.InboxSinglePage.SingleViewInboxMessageActivity;
import com.ixdanex.student.Login.LoginActivity;
import com.ixdanex.student.Login.LoginController;
import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.R;

import controls.Dialogs.DisconnectedDialog;
import controls.Dialogs.VersionCheckDialog;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import services.Controllers.Action;
import services.StudentServiceManager;
import services.models.Credential;
import services.models.response.LoginResponse;
import services.models.response.VersionCheckResponse;
import services.utils.LogUtils;
import services.utils.StudentNotificationUtils;
import services.utils.Utils;

public class SplashActivity extends AppCompatActivity {
    private Credential cacheCredential;
    /**
     * init sets this before login starts, and loginResponseAction reads it to choose between the
     * main screen and notificationSetup.
     */
    boolean hasNotification = false;

    /**
     * init creates this before it first calls authenticate, so the login error handlers always
     * have a dialog to show.
     */
    protected DisconnectedDialog dc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // A failed package lookup is ignored, and the version view keeps its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView text = findViewById(R.id.version);
            text.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Set up in onCreate, before onResume starts the version check that uses the service
        // manager.
        StudentServiceManager.init(getApplicationContext(), "https://school-portal.example/");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the browser opened by the update dialog starts
        // a new check.
        versionCheck();
    }

    private void init() {
        try {
            // If reading the flag fails, the error is logged and hasNotification keeps its current
            // value, which is false the first time.
            hasNotification = StudentNotificationUtils.getNotificationVisibility(this);

        } catch (Exception ex) {
            LogUtils.logError("onCreate::hasNotification", ex);
        }
        dc = getDisconnectedDialog();
        // getCacheCredential always returns a Credential, with empty strings for missing keys;
        // authenticate decides through isValid whether it can be used.
        cacheCredential = getCacheCredential();
        if (cacheCredential != null)
            authenticate(cacheCredential);
        else {
            Utils.intentTo(SplashActivity.this, LoginActivity.class);
        }
    }

    private void notificationSetup() {
        try {
            // The "data" extra only gates this path; the values come from StudentNotificationUtils
            // below. Any throw, including an unknown or missing action or a non-numeric id, lands
            // in the catch, which opens the main screen instead.
            if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("data"))
                throw new Exception("getExtras is null");

            // The flag is cleared before the steps below, so a later startup will not reopen this
            // notification even if those steps fail.
            StudentNotificationUtils.setNotificationVisibility(this, false);
            Map<String, String> data = StudentNotificationUtils.getNotificationData(this);

            switch (data.get("action")) {
                case "new_message":
                    Intent intent = Utils.makeIntent(SplashActivity.this, SingleViewInboxMessageActivity.class);
                    // Long.valueOf turns "12" into 12L but throws NumberFormatException for a
                    // missing or non-numeric id.
                    intent.putExtra("inbox_id", Long.valueOf(data.get("inbox_id")));
                    intent.putExtra("category_id", Long.valueOf(data.get("category_id")));
                    startActivity(intent);
                    break;

                default:
                    throw new Exception("action not supported");
            }
        } catch (Exception ex) {
            LogUtils.logError("SplashActivity::notificationSetup", ex);
            Utils.intentTo(SplashActivity.this, MainActivity.class);
        }
    }

    private Credential getCacheCredential() {
        // Reads the "ErisStudent" preferences; a missing username or password comes back as "".
        SharedPreferences sp = getSharedPreferences("ErisStudent", MODE_PRIVATE);
        return new Credential(this, sp.getString("username", ""), sp.getString("password", ""));
    }

    private void versionCheck() {
        SplashControll controller = new SplashControll(this);
        controller.versoinCheck(new Action<VersionCheckResponse>() {
            @Override
            public void onBeforeSend() {
                super.onBeforeSend();
            }

            @Override
            public void onSuccess(Call<VersionCheckResponse> call, Response<VersionCheckResponse> response) {
                super.onSuccess(call, response);

                // A null link means no update is offered; status is only checked once a link
                // exists.
                if (response.body().link == null) {
                    SplashActivity.this.init();
                    return;
                }
                VersionCheckDialog versionCheckDialog = new VersionCheckDialog(SplashActivity.this);
                // A false status marks the update as required.
                if (!response.body().status)
                    versionCheckDialog.isRequireUpdate(true);

                versionCheckDialog.setOnDownloadClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().link));
                        startActivity(intent);
                        versionCheckDialog.dismiss();
                    }
                });
                versionCheckDialog.setOnLaterClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the update is required, choosing later ends the process; otherwise
                        // startup goes on as if no update had been offered.
                        if (!response.body().status) {
                            finish();
                            System.exit(0);
                        } else {
                            versionCheckDialog.dismiss();
                            SplashActivity.this.init();
                        }
                    }
                });
                versionCheckDialog.show();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            // Version-check errors and failures do not block startup; login still runs.
            @Override
            public void onError(int code) {
                super.onError(code);
                SplashActivity.this.init();
            }

            @Override
            public void onFailed(Call<VersionCheckResponse> call, Throwable t) {
                super.onFailed(call, t);
                SplashActivity.this.init();
            }
        });
    }


    protected Action<LoginResponse> loginResponseAction = new Action<LoginResponse>() {
        @Override
        public void onBeforeSend() {
            super.onBeforeSend();
        }

        @Override
        public void onSuccess(Call<LoginResponse> call, Response<LoginResponse> response) {
            super.onSuccess(call, response);

            // Only a successful login reaches the notification path.
            if (!hasNotification)
                Utils.intentTo(SplashActivity.this, MainActivity.class);
            else
                notificationSetup();

        }

        @Override
        public void onError(int errorCode) {
            super.onError(errorCode);
            // HTTP 500 keeps the user on this screen with a retry dialog; any other error code
            // sends them to the login screen.
            if (errorCode == 500) {
                dc.setContent(getResources().getString(R.string.serverError));
                dc.show();
            } else
                Utils.intentTo(SplashActivity.this, LoginActivity.class);
        }

        @Override
        public void onFailed(Call<LoginResponse> call, Throwable t) {
            super.onFailed(call, t);
            dc.setContent(getResources().getString(R.string.internetDisconnectOrServerDisconnectContent));
            dc.show();
        }
    };

    private void authenticate(Credential credential) {
        if (credential.isValid()) {
            // A token is attached only when StudentServiceManager has one stored.
            if (StudentServiceManager.getFcmToken(SplashActivity.this) != null)
                credential.setFcmToken(StudentServiceManager.getFcmToken(SplashActivity.this));
            LoginController loginController = new LoginController(SplashActivity.this);
            loginController.login(credential, loginResponseAction);
        } else {
            Utils.intentTo(SplashActivity.this, LoginActivity.class);
        }
    }

    private DisconnectedDialog getDisconnectedDialog() {
        DisconnectedDialog dc = new DisconnectedDialog(SplashActivity.this);
        // Retry only dismisses the dialog. The dismiss listener below does the actual login, so
        // dismissing the dialog in any way retries with the credential read again from
        // preferences.
        dc.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dc.dismiss();
            }
        });
        dc.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.closeApp(SplashActivity.this);
            }
        });
        dc.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SplashActivity.this.authenticate(SplashActivity.this.getCacheCredential());
            }
        });

        return dc;
    }

}
