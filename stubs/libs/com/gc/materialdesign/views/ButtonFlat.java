/*
 * Stand-in for the materialdesign library's flat button (that library is not served): a clickable
 * RelativeLayout whose label is a child view of the layout. Only the members the app calls.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ButtonFlat extends RelativeLayout {
    private float rippleSpeed;

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** The stand-in draws no ripple; the speed is only kept. */
    public void setRippleSpeed(float rippleSpeed) {
        this.rippleSpeed = rippleSpeed;
    }
}
