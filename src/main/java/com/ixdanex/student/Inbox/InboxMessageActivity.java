/*
 * Lists the inbox messages of one category, taken from the "category_id" intent extra, and reloads
 * them from the server through InboxController.index on every resume. A bottom sheet lists the
 * students, and picking one reloads the same category filtered by that student. Tapping a row
 * opens the single-message screen with the inbox and category ids. Deleting a row removes it from
 * the adapter at once and shows an undo snackbar; the server delete is sent only when that
 * snackbar times out. The controller, the category id and the empty and progress views are set in
 * initDataset, so the listeners that use them rely on onResume having run first.
 */
package com.ixdanex.student.Inbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanex.student.Inbox.InboxSinglePage.SingleViewInboxMessageActivity;
import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.Main.SelectActiveStudent.SelectActiveStudentRecyclerAdapter;
import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;
import com.ixdanex.student.utils.ProjectUtils;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import services.StudentServiceManager;
import services.models.Category;
import services.models.Inbox;
import services.utils.Utils;

public class InboxMessageActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    private InboxRecyclerAdapter inboxRecyclerAdapter;
    private List<Inbox> inboxList = new ArrayList<>();

    private LinearLayoutManager linearLayoutManager;

    private boolean delete = false;
    /**
     * Read from the intent on each resume; the filter and the row taps pass it on so the same
     * category is used.
     */
    private long catId;
    private Button button;
    private RelativeLayout relativeLayout;

    /**
     * A new controller is made on each resume.
     */
    InboxController inboxController;

    /**
     * Looked up in initDataset and passed to every index call, including the filtered ones.
     */
    LinearLayout noItemView;
    LinearLayout progress;

    private SelectActiveStudentRecyclerAdapter selectActiveStudentRecyclerAdapter;

    /////////bottom dialog
    Button btnBottomSheet;
    LinearLayout layoutBottomSheet;
    RelativeLayout layoutBottomSheetBg;
    /**
     * Moves only between expanded and hidden here: the filter button expands it, and a background
     * tap, a pick in the list or a collapse hides it.
     */
    BottomSheetBehavior sheetBehavior;
    private RecyclerView filterRecyclerView;

    /**
     * The list adapter is set up before any data exists; the first load happens in onResume, which
     * runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_message);
        setupAdapter();

        // With no students there is nothing to filter by, so the filter button is hidden;
        // setupFilter still attaches its listener.
        if (StudentServiceManager.getStudents().isEmpty())
            findViewById(R.id.filter).setVisibility(View.GONE);

        setupFontChanger();
        ProjectUtils.innerToolbar(this);
        setupFilter();
    }

    public void setupFilter() {
        btnBottomSheet = (Button) findViewById(R.id.filter);
        layoutBottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        layoutBottomSheetBg = (RelativeLayout) findViewById(R.id.bottom_sheet_bg);
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // a collapsed sheet is hidden instead
                switch (newState) {

                    case BottomSheetBehavior.STATE_COLLAPSED:
                        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // The dimmed background is shown together with the sheet, and a tap on it hides both.
        layoutBottomSheetBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetBehavior.setState(sheetBehavior.STATE_HIDDEN);
                layoutBottomSheetBg.setVisibility(View.GONE);
            }
        });

        // Opening the sheet also shows the background behind it, which the background listener or
        // a pick in the list hides again.
        btnBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetBehavior.setState(sheetBehavior.STATE_EXPANDED);
                layoutBottomSheetBg.setVisibility(View.VISIBLE);

            }
        });

        // This adapter reports the tapped row's position as its id; filterItemListener uses it as
        // an index into StudentServiceManager.getStudents().
        this.selectActiveStudentRecyclerAdapter = new SelectActiveStudentRecyclerAdapter(this, filterItemListener);
        filterRecyclerView = (RecyclerView) findViewById(R.id.selectActiveUserRecyclerView);

        // This replaces the manager stored by setupAdapter; each RecyclerView keeps its own
        // instance.
        linearLayoutManager = new LinearLayoutManager(this);
        filterRecyclerView.setLayoutManager(linearLayoutManager);
        filterRecyclerView.setHasFixedSize(true);
        filterRecyclerView.setAdapter(this.selectActiveStudentRecyclerAdapter);


    }


    /**
     * Reloading here fetches the list again when returning from the single-message screen, and
     * drops any student filter, since initDataset asks for all students.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initDataset();
    }

    // Set Up Adapter and all relevant dataset

    private void setupAdapter() {
        // Starts empty; index replaces the list through updateDataset once the server answers.
        this.inboxRecyclerAdapter = new InboxRecyclerAdapter(getBaseContext(), new ArrayList<Inbox>(), this.itemListener);
        recyclerView = findViewById(R.id.gm_recycler);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(inboxRecyclerAdapter);

    }

    // loads the selected category's messages from the server on every resume

    private void initDataset() {
        inboxController = new InboxController(this);
        // Falls back to category 1 when the extra is missing.
        catId = getIntent().getLongExtra("category_id", 1);
        TextView title = findViewById(R.id.group);

        // If no category matches, the title keeps the text from the layout.
        for (Category category : StudentServiceManager.getCategories()) {
            if (category.id == catId) {
                title.setText(String.format(getString(R.string.inbox_message), category.title));
                break;
            }
        }
        noItemView = findViewById(R.id.notMessage);
        progress = findViewById(R.id.progress);
        // -1 makes index send no student_id parameter, so messages of all students are loaded.
        inboxController.index(catId, -1, this.inboxRecyclerAdapter, noItemView, progress);
    }

    protected void setupFontChanger() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.inbox_message);
        IranSansFontChanger.setTypeFace(getAssets(), relativeLayout);
        FAFontChanger.setTypeFace(InboxMessageActivity.this, Arrays.asList(R.id.notMessage_icon));
    }

    private void request() {

    }

    private void groupMessage() {
        recyclerView = findViewById(R.id.gm_recycler);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new InboxRecyclerAdapter(getBaseContext(), this.inboxList, itemListener));

    }

// go back to the main screen

    @Override
    public void onBackPressed() {
        Utils.intentTo(this, MainActivity.class);
    }

    /**
     * Sends the server delete only; the row already left the adapter when the delete was first
     * asked for.
     */
    private boolean deleteInboxMessage(final long id, int position) {
        this.delete = false;
        inboxController.destroy(id, inboxRecyclerAdapter);
        return true;
    }

    /**
     * The sheet and its background are hidden before the filtered reload starts.
     */
    private OnListItemListener filterItemListener = new OnListItemListener() {
        @Override
        public void onClick(long id) {
            sheetBehavior.setState(sheetBehavior.STATE_HIDDEN);
            layoutBottomSheetBg.setVisibility(View.GONE);
            int position = (int) id;
            // The id from the filter adapter is a position in the students list, and the picked
            // student's id is narrowed to int to match index. For example, a tap on the third row
            // passes id 2, and students.get(2).id becomes the student_id filter.
            inboxController.index(catId, (int) StudentServiceManager.getStudents().get(position).id, inboxRecyclerAdapter, noItemView, progress);

        }

        @Override
        public void onLongClick(long id) {

        }

        @Override
        public void on(String action, long id, int position) {

        }
    };


    /**
     * Row clicks arrive with the adapter position, not the inbox id.
     */
    private OnListItemListener itemListener = new OnListItemListener() {
        @Override
        public void onClick(long index) {
            Intent intent = Utils.makeIntent(InboxMessageActivity.this, SingleViewInboxMessageActivity.class);
            // The position is looked up in the adapter's current list, so a row removed by a
            // pending delete is no longer counted.
            intent.putExtra("inbox_id", inboxRecyclerAdapter.getMessageInbox((int) index).id);
            intent.putExtra("category_id", catId);

            startActivity(intent);
        }

        @Override
        public void onLongClick(long id) {

        }

        @Override
        public void on(final String action, final long id, final int position) {
            switch (action) {
                // Sent by a row's delete button with the inbox id and the row's adapter position.
                case "deleteFile":
                    // false for a position outside the list, and then no snackbar is shown.
                    boolean deleted = inboxRecyclerAdapter.deleteItem(position);
                    delete = true;

                    if (deleted) {
                        Snackbar deleteItemSnackbar = Utils.snackbar(findViewById(R.id.inbox_message), "با موفقیت حذف شد.", Snackbar.LENGTH_LONG, "بازگشت", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Puts back the row removed last, at the position it had.
                                inboxRecyclerAdapter.undoDelete();
                            }
                        });

                        // The dismissal event decides whether the server delete happens.
                        deleteItemSnackbar.addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                super.onDismissed(snackbar, event);

                                switch (event) {
                                    // Only a timeout sends the delete; the other events, including
                                    // a newer snackbar replacing this one or the undo action,
                                    // leave the server entry in place.
                                    case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                                        deleteInboxMessage(id, position);
                                        break;
                                    case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                                        break;
                                    case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                                        break;
                                    case Snackbar.Callback.DISMISS_EVENT_ACTION:
                                        break;
                                    case Snackbar.Callback.DISMISS_EVENT_MANUAL:
                                        break;
                                }
                            }
                        });
                        deleteItemSnackbar.show();
                    }
                    break;
            }


        }
    };

}
