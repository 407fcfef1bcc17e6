/*
 * Shows a list of students in a recycler view, each row with a name, an avatar and two check
 * boxes: one for the parent and one for the student. A box starts checked when its key is present
 * in the matching receiver map. Each toggle is reported with the row position to the parent or
 * student listener. The setters swap in new maps or a new student list and rebind all rows.
 */
package com.ixdanex.student.Send;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnCheckedChangeListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fontchanger.IranSansFontChanger;

import java.util.List;
import java.util.Map;

import services.models.Receiver;
import services.models.Student;
import services.utils.Utils;

public class StudentsRecyclerAdapter extends RecyclerView.Adapter<StudentsRecyclerAdapter.ViewHolder> {

    /**
     * Selected receivers, keyed as in onBindViewHolder: student ones by user_id-id and parent ones
     * by parent_id-id.
     */
    private Map<String ,Receiver> sReceivers;
    private Map<String ,Receiver> pReceivers;
    private List<Student> students;
    private Context context;
    private OnCheckedChangeListener parentListener;
    private OnCheckedChangeListener studentListener;
    /**
     * Set on each inflation to the last row view created.
     */
    private View view;
    private LinearLayout linearLayout;


    public StudentsRecyclerAdapter(Context context, List<Student> list, OnCheckedChangeListener parentListener, OnCheckedChangeListener studentListener, Map<String ,Receiver> pReceivers, Map<String ,Receiver> sReceivers) {
        this.context = context;
        this.students = list;
        this.parentListener = parentListener;
        this.studentListener = studentListener;
        this.pReceivers = pReceivers;
        this.sReceivers = sReceivers;
    }

    public Student getStudent(int pos){
        return students.get(pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used for inflation, and the row is not attached here because the
        // recycler view adds it.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_student_item, parent, false);
        return new ViewHolder(view, parentListener, studentListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Student student = students.get(position);
        holder.studentName.setText(student.fullName());
        Utils.setImages(student.avatar(), holder.studentAvatar);

        // For example, parent_id 7 and id 42 give the key 7-42, and only the presence of that key
        // is checked.
        String parentKey = students.get(position).parent_id+"-"+students.get(position).id;
        holder.parentCB.setChecked(pReceivers.containsKey(parentKey));

        String studentKey = students.get(position).user_id+"-"+students.get(position).id;
        // The listener from the constructor is already set, so these setChecked calls also reach
        // the listeners when a reused row changes state.
        holder.studentCB.setChecked(sReceivers.containsKey(studentKey));

        // Runs on every bind because views are reused: a box hidden for one student must be shown
        // again for the next.
        holder.setupCheckBox(student);
        IranSansFontChanger.setTypeFace(context.getAssets(), holder.linearLayout);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    public Student getItem(int pos){
        return students.get(pos);
    }

    public List<Student> getItems(){
        return this.students;
    }

    /**
     * Only reassigns the map and rebinds, so the check boxes of visible rows then follow the new
     * map.
     */
    public void setNewParentReceiverList(Map<String, Receiver> pReceivers) {
        this.pReceivers = pReceivers;
        notifyDataSetChanged();
    }
    public void setNewStudentReceiverList(Map<String, Receiver> sReceivers) {
        this.sReceivers = sReceivers;
        notifyDataSetChanged();
    }

    public void updateDataSet(List<Student> students) {
        this.students = students;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        public TextView studentName;
        public CheckBox parentCB;
        public CheckBox studentCB;
        public CircleImageView studentAvatar;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView, OnCheckedChangeListener parentListener, OnCheckedChangeListener studentListener) {
            super(itemView);

            studentName = (TextView) itemView.findViewById(R.id.studentName);
            parentCB = (CheckBox) itemView.findViewById(R.id.parentCB);
            studentCB = (CheckBox) itemView.findViewById(R.id.studentCB);
            studentAvatar = (CircleImageView) itemView.findViewById(R.id.dialogStudentAvatar);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.student_item_li);

            // Both boxes share this holder as their listener, and onCheckedChanged tells them
            // apart by view id.
            parentCB.setOnCheckedChangeListener(this);
            studentCB.setOnCheckedChangeListener(this);
        }

        public void setupCheckBox(Student student) {

            // Hides the student box when the student has no account, and the parent box when there
            // is no parent.
            if (!student.hasAccount()) {
                itemView.findViewById(R.id.studentLayout).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.studentLayout).setVisibility(View.VISIBLE);
            }
            if (!student.hasParent()) {
                itemView.findViewById(R.id.parentLayout).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.parentLayout).setVisibility(View.VISIBLE);
            }

        }

        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            switch (compoundButton.getId()) {

                case R.id.parentCB:

                    // getAdapterPosition is read at toggle time, so the position matches the row's
                    // current place in the list.
                    parentListener.onChecked(getAdapterPosition(), b);

                    break;
                case R.id.studentCB:

                    studentListener.onChecked(getAdapterPosition(), b);

                    break;
            }
        }
    }
}
