/*
 * Holds shared screen helpers. innerToolbar fills the inner toolbar of any activity whose layout
 * includes it: it shows the current user's name and avatar from StudentServiceManager, applies the
 * fonts, and makes the back button act like the system Back key.
 */
package com.ixdanex.student.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdanex.student.R;

import de.hdodenhof.circleimageview.CircleImageView;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import java.util.Arrays;

import services.StudentServiceManager;
import services.utils.ImageDownloader;

public class ProjectUtils {

    /**
     * Requires the activity's content view to be set and to contain toolbarUserNameText,
     * toolbarUserImage, inner_toolbarRL and toolbarBackActivity. Otherwise findViewById returns
     * null and the calls below fail.
     */
    public static void innerToolbar(final Activity activity){
        TextView userNameText  = (TextView) activity.findViewById(R.id.toolbarUserNameText);
        CircleImageView userImage = (CircleImageView) activity.findViewById(R.id.toolbarUserImage);
        userNameText.setText(StudentServiceManager.getUser().name);
        new ImageDownloader(userImage).execute(StudentServiceManager.getUser().avatar_url);
        RelativeLayout root = (RelativeLayout) activity.findViewById(R.id.inner_toolbarRL);
        IranSansFontChanger.setTypeFace(activity.getAssets(), root);
        FAFontChanger.setTypeFace(activity, Arrays.asList(R.id.toolbarBackActivity));

        Button backButton = (Button) activity.findViewById(R.id.toolbarBackActivity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

}
