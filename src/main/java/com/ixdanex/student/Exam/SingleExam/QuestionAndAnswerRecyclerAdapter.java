/*
 * Lists every question of an exam on the finish panel, each with the answer chosen in this
 * session. For an exam that already has a result, each row shows the recorded answer and the
 * correct one instead. updateDataset swaps in an exam and redraws all rows; until then the adapter
 * holds an Exam from its no-argument constructor. Row taps report the row position through the
 * shared OnListItemListener.
 */
package com.ixdanex.student.Exam.SingleExam;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;

import fontchanger.IranSansFontChanger;

import java.util.ArrayList;

import services.models.Exam;
import services.models.ExamAnswer;
import services.models.Question;
import services.utils.LogUtils;
import services.utils.Utils;

public class QuestionAndAnswerRecyclerAdapter extends RecyclerView.Adapter<QuestionAndAnswerRecyclerAdapter.QuestionViewHolder>{
    public Context context;
    public OnListItemListener itemListener;
    /**
     * Exam whose questions are the rows; updateDataset replaces it as a whole.
     */
    public Exam exam;

    public QuestionAndAnswerRecyclerAdapter(Context context, OnListItemListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        exam = new Exam();
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_and_answers, parent, false);
        return new QuestionViewHolder(itemView, itemListener);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder finishViewHolder, int position) {
        // Any exception while binding, such as an answer index out of range, is logged and leaves
        // the row drawn only as far as it got.
        try {
            Question question = getQuestions().get(position);
            // Rows are recycled, so every bind first resets the answer views to the layout's
            // defaults: plain background, empty and visible main answer, hidden second slot.
            finishViewHolder.answerLayout.setBackgroundColor(Utils.getColor(context,R.color.answerItemBg));
            finishViewHolder.answerNumber.setText("");
            finishViewHolder.answerText.setText("");
            finishViewHolder.answerNumber.setVisibility(View.VISIBLE);
            finishViewHolder.answerText.setVisibility(View.VISIBLE);
            finishViewHolder.answerLayout2.setVisibility(View.GONE);
            finishViewHolder.questionNumber.setText(String.valueOf(position+1));
            finishViewHolder.questionText.setText(Utils.getHtml(question.getQuestionTitle()));

            // A selectedAnswer of -1 means no choice was made. Otherwise it is a zero-based index
            // into question.answers shown one-based, so index 2 shows as "( 3".
            if(question.selectedAnswer != -1) {
                finishViewHolder.answerNumber.setText("( " + String.valueOf(question.selectedAnswer + 1));
                finishViewHolder.answerText.setText(Utils.getHtml(question.answers.get(question.selectedAnswer).title));
            }


            // Reads the first entry of replies. With no replies, the exception is caught and
            // logged by the outer handler.
            if(exam.hasResultExam()) {
                ExamAnswer answer = null;
                for (ExamAnswer a : exam.replies.get(0).answers){
                    if(a.examQuestionId == question.id){
                        answer = a;
                        break;
                    }
                }

                // With no recorded answer, the correct answer takes the main slot in the correct
                // colour. The bind stops here, so the second slot stays hidden.
                if (answer == null) {
                    finishViewHolder.answerNumber.setText("( " + String.valueOf(question.correct + 1));
                    finishViewHolder.answerText.setText(Utils.getHtml(question.answers.get(question.correct).title));
                    finishViewHolder.answerLayout.setBackgroundColor(Utils.getColor(context, R.color.correctAnswer));
                    return;
                }

                // The recorded answer replaces any session choice in the main slot. If its index
                // is out of range, the main slot is hidden and the error is logged, and the
                // correct answer below is still shown.
                try {
                    finishViewHolder.answerNumber.setText("( " + String.valueOf(answer.answer + 1));
                    finishViewHolder.answerText.setText(Utils.getHtml(question.answers.get(answer.answer).title));

                    finishViewHolder.answerLayout.setBackgroundColor(Utils.getColor(context, R.color.selectedAnswerWithCorrectAnswer));
                }catch (Exception e) {
                    finishViewHolder.answerNumber.setVisibility(View.GONE);
                    finishViewHolder.answerText.setVisibility(View.GONE);
                    LogUtils.logError("QuestionAndAnswerRecyclerAdapter::onBindViewHolder::Inner",e);
                }


                // Whenever a recorded answer exists, the second slot shows the correct answer. The
                // row then carries both answers even when they are the same option.
                finishViewHolder.answerNumber2.setText("( " + String.valueOf(question.correct + 1));
                finishViewHolder.answerText2.setText(Utils.getHtml(question.answers.get(question.correct).title));
                finishViewHolder.answerLayout2.setBackgroundColor(Utils.getColor(context, R.color.correctAnswer));
                finishViewHolder.answerLayout2.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            LogUtils.logError("QuestionAndAnswerRecyclerAdapter::onBindViewHolder", e);
        }
    }

    @Override
    public int getItemCount() {
        return getQuestions().size();
    }

    public ArrayList<Question> getQuestions() {
        return exam.questions;
    }

    public void updateDataset(Exam exam) {
        this.exam = exam;
        notifyDataSetChanged();
    }


    /**
     * Holds one row's views, looked up once for each inflated row.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView questionNumber, questionText, answerNumber, answerText, answerNumber2, answerText2;
        public OnListItemListener itemListener;
        public ConstraintLayout layout, answerLayout, answerLayout2;

        public QuestionViewHolder(View itemView, OnListItemListener itemListener) {
            super(itemView);
            this.itemListener = itemListener;
            questionNumber = (TextView) itemView.findViewById(R.id.quNumber);
            questionText = (TextView) itemView.findViewById(R.id.quText);
            answerLayout = (ConstraintLayout) itemView.findViewById(R.id.answerLayout);
            answerText = (TextView) itemView.findViewById(R.id.answerText);
            answerNumber = (TextView) itemView.findViewById(R.id.answerNumber);

            answerLayout2 = (ConstraintLayout) itemView.findViewById(R.id.answerLayout2);
            answerText2 = (TextView) itemView.findViewById(R.id.answerText2);
            answerNumber2 = (TextView) itemView.findViewById(R.id.answerNumber2);

            layout = (ConstraintLayout) itemView.findViewById(R.id.layout);
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);

            IranSansFontChanger.setTypeFace(context.getAssets(), layout);
        }

        @Override
        public void onClick(View v) {
            // Passes the row's adapter position, which ExamActivity's questionAndAnswerListener
            // receives as id.
            itemListener.onClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            itemListener.onLongClick(getAdapterPosition());
            // Returning false leaves the long press unconsumed.
            return false;
        }


    }

}
