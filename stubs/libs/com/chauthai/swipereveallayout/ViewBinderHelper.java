/*
 * Stand-in for the swipe-reveal library's binder helper (not served): keeps each row's open or
 * closed state by item id, so a recycled layout shows the state of the item it is bound to.
 */
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private static final String OPENED = "ViewBinderHelper.opened";
    private final Set<String> opened = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();

    public void bind(SwipeRevealLayout layout, String id) {
        if (layout.boundId() != null) layouts.remove(layout.boundId());
        layout.bindTo(null, id);
        layout.setOpened(opened.contains(id));
        layout.bindTo(this, id);
        layouts.put(id, layout);
    }

    public void closeLayout(String id) {
        opened.remove(id);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) layout.close();
    }

    void stateChanged(String id, boolean open) {
        if (open) opened.add(id);
        else opened.remove(id);
    }

    public void saveStates(Bundle outState) {
        outState.putStringArrayList(OPENED, new ArrayList<>(opened));
    }

    public void restoreStates(Bundle inState) {
        if (inState == null || inState.getStringArrayList(OPENED) == null) return;
        opened.clear();
        opened.addAll(inState.getStringArrayList(OPENED));
    }
}
