/*
 * Shows a list of attachments, each row with a file name, a file-type icon, a delete icon and a
 * show icon. The attachment list is held by reference from the caller, and adding or deleting
 * changes it in place and redraws all rows. A tap or long press on the delete icon reports onClick
 * with the row position. A tap on the show icon reports on("show", id, position). The deletable
 * and showable flags, fixed at construction, hide those icons on every row.
 */
package com.ixdanex.student.Send;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import java.util.List;

import services.models.Attachment;
import services.utils.LogUtils;

public class FileRecyclerAdapter extends RecyclerView.Adapter<FileRecyclerAdapter.InboxViewHolder> {

    private Context context;

    private List<Attachment> attachments;
    private View view;
    private Attachment attachment;
    private OnListItemListener itemListener;

    /**
     * Both flags default to true, so the three-argument constructor shows both icons.
     */
    private boolean deletable = true, showable = true;

    public FileRecyclerAdapter(Context context, List<Attachment> attachments, OnListItemListener itemListener) {
        this.context = context;
        this.attachments = attachments;
        this.itemListener = itemListener;
    }

    public FileRecyclerAdapter(Context context, List<Attachment> attachments, boolean deletable, boolean showable, OnListItemListener itemListener) {
        this.context = context;
        this.attachments = attachments;
        this.itemListener = itemListener;
        this.deletable = deletable;
        this.showable = showable;
    }

    public void addItem(Attachment attachment) {
        attachments.add(attachment);
        this.notifyDataSetChanged();
    }

    /**
     * Removes by index. An index out of range, or a list that refuses removal, is logged instead
     * of thrown, and the view is not notified.
     */
    public void deleteItem(int position) {
        try {
            attachments.remove(position);
            this.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.logError("FileRecyclerAdapter::deleteItem", e);
        }
    }

    /**
     * Overload resolution picks this version only for a long argument. So deleteItem(3) removes
     * the fourth row, while deleteItem(3L) removes the attachment whose id is 3. When no id
     * matches, getAttachment returns null and remove is handed that null.
     */
    public void deleteItem(long id) {
        attachments.remove(getAttachment(id));
        this.notifyDataSetChanged();
    }

    public Attachment getAttachment(int position) {
        return attachments.get(position);
    }

    /**
     * Searches the list in order and returns the first attachment with this id, or null when none
     * matches.
     */
    public Attachment getAttachment(long id) {
        for (Attachment attachment : attachments) {
            if (attachment.id == id) return attachment;
        }
        return null;
    }

    public List<Attachment> getAttachmentList() {
        return attachments;
    }

    @Override
    public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_uploud_layout, parent, false);
        return new InboxViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(InboxViewHolder holder, int position) {
        attachment = attachments.get(position);

        holder.fileName.setText(attachment.getFilename());
        holder.fileIcon.setText(attachment.icon());

        // Icons are only hidden here, never made visible again. Because the flags do not change
        // after construction, every row keeps the same setting.
        if (!deletable)
            holder.deleteIcon.setVisibility(View.GONE);

        if (!showable)
            holder.showIcon.setVisibility(View.GONE);

        IranSansFontChanger.setTypeFace(context.getAssets(), holder.layout);
        FAFontChanger.setTypeFace(context.getAssets(), holder.fileIcon);
        FAFontChanger.setTypeFace(context.getAssets(), holder.deleteIcon);
        FAFontChanger.setTypeFace(context.getAssets(), holder.showIcon);
    }

    public void updateDataSet(List<Attachment> list) {
        attachments = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public Attachment getItemByPositin(int position) {
        return attachments.get(position);
    }

    /**
     * Returns the index of the first attachment with this id, or -1. With ids 7, 9 and 12, asking
     * for 9 gives 1 and asking for 4 gives -1.
     */
    public int getPositionById(long id) {
        int index = 0;
        for (Attachment attachment : attachments) {
            if (id == attachment.id) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public class InboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public OnListItemListener itemListener;
        public RelativeLayout layout;
        public TextView fileName, fileIcon, deleteIcon, showIcon;

        public InboxViewHolder(View itemView, OnListItemListener itemListener) {
            super(itemView);

            this.itemListener = itemListener;
            layout = (RelativeLayout) itemView.findViewById(R.id.fileUpload_layout);
            fileName = (TextView) itemView.findViewById(R.id.fileUpload_fileName);
            fileIcon = (TextView) itemView.findViewById(R.id.fileUpload_fileIcon);
            deleteIcon = (TextView) itemView.findViewById(R.id.fileUpload_deleteIcon);
            showIcon = (TextView) itemView.findViewById(R.id.fileUpload_showIcon);

            // A click or long click on the delete icon reports onClick once with the row position.
            deleteIcon.setOnClickListener(this);
            deleteIcon.setOnLongClickListener(this);

            showIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The attachment's id is looked up in the current list by adapter position,
                    // and both the id and the position are passed so the screen can act on either.
                    itemListener.on("show", attachments.get(getAdapterPosition()).id, getAdapterPosition());
                }
            });

        }

        @Override
        public void onClick(View view) {
            // Only the delete icon is wired to this method, by click or long press, so any onClick
            // from this adapter comes from that icon.
            itemListener.onClick(this.getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press is reported the same way as a click, and consumed so the click does not
            // follow it and report onClick a second time.
            itemListener.onClick(this.getAdapterPosition());
            return true;
        }
    }
}
