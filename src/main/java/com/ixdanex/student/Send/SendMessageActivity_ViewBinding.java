/*
 * Binds the views of the send-message screen onto fields of a SendMessageActivity and clears them
 * again. The constructor looks up each required view by id in the given root view and assigns it
 * to the activity's field, and unbind then nulls the same fields. Construct it after the layout is
 * set, and call unbind at most once.
 */
package com.ixdanex.student.Send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdanex.student.R;
import com.gc.materialdesign.views.ButtonRectangle;

public class SendMessageActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which marks the bindings as cleared.
   */
  private SendMessageActivity target;

  @UiThread
  public SendMessageActivity_ViewBinding(SendMessageActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendMessageActivity_ViewBinding(SendMessageActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.receiverBtn = Utils.findRequiredViewAsType(source, R.id.receiverBtn, "field 'receiverBtn'", ButtonRectangle.class);
    target.attachmentBtn = Utils.findRequiredViewAsType(source, R.id.attachmentBtn, "field 'attachmentBtn'", ButtonRectangle.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submitBtn, "field 'submitBtn'", ButtonRectangle.class);
    target.receiverTV = Utils.findRequiredViewAsType(source, R.id.receiver_tv, "field 'receiverTV'", TextView.class);
    target.functionBtnLi = Utils.findRequiredViewAsType(source, R.id.functionBtnLi, "field 'functionBtnLi'", LinearLayout.class);
    target.attachmentProgressBar = Utils.findRequiredViewAsType(source, R.id.attachmentProgressBar, "field 'attachmentProgressBar'", LinearLayout.class);
    target.upload_cancel_action = Utils.findRequiredViewAsType(source, R.id.upload_cancel_action, "field 'upload_cancel_action'", TextView.class);
    target.uploadedFileRecyclerView = Utils.findRequiredViewAsType(source, R.id.uploadedFileRecyclerView, "field 'uploadedFileRecyclerView'", RecyclerView.class);
    target.messageTitle = Utils.findRequiredViewAsType(source, R.id.send_message_title, "field 'messageTitle'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendMessageActivity target = this.target;
    // A second call finds null here and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receiverBtn = null;
    target.attachmentBtn = null;
    target.submitBtn = null;
    target.receiverTV = null;
    target.functionBtnLi = null;
    target.attachmentProgressBar = null;
    target.upload_cancel_action = null;
    target.uploadedFileRecyclerView = null;
    target.messageTitle = null;
  }
}
