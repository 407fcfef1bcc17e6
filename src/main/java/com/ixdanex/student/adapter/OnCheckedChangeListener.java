/*
 * Callback for a change in an item's checked state, where the item is identified by its long id.
 */
package com.ixdanex.student.adapter;

public interface OnCheckedChangeListener {
    public void onChecked(long id, boolean checked);
}
