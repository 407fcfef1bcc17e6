/*
 * Callbacks for click, long click and tagged status events on items identified by id.
 */
package com.ixdanex.student.adapter;

public interface OnListItemListener {
    public void onClick(long id);
    public void onLongClick(long id);
    public void on(String tag, long id, int status);
}
