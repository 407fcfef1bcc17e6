/*
 * Adapts a list of sent messages to swipeable rows showing title, date and category. Row taps and
 * delete-button taps go to the OnListItemListener. The activity then calls deleteItem, which
 * removes the row and remembers it so that undoDelete can put it back. A ViewBinderHelper keyed by
 * message id keeps each row's swipe state separate from the row view being reused.
 */
package com.ixdanex.student.Sent;

import Eris.DeletedItem;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import java.util.List;

import services.models.Message;
import services.utils.Utils;

public class SentRecyclerAdapter extends RecyclerView.Adapter<SentRecyclerAdapter.ViewHolder> {

    private List<Message> messages;
    private Context context;
    private View view;
    private LinearLayout linearLayout;
    private OnListItemListener itemListener;
    /**
     * Only the most recent deletion is kept, and a new deleteItem replaces it.
     */
    private DeletedItem<Message> deletedItem;


    public SentRecyclerAdapter(Context context, List<Message> list, OnListItemListener itemListener) {
        this.messages = list;
        this.context = context;
        this.itemListener = itemListener;
    }

    public Message getMessage(int pos) {
        return messages.get(pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sent_message_item, parent, false);
        return new ViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Message message = messages.get(position);
        holder.title.setText(message.title);
        holder.date.setText(message.createdAt);
        // The icon name and color come from the message's category, and the icon glyph is drawn
        // with the icon font set below.
        holder.categoryIcon.setText(Utils.getFAIconResource(context, message.category.icon));
        holder.categoryIcon.setTextColor(Utils.getColor(message.category.icon_color));
        holder.categoryTitle.setText(message.category.title);
        IranSansFontChanger.setTypeFace(context.getAssets(), holder.linearLayout);
        FAFontChanger.setTypeFace(context.getAssets(), holder.categoryIcon);
        FAFontChanger.setTypeFace(context.getAssets(), holder.deleteButton);
        // Binding by message id, not position, lets the helper restore the open or closed state of
        // the right message when views are reused.
        viewBinderHelper.bind(holder.swipeRevealLayout, String.valueOf(message.id));

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void updateDataSet(List<Message> messages) {
        // The list is held by reference, so deleteItem and undoDelete change the same list the
        // caller passed in.
        this.messages = messages;
        notifyDataSetChanged();
    }
    public Message getItem(int pos) {
        return messages.get(pos);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Log.e("Eris", "AttachedToRecyclerView");
    }


    public boolean deleteItem(int adapterPosition) {
        if (messages != null) {
            // Positions outside 0 to size-1 leave the list alone and return false; for a list of
            // three, position 3 is rejected.
            if (adapterPosition >= 0 && adapterPosition < messages.size()) {
                deletedItem = new DeletedItem<>(adapterPosition, getItem(adapterPosition));
                messages.remove(adapterPosition);
                // An item-level notice lets the recycler view animate just this removal.
                notifyItemRemoved(adapterPosition);
                return true;
            }
        }
        return false;
    }
    public void undoDelete() {
        if (deletedItem == null) return;
        // Inserts at the position saved by deleteItem, so the list must still hold at least that
        // many items.
        this.messages.add(deletedItem.pos, deletedItem.item);
        // A full rebind follows, rather than an item-level insert notice.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView title;
        public TextView date;
        public TextView categoryIcon;
        public TextView categoryTitle;
        public LinearLayout linearLayout;
        public Button deleteButton;
        SwipeRevealLayout swipeRevealLayout;

        OnListItemListener itemListener;

        public ViewHolder(View itemView, final OnListItemListener itemListener) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            categoryIcon = (TextView) itemView.findViewById(R.id.category_icon);
            categoryTitle = (TextView) itemView.findViewById(R.id.category_title);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.li);
            deleteButton = (Button) itemView.findViewById(R.id.delete_button);
            swipeRevealLayout = (SwipeRevealLayout) itemView.findViewById(R.id.sent_swipe_reveal_layout);

            this.itemListener = itemListener;
            linearLayout.setOnClickListener(this);
            linearLayout.setOnLongClickListener(this);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the revealed row before reporting the delete. The position is read at
                    // click time; a row that is being removed has none (NO_POSITION) and reports
                    // nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Closing by message id matches the key used in onBindViewHolder.
                    viewBinderHelper.closeLayout(String.valueOf(messages.get(getAdapterPosition()).id));
                    // Reports the message id and position; the activity uses the position to
                    // remove the row and the id for the server delete.
                    itemListener.on("deleteFile", messages.get(getAdapterPosition()).id, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            getItem(getAdapterPosition());
            // The position is passed to the listener's onClick as a long.
            itemListener.onClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed and never calls the listener's
            // onLongClick.
            return false;
        }

        /**
         * Save and restore go through the adapter's single helper, so they cover the swipe state
         * of all rows, not only this one.
         */
        public void saveStates(Bundle outState) {
            viewBinderHelper.saveStates(outState);
        }

        public void restoreStates(Bundle inState) {
            viewBinderHelper.restoreStates(inState);
        }
    }

    /**
     * Created in a field initializer, so it exists before any bind or click uses it.
     */
    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
}
