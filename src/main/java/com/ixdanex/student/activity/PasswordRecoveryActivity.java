/*
 * Shows the password recovery screen. After inflating its layout, it applies the app fonts, fills
 * the shared toolbar through ProjectUtils.innerToolbar, and wires the recovery button, whose tap
 * only shows a short toast.
 */
package com.ixdanex.student.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdanex.student.R;
import com.ixdanex.student.utils.ProjectUtils;
import com.gc.materialdesign.views.ButtonRectangle;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import java.util.Arrays;

public class PasswordRecoveryActivity extends AppCompatActivity {

    private ButtonRectangle RPButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovery);

        setupFontChanger();

        // Must run after setContentView, because innerToolbar looks up the toolbar views by id in
        // this activity's inflated layout.
        ProjectUtils.innerToolbar(this);

        RPButton = (ButtonRectangle) findViewById(R.id.recovery_password_button);

        RPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PasswordRecoveryActivity.this, "Cliked", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sets the Iran Sans typeface across the whole recoveryPasswordLayout tree, then the FA
     * typeface on the recovery icon view alone.
     */
    protected void setupFontChanger(){
        RelativeLayout root = (RelativeLayout) findViewById(R.id.recoveryPasswordLayout);
        IranSansFontChanger.setTypeFace(getAssets(),root);
        FAFontChanger.setTypeFace(this, Arrays.asList(R.id.recovery_password_icon));
    }
}
