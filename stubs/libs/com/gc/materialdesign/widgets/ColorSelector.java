/*
 * Stand-in for the materialdesign library's colour selector (that library is not served): the app
 * only declares a field of its listener type.
 */
package com.gc.materialdesign.widgets;

public class ColorSelector {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
