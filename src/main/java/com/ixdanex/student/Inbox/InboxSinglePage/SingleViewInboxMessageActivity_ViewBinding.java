/*
 * Connects the activity's annotated view fields to views found by id, and clears those fields
 * again. The one-argument constructor searches the window's decor view; the two-argument
 * constructor looks up each id under the view it is given and casts the result to the field's
 * type. unbind() nulls every field and the stored target, so the binding can be released only
 * once.
 */
package com.ixdanex.student.Inbox.InboxSinglePage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdanex.student.R;

public class SingleViewInboxMessageActivity_ViewBinding implements Unbinder {
  private SingleViewInboxMessageActivity target;

  @UiThread
  public SingleViewInboxMessageActivity_ViewBinding(SingleViewInboxMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleViewInboxMessageActivity_ViewBinding(SingleViewInboxMessageActivity target,
      View source) {
    this.target = target;

    // Fails with a message naming the field if the id is not found or the view has another type,
    // rather than leaving a field null.
    target.layout = Utils.findRequiredViewAsType(source, R.id.single_inbox_message, "field 'layout'", RelativeLayout.class);
    target.inboxTitle = Utils.findRequiredViewAsType(source, R.id.single_inbox_message_title, "field 'inboxTitle'", TextView.class);
    target.inboxIcon = Utils.findRequiredViewAsType(source, R.id.single_inbox_message_icon, "field 'inboxIcon'", TextView.class);
    target.inboxMessage = Utils.findRequiredViewAsType(source, R.id.single_inbox_message_message_text, "field 'inboxMessage'", TextView.class);
    target.inboxDate = Utils.findRequiredViewAsType(source, R.id.single_inbox_message_date, "field 'inboxDate'", TextView.class);
    target.inboxCategory = Utils.findRequiredViewAsType(source, R.id.single_inbox_message_category, "field 'inboxCategory'", TextView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.single_inbox_message_delete, "field 'deleteButton'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", LinearLayout.class);
    target.uploadedFileRecyclerView = Utils.findRequiredViewAsType(source, R.id.uploadedFileRecyclerView, "field 'uploadedFileRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleViewInboxMessageActivity target = this.target;
    // A second unbind() call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are, which marks this binding as used even though the
    // fields below still have to be reset.
    this.target = null;

    target.layout = null;
    target.inboxTitle = null;
    target.inboxIcon = null;
    target.inboxMessage = null;
    target.inboxDate = null;
    target.inboxCategory = null;
    target.deleteButton = null;
    target.progress = null;
    target.uploadedFileRecyclerView = null;
  }
}
