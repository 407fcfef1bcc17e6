/*
 * Shows a list of classrooms, each row with its title and the number of its students, and reports
 * a tap with the row's adapter position. The list is supplied by the caller and kept by reference;
 * updateDataSet swaps in a new one and redraws every row. A listener that maps the reported
 * position back through getClassroom or getItem reads from whichever list the adapter holds at
 * that moment.
 */
package com.ixdanex.student.Send;

import android.content.Context;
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

import java.util.List;

import services.models.Classroom;

public class ClassesRecyclerAdapter extends RecyclerView.Adapter<ClassesRecyclerAdapter.ViewHolder> {

    private Context context;
    private OnListItemListener itemListener;
    private LinearLayout linearLayout;
    private View view;

    private List<Classroom> classrooms;

    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public ClassesRecyclerAdapter(Context context, List<Classroom> classrooms, OnListItemListener itemListener) {
        this.context = context;
        this.classrooms = classrooms;
        this.itemListener = itemListener;
    }

    /**
     * getClassroom and getItem both return the element at that position and throw
     * IndexOutOfBoundsException outside 0 to size minus one.
     */
    public Classroom getClassroom(int position) {
        return classrooms.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_class_item, parent, false);
        return new ViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Classroom classroom = classrooms.get(position);

        holder.className.setText(classroom.title);
        // The count is the size of the classroom's students list, so that list must not be null; a
        // classroom with 4 students shows "4".
        holder.studentsCount.setText(String.valueOf(classroom.students.size()));

        IranSansFontChanger.setTypeFace(context.getAssets(), holder.linearLayout);
        FAFontChanger.setTypeFace(context.getAssets(), holder.classIcon);
    }

    @Override
    public int getItemCount() {
        return classrooms.size();
    }

    public Classroom getItem(int position) {
        return classrooms.get(position);
    }

    /**
     * The new list replaces the reference without being copied, and notifyDataSetChanged redraws
     * all rows rather than animating single changes.
     */
    public void updateDataSet(List<Classroom> classrooms) {
        this.classrooms = classrooms;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView className, classIcon, studentsCount;
        public LinearLayout linearLayout;

        OnListItemListener itemListener;

        public ViewHolder(View view, OnListItemListener itemListener) {
            super(view);
            className = (TextView) view.findViewById(R.id.className);
            classIcon = (TextView) view.findViewById(R.id.classIcon);
            studentsCount = (TextView) view.findViewById(R.id.classStudentsCount);
            linearLayout = (LinearLayout) view.findViewById(R.id.class_item_li);

            this.itemListener = itemListener;

            linearLayout.setOnClickListener(this);
            linearLayout.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or a data change is waiting for layout, and that value is forwarded
            // unchanged.
            itemListener.onClick(this.getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
