/*
 * Adapter that shows filter labels as rows and reports the tapped row's position to an
 * OnListItemListener. Each row's layout gets click and long-click handlers from its holder, and a
 * click passes getAdapterPosition() to the listener. Only the position is reported, so the caller
 * maps it back to a meaning by the order of the labels it supplied.
 */
package com.ixdanex.student.Exam;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;

import java.util.ArrayList;

public class ExamFilterRecyclerView extends RecyclerView.Adapter<ExamFilterRecyclerView.ExamFilterViewHolder> {
    private Context context;
    private ArrayList<String> filters;
    private OnListItemListener itemListener;

    /**
     * Holds one row's views and forwards clicks on its layout to the listener.
     */
    public class ExamFilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        public LinearLayout linearLayout;
        public TextView title;
        public OnListItemListener itemListener;
        public ExamFilterViewHolder(View v,OnListItemListener itemListener)
        {
            super(v);
            this.linearLayout = v.findViewById(R.id.layout);
            this.title        = v.findViewById(R.id.name);
            this.itemListener = itemListener;
            linearLayout.setOnClickListener(this);
            linearLayout.setOnLongClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the row's position
            // is not settled, so listeners may receive -1.
            itemListener.onClick(getAdapterPosition());
        }
        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long click unconsumed.
            return false;
        }
    }

    public ExamFilterRecyclerView(Context context, ArrayList<String> filters,OnListItemListener itemListener)
    {
        this.context = context;
        // The list is kept by reference, and getItemCount and binding read it at call time.
        this.filters = filters;
        this.itemListener = itemListener;
    }

    @Override
    public ExamFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_filter, parent, false);
        return new ExamFilterViewHolder(view,itemListener);
    }

    @Override
    public void onBindViewHolder(ExamFilterViewHolder holder, int position) {
        holder.title.setText(filters.get(position));
        // Only the last row hides its R.id.border; with three labels that is position 2, since 3
        // == 2 + 1.
        if ( filters.size() == position + 1 )
            holder.itemView.findViewById(R.id.border).setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }
}
