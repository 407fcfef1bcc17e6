/*
 * Runs one exam as three panels on one screen: a start panel, a per-question panel and a finish
 * panel that lists every question with its chosen answer. The exam arrives as JSON in the intent
 * and is loaded through ExamController. The reply fills examResponse and then shows the start
 * panel. changeLayout shows exactly one panel and records it in ACTIVE_LAYOUT, which onBackPressed
 * reads to step backwards. activeQuId is the shared cursor into the question list, used by the
 * listeners, the question panel and back navigation. When the exam already has a result, answer
 * taps on the question panel are not recorded, and the send button leaves instead of submitting.
 */
package com.ixdanex.student.Exam.SingleExam;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdanex.student.Exam.ExamController;
import com.ixdanex.student.Exam.ExamsListActivity;
import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;
import com.ixdanex.student.utils.ProjectUtils;
import com.google.gson.Gson;

import fontchanger.IranSansFontChanger;

import retrofit2.Call;
import retrofit2.Response;

import services.Controllers.Action;
import services.models.Exam;
import services.models.ExamAnswer;
import services.models.Question;
import services.models.response.ErisCommonResponse;
import services.models.response.ExamResponse;
import services.utils.LogUtils;
import services.utils.Utils;

public class ExamActivity extends AppCompatActivity implements View.OnClickListener{
    public QuestionRecyclerAdapter questionRecyclerAdapter;
    public QuestionAndAnswerRecyclerAdapter questionAndAnswerRecyclerAdapter;
    public RecyclerView quRecycler;
    /**
     * Panel identifiers passed to changeLayout; any value other than EXAM_LAYOUT or FINISH_LAYOUT
     * falls through to the start panel.
     */
    private final int START_LAYOUT = 101, EXAM_LAYOUT = 102, FINISH_LAYOUT = 103;

    /**
     * Zero-based index into getExam().questions of the question shown on the question panel.
     */
    public int activeQuId = 0;
    private int ACTIVE_LAYOUT = START_LAYOUT;

    public ExamController examController;

    /**
     * Stays null until examResponseAction succeeds, and getExam() returns null until then, so code
     * that reads the exam must run only after that callback.
     */
    public ExamResponse examResponse;


