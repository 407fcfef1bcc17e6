/*
 * Binds a list of inbox messages to swipeable rows, and each row holder reports clicks and delete
 * taps to an OnListItemListener by adapter position. The list is held by reference: updateDataset
 * swaps it, while deleteItem and undoDelete change it in place and keep the most recent removal so
 * it can be put back. A ViewBinderHelper keyed by inbox id keeps each row's swipe state across
 * recycling, and avatars are loaded on each bind by ImageDownloader.
 */
package com.ixdanex.student.Inbox;

import Eris.DeletedItem;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import java.util.List;

import services.models.Inbox;
import services.utils.ImageDownloader;

public class InboxRecyclerAdapter extends RecyclerView.Adapter<InboxRecyclerAdapter.InboxViewHolder> {

    /**
     * Holds only the latest removal; each deleteItem overwrites it.
     */
    private DeletedItem<Inbox> deletedItem;
    private List<Inbox> inboxes;
    /**
     * The item of the last bound row, reassigned by each bind.
     */
    private Inbox inbox;
    private ImageDownloader downloadTask;
    private Context context;
    public LinearLayout linearLayout;
    private View view;
    private OnListItemListener itemListener;
    /**
     * Swipe state is keyed by the inbox id, not the position, so it follows the item when rows
     * shift after a delete or undo.
     */
    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();


    /**
     * The list is stored, not copied, so removals also change the list the caller passed.
     */
    public InboxRecyclerAdapter(Context context, List<Inbox> inboxes, OnListItemListener itemListener) {
        this.inboxes = inboxes;
        this.context = context;
        this.itemListener = itemListener;
    }

    /**
     * Indexes by adapter position; the activity calls it with the position a row click reports.
     */
    public Inbox getMessageInbox(int i) {
        return inboxes.get(i);
    }

    @Override
    public InboxRecyclerAdapter.InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inbox_message_item, parent, false);

        return new InboxViewHolder(view, itemListener);
    }


    @Override
    public void onBindViewHolder(final InboxRecyclerAdapter.InboxViewHolder holder, int position) {
        inbox = inboxes.get(position);

        // The avatar is fetched only when a URL is present, with a new ImageDownloader for each
        // bind; downloadTask holds just the latest one. Until then the row shows the default icon,
        // not a recycled row's avatar.
        holder.avatar.setImageResource(R.drawable.student_icon);
        if (inbox.message.sender.avatar != null) {
            downloadTask = new ImageDownloader(holder.avatar);
            downloadTask.execute(inbox.message.sender.avatar);
        }

        holder.title.setText(inbox.message.title);
        holder.sender.setText(inbox.message.sender.name);
        holder.date.setText(inbox.message.createdAt);

        IranSansFontChanger.setTypeFace(context.getAssets(), holder.linearLayout);
        FAFontChanger.setTypeFace(context.getAssets(), holder.deleteButton);

        // Binding with the id lets the helper restore this row's open or closed state.
        viewBinderHelper.bind(holder.swipeRevealLayout, String.valueOf(inbox.id));
    }

    @Override
    public int getItemCount() {
        return inboxes.size();
    }

    private Inbox getItem(int i) {
        return inboxes.get(i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        Log.e("Eris", "Attached To Recycler View");
    }


    /**
     * Holds one row's views and turns its taps into listener calls carrying the adapter position.
     */
    public class InboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView title;
        public TextView sender;
        public TextView date;
        public ImageView avatar;
        public LinearLayout linearLayout;
        public Button deleteButton;
        public SwipeRevealLayout swipeRevealLayout;
        public OnListItemListener itemListener;
        public TextView emptyInbox;

        public InboxViewHolder(View itemView, final OnListItemListener itemListener) {
            super(itemView);
            emptyInbox = itemView.findViewById(R.id.notMessage);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            title = (TextView) itemView.findViewById(R.id.title);
            sender = (TextView) itemView.findViewById(R.id.sender);
            date = (TextView) itemView.findViewById(R.id.date);
            deleteButton = itemView.findViewById(R.id.delete_button);
            swipeRevealLayout = itemView.findViewById(R.id.inbox_swipe_reveal_layout);
            linearLayout = itemView.findViewById(R.id.li);

            this.itemListener = itemListener;

            linearLayout.setOnClickListener(this);
            linearLayout.setOnLongClickListener(this);


            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that is being removed has no position, and nothing is left to delete.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The row is closed before the listener runs, so its swipe state is closed if
                    // undo puts it back.
                    viewBinderHelper.closeLayout(String.valueOf(inboxes.get(getAdapterPosition()).id));
                    // The position is read at the moment of the tap and becomes the index
                    // deleteItem removes.
                    itemListener.on("deleteFile", inboxes.get(getAdapterPosition()).id, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The position is passed, not the inbox id; the activity looks the item up by that
            // position, so a row that is being removed reports nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            this.itemListener.onClick(this.getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {


            // false leaves the long press unconsumed.
            return false;
        }

        /**
         * These save and restore the swipe states of all rows through the shared helper, not only
         * this holder's.
         */
        public void saveStates(Bundle outState) {
            viewBinderHelper.saveStates(outState);
        }

        public void restoreStates(Bundle inState) {
            viewBinderHelper.restoreStates(inState);
        }

    }

    /**
     * Removes one row and remembers it with its index. For a list of 5, position 2 removes the
     * third item, leaves 4, and records position 2; position -1 or 5 returns false and changes
     * nothing.
     */
    public boolean deleteItem(int position) {
        if (inboxes != null && position >= 0 && position < inboxes.size()) {
            deletedItem = new DeletedItem<>(position, getItem(position));
            inboxes.remove(position);
            notifyItemRemoved(position);
            return true;
        }
        return false;
    }

    /**
     * Reinserts the remembered item at its old index, so undoing the example above puts it back at
     * position 2; with nothing removed yet it returns at once.
     */
    public void undoDelete() {
        if (deletedItem == null)
            return;

        this.inboxes.add(deletedItem.pos, deletedItem.item);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list rather than copying it; later deletes and undos act on this new list.
     */
    public void updateDataset(List<Inbox> inboxes) {
        this.inboxes = inboxes;
        notifyDataSetChanged();
    }
}
