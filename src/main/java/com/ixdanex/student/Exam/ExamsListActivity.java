/*
 * Screen that shows a paged list of exams with a bottom-sheet filter. ExamController fetches each
 * page with the current ExamFilter, and examCallback either replaces the list (page 1) or appends
 * to it (later pages), keeping the response's paging data in examBreadcrumb. Scrolling to the
 * bottom calls getNextPage, which asks for the next page only while no request is outstanding, as
 * tracked by requestSended. Picking a filter row resets the filter, sets replies from the row
 * position and reloads. Tapping an exam opens ExamActivity with that exam as JSON.
 */
package com.ixdanex.student.Exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdanex.student.Exam.SingleExam.ExamActivity;
import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;
import com.ixdanex.student.utils.ProjectUtils;
import com.google.gson.Gson;

import fontchanger.FAFontChanger;
import fontchanger.IranSansFontChanger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import services.Filter;
import services.models.Breadcrumb;
import services.models.Exam;
import services.models.response.ExamsListResponse;
import services.utils.Utils;

public class ExamsListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ExamsRecyclerAdapter examsRecyclerAdapter;

    private RecyclerView filterRecyclerView;
    private ExamFilterRecyclerView examFilterRecyclerView;

    private LinearLayoutManager linearLayoutManager;
    private ExamController examController;

    private ExamFilter filter;

    FloatingActionButton filterButton;
    BottomSheetBehavior sheetBehavior;
    LinearLayout layoutBottomSheet;
    RelativeLayout layoutBottomSheetBg;


    /**
     * Paging data from the last successful response that had exams; it stays null until then. If
     * getNextPage runs first, hasNextPage throws a NullPointerException, which its catch logs.
     */
    private Breadcrumb<Exam> examBreadcrumb = null;
    /**
     * True from getNextPage's request until either callback clears it, so repeated bottom-of-list
     * scroll events don't stack page requests. The initDataset calls from onCreate and from the
     * filter do not set it.
     */
    private boolean requestSended = false;

    private OnListItemListener examItemListener = new OnListItemListener() {
        @Override
        public void onClick(long i) {
            Intent intent = Utils.makeIntent(ExamsListActivity.this,ExamActivity.class);
            // The exam at the clicked position is serialized with Gson and passed as the "exam"
            // extra for ExamActivity to read.
            intent.putExtra("exam",new Gson().toJson(examsRecyclerAdapter.getItemByPosition((int) i)));
            Utils.intentTo(ExamsListActivity.this,intent);
        }

        @Override
        public void on(String action, long i, int status) {

        }

        @Override
        public void onLongClick(long i) {

        }
    };

    private OnListItemListener filterItemListener = new OnListItemListener() {
        @Override
        public void onClick(long i) {
            // Closes the sheet and its backdrop the same way a backdrop click does, then reloads
            // with the chosen filter.
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            layoutBottomSheetBg.setVisibility(View.GONE);
            filterButton.show();
            // reset runs before replies is set, so whatever the base Filter clears is cleared
            // first. replies then becomes the row index: 0, 1 or 2, in the order the labels are
            // added in setupFilter.
            filter.reset();
            filter.replies = ((int) i);
            initDataset();
        }

        @Override
        public void on(String action, long i, int status) {

        }

        @Override
        public void onLongClick(long i) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exams_list);
        // The adapter starts with an empty list, which the first response replaces.
        examsRecyclerAdapter = new ExamsRecyclerAdapter(getBaseContext(),new ArrayList<Exam>(),examItemListener);

        recyclerView = (RecyclerView) findViewById(R.id.examsRecycler);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // && binds tighter than ||, so any downward scroll (dy > 0) hides the button,
                // while an upward scroll hides it only if it is showing.
                if ( dy > 0 || dy < 0 && filterButton.isShown() )
                {
                    filterButton.hide();
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false once the list cannot move further down, which
                // also holds when the list is shorter than the screen.
                boolean reachedBottom   = ! recyclerView.canScrollVertically(1);
                // The button comes back when scrolling stops anywhere except the bottom, so at the
                // bottom it stays hidden.
                if ( newState == RecyclerView.SCROLL_STATE_IDLE && ! reachedBottom )
                    filterButton.show();
                if ( reachedBottom )
                {
                    // Runs on every state change at the bottom; requestSended and hasNextPage keep
                    // this to one request per page.
                    getNextPage();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(examsRecyclerAdapter);

        // filter and examController must exist before initDataset. setupFilter assigns
        // filterButton, sheetBehavior and layoutBottomSheetBg, which the scroll and filter
        // listeners use.
        filter = new ExamFilter();
        examController = new ExamController(this);
        initDataset();
        setupFilter();
        setupFontChanger();
        ProjectUtils.innerToolbar(this);
    }

    protected void setupFontChanger()
    {
        IranSansFontChanger.setTypeFace(getAssets(),findViewById(R.id.examListLayout));
        FAFontChanger.setTypeFace(this, Arrays.asList(R.id.notMessage_icon));
    }

    private void initDataset()
    {
        // Requests whatever page and filters are currently held in filter; examCallback decides
        // whether the result replaces or extends the list.
        examController.getExamsList(filter.getFilter(),examCallback);
    }

    public void setupFilter()
    {
        filterButton = (FloatingActionButton) findViewById(R.id.filter);
        layoutBottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        layoutBottomSheetBg = (RelativeLayout) findViewById(R.id.bottom_sheet_bg);
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        // Starts hidden; the filter button opens it.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        // A collapsed sheet is pushed on to hidden, so the sheet ends either
                        // expanded or hidden.
                        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        layoutBottomSheetBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                layoutBottomSheetBg.setVisibility(View.GONE);
                filterButton.show();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                layoutBottomSheetBg.setVisibility(View.VISIBLE);
                filterButton.hide();
            }
        });

        // Row order fixes the replies value that is sent: 0 for the all label, 1 for examReplies,
        // 2 for examNotReplies.
        ArrayList<String> filters = new ArrayList<>();
        filters.add(getString(R.string.all));
        filters.add(getString(R.string.examReplies));
        filters.add(getString(R.string.examNotReplies));

        examFilterRecyclerView = new ExamFilterRecyclerView(this,filters,filterItemListener);
        filterRecyclerView = (RecyclerView) findViewById(R.id.examsFilterRecyclerView);
        // This reassigns the shared field to the filter list's manager; the exams list keeps the
        // instance set on it earlier.
        linearLayoutManager = new LinearLayoutManager(this);
        filterRecyclerView.setLayoutManager(linearLayoutManager);
        filterRecyclerView.setHasFixedSize(true);
        filterRecyclerView.setAdapter(examFilterRecyclerView);
    }


    public void getNextPage()
    {
        try {
            // Returns early while a page request is in flight.
            if ( requestSended ) return;
            if (examBreadcrumb.hasNextPage()) {
                // Set before the call, so later scroll events return early until a callback clears
                // it.
                requestSended = true;
                // The page after the last loaded one, so a failed page is asked for again.
                filter.page = examBreadcrumb.currentPageNumber + 1;
                initDataset();
            }
        }
        catch (Exception e)
        {
            Log.e("eris", "ExamsListActivity::getNextPage::error " + e.getMessage() );
        }
    }



    private Callback<ExamsListResponse> examCallback = new Callback<ExamsListResponse>() {
        @Override
        public void onResponse(Call<ExamsListResponse> call, Response<ExamsListResponse> response) {
            try {
                // Cleared first, so paging can resume even if the handling below throws.
                requestSended = false;
                LinearLayout state = (LinearLayout) findViewById(R.id.notMessage);
                LinearLayout progress = (LinearLayout) findViewById(R.id.progress);
                if ( response.code() != 200 )
                {
                    // Any status other than 200 leaves the screen via onBackPressed, which goes to
                    // MainActivity, and shows a short toast.
                    ExamsListActivity.this.onBackPressed();
                    Toast.makeText(ExamsListActivity.this,"error",Toast.LENGTH_SHORT).show();
                }
                else {
                    progress.setVisibility(View.INVISIBLE);
                    // An empty first page shows the empty-state view and clears the list;
                    // examBreadcrumb is not updated in this case.
                    if ( response.body().exams.currentPageNumber == 1 && response.body().exams.data.size() <= 0 ) {
                        state.setVisibility(View.VISIBLE);
                        examsRecyclerAdapter.updateDataset(new ArrayList<Exam>());
                    }
                    else {
                        state.setVisibility(View.GONE);
                        examBreadcrumb = response.body().exams;
                        // Page 1 replaces the list, so a reload after a filter change starts
                        // fresh; later pages append, e.g. 10 exams plus 10 more gives 20 rows.
                        if ( examBreadcrumb.currentPageNumber == 1 )
                            examsRecyclerAdapter.updateDataset(response.body().exams.data);
                        else
                            examsRecyclerAdapter.addDataset(response.body().exams.data);
                        // Remove examBreadcrumb data
                        examBreadcrumb.data = null;
                    }
                }
            }
            catch (Exception e)
            {
                // Errors here, such as a NullPointerException from a missing field, are only
                // logged; requestSended has already been cleared by then.
                Log.e("Eris", "ExamController::getExamsList::onResponse:Error -> " + e.getMessage() );
            }
        }

        @Override
        public void onFailure(Call<ExamsListResponse> call, Throwable t) {
            // Clears the in-flight flag so scrolling can ask again.
            requestSended = false;
            LinearLayout state = (LinearLayout) findViewById(R.id.notMessage);
            LinearLayout progress = (LinearLayout) findViewById(R.id.progress);
            progress.setVisibility(View.INVISIBLE);
            // The empty-state view appears only if nothing has been loaded yet; a list that
            // already has rows stays on screen.
            if ( examsRecyclerAdapter.getItemCount() <= 0 )
                state.setVisibility(View.VISIBLE);
            // The snackbar's action repeats the request with the current filter and the same
            // examCallback, through a new ExamController.
            Utils.snackbar(state,"مشکل در ارتباط با سرور",Snackbar.LENGTH_LONG,"تلاش مجدد",new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    new ExamController(ExamsListActivity.this).getExamsList(filter.getFilter(),examCallback);
                }
            }).show();
            Log.e("Eris","Response fail Error code: => "+ t);
        }
    };

    class ExamFilter extends Filter
    {
        /**
         * Sent as the "replies" parameter; it is set from the filter row index and returns to 0 on
         * reset.
         */
        public int replies = 0;

        @Override
        public Map<String, Object> getFilter() {
            Map<String, Object> filter = super.getFilter();
            // The value is stored as a string; for example, replies 2 becomes "2".
            filter.put("replies",String.valueOf(replies));
            return filter;
        }

        @Override
        public void reset() {
            super.reset();
            replies = 0;
        }
    }

    @Override
    public void onBackPressed() {
        Utils.intentTo(this,MainActivity.class);
    }
}
