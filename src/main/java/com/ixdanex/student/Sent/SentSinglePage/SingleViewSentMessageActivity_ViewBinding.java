/*
 * Binds the views of SingleViewSentMessageActivity for ButterKnife. The constructor finds each
 * view by id under a root view and stores it in the matching package-visible field of the
 * activity, and unbind sets those fields back to null. The one-argument constructor uses the
 * window's decor view as the root, so it has to run after setContentView. Each lookup throws an
 * exception naming the field if the view is missing or has the wrong type.
 */
package com.ixdanex.student.Sent.SentSinglePage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdanex.student.R;

public class SingleViewSentMessageActivity_ViewBinding implements Unbinder {
  private SingleViewSentMessageActivity target;

  @UiThread
  public SingleViewSentMessageActivity_ViewBinding(SingleViewSentMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleViewSentMessageActivity_ViewBinding(SingleViewSentMessageActivity target,
      View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.single_sent_message, "field 'layout'", RelativeLayout.class);
    target.inboxTitle = Utils.findRequiredViewAsType(source, R.id.single_sent_message_title, "field 'inboxTitle'", TextView.class);
    target.inboxIcon = Utils.findRequiredViewAsType(source, R.id.single_sent_message_icon, "field 'inboxIcon'", TextView.class);
    target.inboxMessage = Utils.findRequiredViewAsType(source, R.id.single_sent_message_message_text, "field 'inboxMessage'", TextView.class);
    target.inboxDate = Utils.findRequiredViewAsType(source, R.id.single_sent_message_date, "field 'inboxDate'", TextView.class);
    target.inboxCategory = Utils.findRequiredViewAsType(source, R.id.single_sent_message_category, "field 'inboxCategory'", TextView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.single_sent_message_delete, "field 'deleteButton'", TextView.class);
    target.uploadedFileRecyclerView = Utils.findRequiredViewAsType(source, R.id.uploadedFileRecyclerView, "field 'uploadedFileRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleViewSentMessageActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity must not touch these views after unbind, since every field is now null.
    target.layout = null;
    target.inboxTitle = null;
    target.inboxIcon = null;
    target.inboxMessage = null;
    target.inboxDate = null;
    target.inboxCategory = null;
    target.deleteButton = null;
    target.uploadedFileRecyclerView = null;
  }
}
