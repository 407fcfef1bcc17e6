/*
 * Stand-in for the materialdesign library's rectangle button (that library is not served): the
 * flat button stand-in; its filled look comes from the layout's background.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonRectangle extends ButtonFlat {
    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
