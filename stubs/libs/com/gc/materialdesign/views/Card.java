/*
 * Stand-in for the materialdesign library's card (that library is not served): a clickable
 * RelativeLayout holding the card's views.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class Card extends RelativeLayout {
    public Card(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
