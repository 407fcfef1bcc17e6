/*
 * Dialog for choosing message receivers. It first lists classes, and picking one swaps the same
 * RecyclerView to that class's students, where each student and each student's parent can be
 * checked. Selections go straight into two maps passed in by the caller: pReceivers for parents
 * and sReceivers for students. getReceiversList flattens both maps into one list. classMode and
 * notStudentBtnBack record which screen is showing, and onBackPressed and the add-more button use
 * them to return to the class list.
 */
package controls.Dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixdanex.student.R;
import com.ixdanex.student.Send.ClassesRecyclerAdapter;
import com.ixdanex.student.Send.StudentsRecyclerAdapter;
import com.ixdanex.student.adapter.OnCheckedChangeListener;
import com.ixdanex.student.adapter.OnListItemListener;
import com.gc.materialdesign.views.ButtonFlat;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import java.util.ArrayList;
import java.util.Map;

import services.models.Receiver;
import services.models.Student;

public class ReceiversDialog extends MyCustomDialog{


    private Activity activity;

    public RecyclerView recyclerView;

    public ClassesRecyclerAdapter classRecyclerAdapter;
    public StudentsRecyclerAdapter studentsRecyclerAdapter;

    public LinearLayout noItemView;
    public ButtonFlat notItemBtn;

    private LinearLayout notStudent;
    private ButtonFlat notStudentBtn;

    public LinearLayout progress;

    private ButtonFlat addMore;
    public ButtonFlat exitDialog;

    public LinearLayout btnLinearLayout;
    /**
     * notStudentBtnBack is true only while the message for a class with no students is showing.
     */
    private boolean notStudentBtnBack = false,isChanged = false;

    /**
     * True while the class list is in the RecyclerView, false while a class's students are.
     */
    private boolean classMode = true;

    /**
     * The caller's own maps, held by reference, so every put and remove here changes them
     * directly. A key such as "12-5" means user or parent id 12 and student id 5, so checking the
     * same person again replaces the one entry.
     */
    public  Map<String,Receiver> pReceivers,sReceivers;



    public ReceiversDialog(Activity activity,Map<String,Receiver> _pReceivers,Map<String,Receiver> _sReceivers) {
        super(activity, R.layout.dialog_receivers_list);
        this.activity = activity;
        this.pReceivers = _pReceivers;
        this.sReceivers = _sReceivers;

    }

