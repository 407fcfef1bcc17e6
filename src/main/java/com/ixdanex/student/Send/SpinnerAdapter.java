/*
 * Context-menu info for a row view, position and id, adding nothing beyond its superclass.
 */
package com.ixdanex.student.Send;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerAdapter extends AdapterView.AdapterContextMenuInfo {

    public SpinnerAdapter(View targetView, int position, long id) {
        super(targetView, position, id);
    }
}