    /**
     * Callback for the fetch started in initData. Success stores the body and shows the start
     * panel. An error code or a network failure shows a toast with the reason and then goes back;
     * because ACTIVE_LAYOUT starts as START_LAYOUT, that opens the exam list.
     */
    public Action<ExamResponse> examResponseAction = new Action<ExamResponse>() {
        @Override
        public void onSuccess(Call<ExamResponse> call, Response<ExamResponse> response) {
            super.onSuccess(call, response);
            examResponse = response.body();
            changeLayout(START_LAYOUT);
        }

        @Override
        public void onError(int errorCode) {
            super.onError(errorCode);
            Toast.makeText(ExamActivity.this, "onError -> " + errorCode, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }

        @Override
        public void onFailed(Call<ExamResponse> call, Throwable e) {
            super.onFailed(call, e);
            Toast.makeText(ExamActivity.this, "onFailed -> " + e.getMessage(), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    };

    /**
     * Handles a tap on an answer row of the question panel; id is the row's adapter position, so
     * it is used as the answer index. The choice is saved only while the exam has no result.
     * Either way the cursor moves on, and a tap on the last question opens the finish panel.
     * Example: with 5 questions and activeQuId 4, a tap goes to the finish panel instead of to
     * index 5.
     */
    public OnListItemListener answerListener = new OnListItemListener() {
        @Override
        public void onClick(long id) {
            if(!getExam().hasResultExam())
                getExam().questions.get(activeQuId).selectedAnswer = (int) id;
            if(activeQuId == getExam().questions.size()-1)
                changeLayout(FINISH_LAYOUT);
            else {
                activeQuId++;
                updateQuLayout();
            }
        }

        @Override
        public void on(String data, long id, int position) {

        }

        @Override
        public void onLongClick(long id) {

        }
    };

    /**
     * Handles a tap on a row of the finish list. id is the tapped row's position; it is stored as
     * selectedAnswer of the question at activeQuId, and the cursor then advances as in
     * answerListener.
     */
    public OnListItemListener questionAndAnswerListener = new OnListItemListener() {
        @Override
        public void onClick(long id) {
            getExam().questions.get(activeQuId).selectedAnswer = (int) id;
            if(activeQuId == getExam().questions.size()-1)
                changeLayout(FINISH_LAYOUT);
            else {
                activeQuId++;
                updateQuLayout();
            }
        }

        @Override
        public void on(String data, long id, int position) {

        }

        @Override
        public void onLongClick(long id) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);

        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays while
        // the exam is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        initData();
        setupLayout();
        setupFontChanger();
        ProjectUtils.innerToolbar(this);
    }

    public void initData (){
        examController = new ExamController(this);
        // The caller passes the exam as a JSON string under the "exam" extra. It is decoded into
        // an Exam and handed to the controller, which loads the full exam into examResponseAction.
        String jExam = getIntent().getStringExtra("exam");
        Exam exam = new Gson().fromJson(jExam, Exam.class);

        examController.getExam(exam, examResponseAction);
    }

    public void setupLayout() {
        quRecycler = (RecyclerView) findViewById(R.id.quRecycler);
        questionRecyclerAdapter = new QuestionRecyclerAdapter(this, answerListener);
        RecyclerView.LayoutManager quLayoutManager = new LinearLayoutManager(this);
        quRecycler.setLayoutManager(quLayoutManager);
        quRecycler.setHasFixedSize(true);
        quRecycler.setAdapter(questionRecyclerAdapter);

        RecyclerView finishRecycler = (RecyclerView) findViewById(R.id.finishRecycler);
        questionAndAnswerRecyclerAdapter = new QuestionAndAnswerRecyclerAdapter(this, questionAndAnswerListener);
        RecyclerView.LayoutManager finishLayoutManager = new LinearLayoutManager(this);
        finishRecycler.setLayoutManager(finishLayoutManager);
        finishRecycler.setHasFixedSize(true);
        finishRecycler.setAdapter(questionAndAnswerRecyclerAdapter);

        // The send button sits in the finish panel and is wired once here. The other panel buttons
        // get their listeners when their panels are drawn.
        findViewById(R.id.sendBtn).setOnClickListener(this);

    }

    /**
     * Fills the start panel from the loaded exam. For an exam that already has a result, it also
     * shows the correct count from the response and relabels the start button to view the exam.
     */
    public void showStartLayout() {
        ((TextView)findViewById(R.id.examTitle)).setText(getExam().title);
        ((TextView)findViewById(R.id.examDec)).setText(getExam().description);
        ((TextView)findViewById(R.id.examItemCount)).setText(getString(R.string.questionCount, getExam().questions.size()));
        Button startExam = (Button) findViewById(R.id.startExam);
        if(getExam().hasResultExam()){
            TextView correct = ((TextView)findViewById(R.id.correctItemCount));
            correct.setText(getString(R.string.correctCount, examResponse.correct));
            correct.setVisibility(View.VISIBLE);
            startExam.setText(getString(R.string.VIEW_EXAM));
        }
        startExam.setOnClickListener(this);
    }

    public void showExamLayout() {
        updateQuLayout();
    }

    /**
     * Redraws the question panel for activeQuId. Both arrows are made visible first, so an arrow
     * hidden earlier reappears after moving. Then the previous arrow is hidden on the first
     * question and the next arrow on the last. Any exception, such as an index out of range, is
     * logged and leaves the panel partly drawn.
     */
    public void updateQuLayout() {
        try {

            TextView preQu = (TextView) findViewById(R.id.preQu), nextQu = (TextView)findViewById(R.id.nextQu);
            preQu.setVisibility(View.VISIBLE);
            nextQu.setVisibility(View.VISIBLE);
            preQu.setOnClickListener(this);
            nextQu.setOnClickListener(this);
            findViewById(R.id.finishQu).setOnClickListener(this);

            if (activeQuId == 0)
                findViewById(R.id.preQu).setVisibility(View.GONE);
            if (activeQuId == getExam().questions.size()-1)
                findViewById(R.id.nextQu).setVisibility(View.GONE);

            Question question = getExam().questions.get(activeQuId);

            ((TextView) findViewById(R.id.quNumber)).setText(String.valueOf(activeQuId+1));
            ((TextView) findViewById(R.id.quText)).setText(Utils.getHtml(question.getQuestionTitle()));

            // For a graded exam with at least one reply, the adapter gets the first reply's answer
            // whose examQuestionId matches this question. answer stays null if no entry matches.
            if(getExam().hasResultExam() && !getExam().replies.isEmpty()) {
                ExamAnswer answer = null;
                for (ExamAnswer a : getExam().replies.get(0).answers){
                    if(a.examQuestionId == question.id){
                        answer = a;
                        break;
                    }
                }

                questionRecyclerAdapter.updateDataset(question, answer);
            }else
                questionRecyclerAdapter.updateDataset(question);
        }catch (Exception e) {
            LogUtils.logError("ExamActivity::updateQuLayout", e);
        }
    }

    /**
     * For a graded exam the send button is relabelled to exit, which matches its branch in
     * onClick.
     */
    public void showFinishLayout() {
        if(getExam().hasResultExam()){
            ((TextView)findViewById(R.id.sendBtn)).setText(getString(R.string.EXIT));
        }
        questionAndAnswerRecyclerAdapter.updateDataset(getExam());
    }

    /**
     * Hides all three panels, then shows the requested one, stores it in ACTIVE_LAYOUT and fills
     * it with its show method.
     */
    private void changeLayout (int goto_layout) {
        findViewById(R.id.startLayout).setVisibility(View.GONE);
        findViewById(R.id.examItemLayout).setVisibility(View.GONE);
        findViewById(R.id.finishLayout).setVisibility(View.GONE);
        switch (goto_layout) {
            case EXAM_LAYOUT:
                findViewById(R.id.examItemLayout).setVisibility(View.VISIBLE);
                ACTIVE_LAYOUT = EXAM_LAYOUT;
                showExamLayout();
                break;
            case FINISH_LAYOUT:
                findViewById(R.id.finishLayout).setVisibility(View.VISIBLE);
                ACTIVE_LAYOUT = FINISH_LAYOUT;
                showFinishLayout();
                break;
            default:
                findViewById(R.id.startLayout).setVisibility(View.VISIBLE);
                ACTIVE_LAYOUT = START_LAYOUT;
                showStartLayout();
                break;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startExam:
                activeQuId = 0;
                changeLayout(EXAM_LAYOUT);
                break;
            case R.id.finishQu:
                changeLayout(FINISH_LAYOUT);
                break;
            // The next arrow is hidden on the last question, so this increment stays inside the
            // list.
            case R.id.nextQu:
                activeQuId++;
                updateQuLayout();
                break;
            case R.id.preQu:
                onBackPressed();
                break;
            case R.id.sendBtn:
                // For a graded exam the send button acts as exit and only returns to the exam
                // list.
                if(getExam().hasResultExam()) {
                    Utils.intentTo(this, ExamsListActivity.class);
                    return;
                }
                sendExam();
                break;
        }
    }

    /**
     * Submits the exam, with the selectedAnswer values set on its questions, through the
     * controller. Success shows a toast and opens the exam list. An error or a failure only shows
     * a toast, so the user can press send again.
     */
    public void sendExam () {
        examController.sendExam(getExam(), new Action<ErisCommonResponse>() {
            @Override
            public void onSuccess(Call<ErisCommonResponse> call, Response<ErisCommonResponse> response) {
                super.onSuccess(call, response);
                Toast.makeText(ExamActivity.this, "پاسخ نامه ارسال شد.", Toast.LENGTH_LONG).show();
                Utils.intentTo(ExamActivity.this, ExamsListActivity.class);
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                Toast.makeText(ExamActivity.this, "لطفا دوباره تلاش فرمایید.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailed(Call<ErisCommonResponse> call, Throwable e) {
                super.onFailed(call, e);
                Toast.makeText(ExamActivity.this, "لطفا دوباره تلاش فرمایید.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(ACTIVE_LAYOUT == FINISH_LAYOUT) {
            activeQuId = getExam().questions.size()-1;
            updateQuLayout();
            changeLayout(EXAM_LAYOUT);
            return;
        }
        if (ACTIVE_LAYOUT == EXAM_LAYOUT && activeQuId > 0) {
            activeQuId--;
            updateQuLayout();
        }else if(ACTIVE_LAYOUT == EXAM_LAYOUT){
            changeLayout(START_LAYOUT);
        }else if (ACTIVE_LAYOUT == START_LAYOUT)
            Utils.intentTo(this, ExamsListActivity.class);

    }

    protected void setupFontChanger() {
        IranSansFontChanger.setTypeFace(this.getAssets(), findViewById(R.id.examLayout));
    }

    /**
     * Returns null until the exam response has arrived.
     */
    public Exam getExam() {
        if(examResponse == null)
            return null;
        return examResponse.exam;
    }
}
