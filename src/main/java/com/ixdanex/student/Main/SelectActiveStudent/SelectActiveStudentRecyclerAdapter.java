/*
 * Binds one row per student, taken from StudentServiceManager.getStudents(), showing the avatar,
 * full name, classroom and grade. Rows are counted and read from that shared list on every call
 * rather than from a copy held here. The list must therefore not change between getItemCount and
 * onBindViewHolder unless the adapter is notified. A tap on a row goes from the view holder to the
 * OnListItemListener given by the activity and carries the row's adapter position.
 */
package com.ixdanex.student.Main.SelectActiveStudent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;

import fontchanger.IranSansFontChanger;

import java.util.List;

import services.StudentServiceManager;
import services.models.Student;
import services.utils.ImageDownloader;

public class SelectActiveStudentRecyclerAdapter extends RecyclerView.Adapter<SelectActiveStudentRecyclerAdapter.SelectActiveStudentViewHolder> {

    private Context context;
    private List<Student> students;
    private OnListItemListener itemListener;

    public SelectActiveStudentRecyclerAdapter(Context context, OnListItemListener onClickListener) {
        this.context = context;
        itemListener = onClickListener;
    }

    @Override
    public SelectActiveStudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_active_user_item, parent, false);
        return new SelectActiveStudentViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(SelectActiveStudentViewHolder holder, int position) {
        Log.e("Eris", "position -> " + position);
        // The list is indexed by position, which matches getItemCount, since that returns the size
        // of this same list.
        Student student = StudentServiceManager.getStudents().get(position);

        // The avatar is fetched only when the student has one; until then the row shows the
        // default icon, not a recycled row's avatar. The download is started with execute and
        // writes into this holder's ImageView.
        holder.avatar.setImageResource(R.drawable.student_icon);
        if (student.avatar() != null) {
            new ImageDownloader(holder.avatar).execute(student.avatar());
        }

        holder.userName.setText(student.fullName());
        // classroom and its grade are dereferenced directly, so each student must carry both.
        holder.classRoom.setText(student.classroom.title);
        holder.grade.setText(student.classroom.grade.title);

        // The font is applied on every bind, so a recycled row gets it again along with its new
        // text.
        IranSansFontChanger.setTypeFace(context.getAssets(), holder.linearLayout);
    }

    @Override
    public int getItemCount() {
        return StudentServiceManager.getStudents().size();
    }


    public class SelectActiveStudentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView avatar;
        public TextView userName;
        public LinearLayout linearLayout;
        public TextView classRoom;
        public TextView grade;
        public OnListItemListener itemListener;

        public SelectActiveStudentViewHolder(View itemView, OnListItemListener itemListener) {
            super(itemView);

            linearLayout = (LinearLayout) itemView.findViewById(R.id.li);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            userName = (TextView) itemView.findViewById(R.id.userName);
            classRoom = (TextView) itemView.findViewById(R.id.classRoom);
            grade = (TextView) itemView.findViewById(R.id.grade);

            this.itemListener = itemListener;

            // Only the LinearLayout found by R.id.li receives clicks, and a tap is forwarded with
            // getAdapterPosition rather than a stored id.
            linearLayout.setOnClickListener(this);
            linearLayout.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            itemListener.onClick(this.getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so releasing it still counts as a
            // click and reports onClick.
            return false;
        }
    }
}
