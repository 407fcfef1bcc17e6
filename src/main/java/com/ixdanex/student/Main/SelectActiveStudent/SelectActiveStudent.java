/*
 * Shows the list of students in a RecyclerView. When a row is tapped, it makes that student the
 * active one and opens MainActivity. The adapter reads its rows from StudentServiceManager and
 * reports taps back through the listener held here.
 */
package com.ixdanex.student.Main.SelectActiveStudent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;

import services.StudentServiceManager;
import services.utils.Utils;

public class SelectActiveStudent extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SelectActiveStudentRecyclerAdapter selectActiveStudentRecyclerAdapter;
    private LinearLayoutManager linearLayoutManager;
    private OnListItemListener itemListener = new OnListItemListener() {
        @Override
        public void onClick(long id) {
            // The value that arrives as id is the adapter position that the view holder reports.
            // The student is therefore chosen by its index in StudentServiceManager's list,
            // narrowed to int.
            StudentServiceManager.setActiveStudent((int) id);
            Utils.intentTo(SelectActiveStudent.this, MainActivity.class);
        }

        @Override
        public void on(String action, long id, int position) {

        }

        @Override
        public void onLongClick(long id) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_active_student);

        selectActiveStudentRecyclerAdapter = new SelectActiveStudentRecyclerAdapter(this, itemListener);
        recyclerView = (RecyclerView) findViewById(R.id.selectActiveUserRecyclerView);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // setHasFixedSize tells RecyclerView that its own size does not depend on the adapter's
        // contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(selectActiveStudentRecyclerAdapter);
    }
}
