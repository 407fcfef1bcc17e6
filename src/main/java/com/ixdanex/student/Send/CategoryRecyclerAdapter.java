/*
 * Lists the categories held by StudentServiceManager, each row showing a title and a coloured
 * icon. A tap on a row is reported to the given OnListItemListener with that row's position. The
 * count and the content are both read from the shared category list, so that list must stay the
 * same between getItemCount and binding unless the adapter is notified.
 */
package com.ixdanex.student.Send;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import services.StudentServiceManager;
import services.models.Category;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.ViewHolder> {

    private Context context;
    private OnListItemListener itemListener;
    private LinearLayout linearLayout;
    private View view;

    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public CategoryRecyclerAdapter(Context context, OnListItemListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_category, parent, false);
        return new ViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Category category = StudentServiceManager.getCategories().get(position);

        holder.title.setText(category.title);
        holder.icon.setText(category.getIcon(context));
        // icon_color must be a colour string that Color.parseColor accepts, such as #RRGGBB; any
        // other text makes it throw IllegalArgumentException.
        holder.icon.setTextColor(Color.parseColor(category.icon_color));

        // The divider is hidden only under the last row: with 3 categories, position 2 equals 3 -
        // 1 and loses it. Both branches set visibility because a recycled holder may arrive with
        // the border already hidden.
        if (position == getItemCount() - 1) {
            holder.itemView.findViewById(R.id.border).setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById(R.id.border).setVisibility(View.VISIBLE);
        }

        IranSansFontChanger.setTypeFace(context.getAssets(), holder.layout);
        FAFontChanger.setTypeFace(context.getAssets(), holder.icon);

        // This listener replaces the one the view holder set on the same layout. A tap therefore
        // reports the position captured at this bind, not getAdapterPosition.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return StudentServiceManager.getCategories().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView title, icon;
        public LinearLayout layout;


        OnListItemListener itemListener;

        public ViewHolder(View view, OnListItemListener itemListener) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            icon = (TextView) view.findViewById(R.id.icon);
            layout = (LinearLayout) view.findViewById(R.id.item);


            this.itemListener = itemListener;

            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // This is replaced by the listener set in onBindViewHolder before the row is first
            // shown, so taps reach that listener instead.
            itemListener.onClick(this.getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
