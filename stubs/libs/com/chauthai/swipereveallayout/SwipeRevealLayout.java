/*
 * Stand-in for the swipe-reveal layout library (not served): a FrameLayout with two children, the
 * hidden action first and the main row second. A horizontal swipe on the row slides it aside to
 * reveal the action; a swipe back, or close(), covers it again.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    private boolean opened;
    private float downX;
    private boolean dragging;
    private ViewBinderHelper helper;
    private String id;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void bindTo(ViewBinderHelper helper, String id) {
        this.helper = helper;
        this.id = id;
    }

    String boundId() {
        return id;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        setOpened(true);
    }

    public void close() {
        setOpened(false);
    }

    void setOpened(boolean open) {
        opened = open;
        View main = getChildAt(getChildCount() - 1);
        View action = getChildAt(0);
        if (main == null || action == null || main == action) return;
        int width = action.getWidth() > 0 ? action.getWidth() : getWidth() / 4;
        // The row slides away from the side the action stands on.
        int side = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 1 : -1;
        main.setTranslationX(open ? side * width : 0);
        if (helper != null) helper.stateChanged(id, open);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            int side = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 1 : -1;
            setOpened(dx * side > 0);
            dragging = false;
        }
        return true;
    }
}
