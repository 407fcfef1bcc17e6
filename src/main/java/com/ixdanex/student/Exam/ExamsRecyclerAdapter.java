/*
 * Adapter that shows exams as card rows and reports taps by position. Each holder's CardView
 * forwards clicks to the listener with getAdapterPosition(), and the activity reads the exam back
 * through getItemByPosition. The list is held by reference: updateDataset swaps it out and
 * addDataset appends into it, and both refresh every row with notifyDataSetChanged.
 */
package com.ixdanex.student.Exam;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;

import fontchanger.IranSansFontChanger;

import java.util.List;

import services.models.Exam;

public class ExamsRecyclerAdapter extends RecyclerView.Adapter<ExamsRecyclerAdapter.ExamViewHolder> {

    public class ExamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public CardView layout;
        public TextView name,type,visibility,startTime,endTime;
        public OnListItemListener itemListener;
        public ExamViewHolder(View v, OnListItemListener itemListener)
        {
            super(v);
            this.layout = v.findViewById(R.id.layout);
            this.name = v.findViewById(R.id.name);
            this.type = v.findViewById(R.id.type);
            this.visibility = v.findViewById(R.id.visibility);
            this.startTime = v.findViewById(R.id.startTime);
            this.endTime = v.findViewById(R.id.endTime);
            this.itemListener = itemListener;
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // Reports only the position; the listener looks the exam up by it.
            itemListener.onClick(getAdapterPosition());
        }
        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    private List<Exam> exams;
    /**
     * Holds only the most recently inflated row view.
     */
    private View view;
    private Context context;
    private OnListItemListener itemListener;


    public ExamsRecyclerAdapter(Context context,List<Exam> exams,OnListItemListener itemListener)
    {
        this.exams = exams;
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_list, parent, false);
        return new ExamViewHolder(view,itemListener);
    }

    @Override
    public void onBindViewHolder(ExamViewHolder holder, int position) {
        Exam exam = exams.get(position);
        holder.name.setText(exam.title);
        // examType must be non-null for every exam shown, because its title is read directly.
        holder.type.setText(exam.examType.title);
        holder.visibility.setText(exam.getExamVisibility());
        holder.startTime.setText(exam.startedAt);
        holder.endTime.setText(exam.finishedAt);
        // The font is reapplied to the whole card on every bind, including for recycled rows.
        IranSansFontChanger.setTypeFace(context.getAssets(),holder.layout);
    }

    @Override
    public int getItemCount() {
        return exams.size();
    }

    public void updateDataset(List<Exam> exams)
    {
        // Keeps the given list itself, so later addDataset calls append into it; that list must
        // therefore support addAll.
        this.exams = exams;
        this.notifyDataSetChanged();
    }

    public void addDataset(List<Exam> exams)
    {
        // Appends in place, then calls updateDataset only to notify; for example, 10 rows plus a
        // page of 10 gives 20 rows and a full rebind.
        this.exams.addAll(exams);
        updateDataset(this.exams);
    }

    public Exam getItemByPosition(int i)
    {
        // Throws IndexOutOfBoundsException for positions outside the list, including -1.
        return exams.get(i);
    }
}
