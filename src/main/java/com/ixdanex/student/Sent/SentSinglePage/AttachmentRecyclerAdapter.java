/*
 * Shows a list of attachment path strings as rows. Each row has a file name, a type icon from
 * Attachment.icon, and delete and show icons that can be hidden. The adapter keeps the list it is
 * given, not a copy, so addItem writes into the caller's list, while updateDataSet swaps the
 * reference outright; both then redraw every row. All taps go to one OnListItemListener: the show
 * icon sends a "show" event through on, and a tap or long press on the delete icon calls onClick
 * with the row position.
 */
package com.ixdanex.student.Sent.SentSinglePage;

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

public class AttachmentRecyclerAdapter extends RecyclerView.Adapter<AttachmentRecyclerAdapter.InboxViewHolder> {

    private List<String> attachments;
    private Context context;
    private View view;
    private OnListItemListener itemListener;
    /**
     * Both flags default to true, so the three-argument constructor shows every icon and only the
     * five-argument one can hide them.
     */
    private boolean deletable = true ;
    private boolean showable = true ;

    public AttachmentRecyclerAdapter(Context context, List<String> attachments, OnListItemListener itemListener) {
        this.context = context;
        this.attachments = attachments;
        this.itemListener = itemListener;
    }

    public AttachmentRecyclerAdapter(Context context, List<String> attachments, boolean deletable, boolean showable, OnListItemListener itemListener) {
        this.context = context;
        this.attachments = attachments;
        this.itemListener = itemListener;
        this.deletable = deletable;
        this.showable = showable;
    }

    /**
     * The list must be mutable or add throws; notifyDataSetChanged rebinds all rows, not just the
     * new last one.
     */
    public void addItem(String item){
        this.attachments.add(item);
        notifyDataSetChanged();
    }

    public String getAttachment(int i){
        return attachments.get(i);
    }
    public List<String> getAttachmentList() {return attachments;}

    @Override
    public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself; the holder gets the adapter's
        // listener so its click handlers can report back.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_uploud_layout, parent, false);
        return new InboxViewHolder(view,itemListener);

    }

    @Override
    public void onBindViewHolder(InboxViewHolder holder, int position) {

        String attachment = attachments.get(position);
        holder.fileName.setText(attachment);
        holder.fileIcon.setText(Attachment.icon(attachment));

        // The flags are fixed per adapter, so every row bound by an adapter built with deletable
        // false hides its delete icon; GONE also frees its layout space.
        if(!this.deletable){
            holder.deleteIcon.setVisibility(View.GONE);
        }

        if(!this.showable)
            holder.showIcon.setVisibility(View.GONE);

        // Fonts are set on every bind; the three icon views get the FA face after the row-wide
        // call, so if that call reaches child views, FA is the face left on them.
        IranSansFontChanger.setTypeFace(context.getAssets(), holder.layout);
        FAFontChanger.setTypeFace(context.getAssets(),holder.fileIcon);
        FAFontChanger.setTypeFace(context.getAssets(),holder.deleteIcon);
        FAFontChanger.setTypeFace(context.getAssets(),holder.showIcon);
    }

    /**
     * Later addItem calls write into this new list, not the one passed earlier.
     */
    public void updateDataSet(List<String> attachments) {
        this.attachments = attachments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public class InboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener , View.OnLongClickListener {
        public RelativeLayout layout;
        public TextView fileName;
        public TextView fileIcon;
        public TextView deleteIcon;
        public TextView showIcon;
        public OnListItemListener itemListener;

        /**
         * Listeners are wired once per holder, not per bind. They read getAdapterPosition at click
         * time, so a recycled holder reports its current row, or -1 while its row is being
         * removed.
         */
        public InboxViewHolder(View itemView, OnListItemListener itemListener) {
            super(itemView);

            this.itemListener = itemListener;
            layout = itemView.findViewById(R.id.fileUpload_layout);
            fileName = itemView.findViewById(R.id.fileUpload_fileName);
            fileIcon = itemView.findViewById(R.id.fileUpload_fileIcon);
            deleteIcon = itemView.findViewById(R.id.fileUpload_deleteIcon);
            showIcon = itemView.findViewById(R.id.fileUpload_showIcon);

            deleteIcon.setOnClickListener(this);
            deleteIcon.setOnLongClickListener(this);

            showIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id argument is always -1, so only the event name and the position
                    // identify the row.
                    itemListener.on("show", -1, getAdapterPosition());
                }
            });

        }

        @Override
        public void onClick(View v) {
            itemListener.onClick(this.getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Reports the same onClick as a plain tap and returns false, so the long press is not
            // marked as handled.
            itemListener.onClick(this.getAdapterPosition());
            return false;
        }
    }

    /**
     * Same lookup as getAttachment; the activity uses this one to turn a clicked position back
     * into its path.
     */
    public String getItemByPositin(int position) {
        return attachments.get(position);
    }
}