    /**
     * Builds a fresh list on each call: all parent receivers first, then all student receivers,
     * each in its map's iteration order. If both maps are null it returns an empty list.
     */
    public ArrayList<Receiver> getReceiversList(){

        ArrayList<Receiver> rl = new ArrayList<>();
        if (pReceivers == null && sReceivers == null){
            return rl;
        }


        rl.addAll(this.pReceivers.values());

        rl.addAll(this.sReceivers.values());

        return rl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setupRecyclerView builds classRecyclerAdapter, and findView fills the
        // button fields that setupDialogButton and setupNoItemDialog then use.
        setupRecyclerView();
        findView();
        setupDialogButton();
        setupNoItemDialog();
        setupFontChanger();

        ((CheckBox)findViewById(R.id.allStudentCheck)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Acts on every student of the class last opened, so studentsRecyclerAdapter must
                // already have been built by onClassListItemListener. Checking adds each student
                // under "user_id-id". Unchecking removes those keys, including ones that were
                // checked one by one.
                for (Student st : studentsRecyclerAdapter.getItems()){
                    if (isChecked){
                        //Add Student
                        sReceivers.put(st.user_id+"-"+st.id,new Receiver(st.user_id,st.id));
                    }else {
                        //Remove Student
                        sReceivers.remove(st.user_id+"-"+st.id);
                    }
                }

                // Hands the updated map to the adapter after the bulk change.
                studentsRecyclerAdapter.setNewStudentReceiverList(sReceivers);
            }
        });

        ((CheckBox)findViewById(R.id.allParentCheck)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same as the student check box but keyed on parent_id, so a student and their
                // parent are separate receivers.
                for (Student st : studentsRecyclerAdapter.getItems()){
                    if (isChecked){
                        //Add Parent
                        pReceivers.put(st.parent_id+"-"+st.id,new Receiver(st.parent_id,st.id));
                    }else {
                        //Remove Parent
                        pReceivers.remove(st.parent_id+"-"+st.id);
                    }
                }

                studentsRecyclerAdapter.setNewParentReceiverList(pReceivers);
            }
        });

    }



    private void setupRecyclerView() {
        // The dialog starts in class mode, so the student selector bar is hidden.
        findViewById(R.id.itemSelectorLayout).setVisibility(View.GONE);
        this.classRecyclerAdapter = new ClassesRecyclerAdapter(activity, new ArrayList<>(), onClassListItemListener);
        this.recyclerView = ((RecyclerView) findViewById(R.id.receivers_recycler));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(classRecyclerAdapter);    }


    private void findView() {
        this.noItemView = ((LinearLayout) findViewById(R.id.notClass));
        this.notItemBtn = ((ButtonFlat) findViewById(R.id.notClassesBackBtn));
        this.notStudent = (LinearLayout) findViewById(R.id.notStudent);
        this.notStudentBtn = (ButtonFlat) findViewById(R.id.notStudentBackBtn);
        this.progress = (LinearLayout) findViewById(R.id.progress);
        this.addMore = (ButtonFlat) findViewById(R.id.addMore);
        this.exitDialog = (ButtonFlat) findViewById(R.id.exitDialog);
        this.btnLinearLayout = (LinearLayout) findViewById(R.id.btnLinearLayout);
    }

    private void setupDialogButton(){

        addMore.setRippleSpeed(70);
        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the class list and hides add-more and the student selector bar.
                setButtonVisibility(false);
                recyclerView.setAdapter(classRecyclerAdapter);
                classMode = true;
                findViewById(R.id.itemSelectorLayout).setVisibility(View.GONE);
            }
        });
        exitDialog.setRippleSpeed(70);
        exitDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiversDialog.this.dismiss();
            }
        });

    }

    /**
     * Only addMore depends on show; the exit button and the button bar are made visible in both
     * cases.
     */
    public void setButtonVisibility(Boolean show){
        if (show) {
            addMore.setVisibility(View.VISIBLE);
            exitDialog.setVisibility(View.VISIBLE);
            btnLinearLayout.setVisibility(View.VISIBLE);
        }else {
            this.addMore.setVisibility(View.GONE);
            this.exitDialog.setVisibility(View.VISIBLE);
            this.btnLinearLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The empty-class button closes the dialog. The empty-student button goes through
     * onBackPressed, which sees notStudentBtnBack and returns to the class list.
     */
    private void setupNoItemDialog(){

        notItemBtn.setRippleSpeed(70);
        notItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiversDialog.this.dismiss();
            }
        });


        notStudentBtn.setRippleSpeed(70);
        notStudentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiversDialog.this.onBackPressed();
            }
        });
    }

    /*
    *
    *   Setup FontCHangers
    *
    * */
    private void setupFontChanger() {

        IranSansFontChanger.setTypeFace(activity.getAssets(), findViewById(R.id.class_item_cv));
        IranSansFontChanger.setTypeFace(activity.getAssets(), findViewById(R.id.exitDialogText));
        IranSansFontChanger.setTypeFace(activity.getAssets(), findViewById(R.id.addMoreText));
        IranSansFontChanger.setTypeFace(activity.getAssets(), findViewById(R.id.notMessage_text));
        // The icon faces use the base context's assets, while the text faces use the activity's.
        FAFontChanger.setTypeFace(activity.getBaseContext().getAssets(), findViewById(R.id.notMessage_icon));
        FAFontChanger.setTypeFace(activity.getBaseContext().getAssets(), findViewById(R.id.notStudent_icon));
    }

    /*
    *
    *  Override Methods
    *
    * */
    @Override
    public void onBackPressed() {
        // Three cases. Leaving the empty-student message hides it and restores the class list. In
        // class mode the dialog closes. In student mode the class list, its adapter and class mode
        // come back.
        if (notStudentBtnBack){
            notStudentBtnBack = false;
            classMode = true;
            notStudent.setVisibility(View.GONE);
            setButtonVisibility(false);
            recyclerView.setAdapter(classRecyclerAdapter);
        }else {
            if (classMode) {
                dismiss();
            } else {
                setButtonVisibility(false);
                recyclerView.setAdapter(classRecyclerAdapter);
                findViewById(R.id.itemSelectorLayout).setVisibility(View.GONE);
                classMode = true;
            }

        }





}


    /*
    *
    *   Listeners
    *
    * */

    public OnListItemListener onClassListItemListener = new OnListItemListener() {
        @Override
        public void onClick(long id) {
            // Builds a new student adapter for each clicked class, passing both receiver maps and
            // the two check listeners below; the id is cast to int for getClassroom.
            studentsRecyclerAdapter = new StudentsRecyclerAdapter(activity,classRecyclerAdapter.getClassroom((int)id).students, parentListener,studentListener,pReceivers,sReceivers);
            classMode = false;
            // An empty class shows the notStudent message, hides the whole button bar and sets
            // notStudentBtnBack so back returns to the class list. Otherwise the student selector
            // bar and both buttons appear.
            if (studentsRecyclerAdapter.getItemCount() == 0){
                notStudent.setVisibility(View.VISIBLE);
                notStudentBtnBack = true;

                btnLinearLayout.setVisibility(View.GONE);
                addMore.setVisibility(View.GONE);
                exitDialog.setVisibility(View.GONE);
            }else {
                findViewById(R.id.itemSelectorLayout).setVisibility(View.VISIBLE);
                setButtonVisibility(true);
            }
            recyclerView.setAdapter(studentsRecyclerAdapter);
        }

        // Long clicks and other actions do nothing.
        @Override
        public void onLongClick(long id) {

        }

        @Override
        public void on(String action, long id, int position) {

        }
    };

    public OnCheckedChangeListener parentListener = new OnCheckedChangeListener() {
        @Override
        public void onChecked(long id, boolean isChecked) {
            if (isChecked){
                // The id is cast to int and passed to getItem to find the student. Checking stores
                // Receiver(parent_id, id) under "parent_id-id", and unchecking removes that key.
                pReceivers.put(studentsRecyclerAdapter.getItem((int)id).parent_id+"-"+studentsRecyclerAdapter.getItem((int)id).id,new Receiver(studentsRecyclerAdapter.getItem((int)id).parent_id,studentsRecyclerAdapter.getItem((int)id).id));
            }else {
                pReceivers.remove(studentsRecyclerAdapter.getItem((int)id).parent_id+"-"+studentsRecyclerAdapter.getItem((int)id).id);
            }

        }
    };

    private OnCheckedChangeListener studentListener = new OnCheckedChangeListener() {

        @Override
        public void onChecked(long id, boolean isChecked) {
            if (isChecked) {
                // Same as the parent listener, but uses the student's own user_id in sReceivers.
                sReceivers.put(studentsRecyclerAdapter.getItem((int)id).user_id+"-"+studentsRecyclerAdapter.getItem((int)id).id,new Receiver(studentsRecyclerAdapter.getItem((int)id).user_id,studentsRecyclerAdapter.getItem((int)id).id));
            } else {
                sReceivers.remove(studentsRecyclerAdapter.getItem((int)id).user_id+"-"+studentsRecyclerAdapter.getItem((int)id).id);
            }
        }
    };



}
