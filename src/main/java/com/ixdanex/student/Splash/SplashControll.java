/*
 * Sends the splash screen's version check. It reports this build's version code and version name,
 * with "android" as the OS, to the main service's versionCheck call, and maps the asynchronous
 * reply onto the given Action's callbacks.
 */
package com.ixdanex.student.Splash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import services.Controllers.Action;
import services.Controllers.Controller;
import services.StudentServiceManager;
import services.models.response.VersionCheckResponse;

public class SplashControll extends Controller {
    public SplashControll(Context context) {
        super(context);
    }

    public void versoinCheck(final Action<VersionCheckResponse> versoinCheckAction) {
        // onBeforeSend runs synchronously, before the request is built.
        versoinCheckAction.onBeforeSend();

        String os = "android";
        HashMap<String, String> map = new HashMap<>();
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From Android P on, the long version code is cast to int, which keeps its low 32
            // bits; older releases read the int field directly. For code 42, "version" is sent as
            // "42".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) pInfo.getLongVersionCode();
            } else {
                versionCode = pInfo.versionCode;
            }

            versionName = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }

        // If the package lookup failed, the request still goes out, with version "0" and an empty
        // version_name.
        map.put("version", String.valueOf(versionCode));
        map.put("version_name", versionName);
        map.put("os", os);

        StudentServiceManager.getMain().versionCheck(map).enqueue(new Callback<VersionCheckResponse>() {
            @Override
            public void onResponse(Call<VersionCheckResponse> call, Response<VersionCheckResponse> response) {
                // Any 2xx reply reaches onSuccess; other statuses pass only their code, so 500
                // becomes onError(500). Network and parse failures go to onFailed.
                if (response.isSuccessful()) {
                    versoinCheckAction.onSuccess(call, response);
                } else {
                    versoinCheckAction.onError(response.code());
                }
            }

            @Override
            public void onFailure(Call<VersionCheckResponse> call, Throwable t) {
                versoinCheckAction.onFailed(call, t);
            }
        });
    }
}
