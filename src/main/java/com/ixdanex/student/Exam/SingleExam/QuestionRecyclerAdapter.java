/*
 * Lists the answer options of the single question shown on the question panel and colours each
 * option by its state. Each bind first makes the row transparent and then applies highlights in a
 * fixed order: session choice, recorded answer, correct answer. A later highlight wins when
 * several match one row. updateDataset replaces the question, and the overload also sets the
 * recorded answer to highlight. Taps report the option position through the shared listener.
 */
package com.ixdanex.student.Exam.SingleExam;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdanex.student.R;
import com.ixdanex.student.adapter.OnListItemListener;
import com.gc.materialdesign.views.Card;

import fontchanger.IranSansFontChanger;

import services.models.Answer;
import services.models.ExamAnswer;
import services.models.Question;
import services.utils.Utils;

public class QuestionRecyclerAdapter extends RecyclerView.Adapter<QuestionRecyclerAdapter.QuestionViewHolder> {
    public Context context;
    public OnListItemListener itemListener;
    public Question question;
    /**
     * Recorded answer for the current question; null when none is known.
     */
    public ExamAnswer answer;

    public QuestionRecyclerAdapter(Context context, OnListItemListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        question = new Question();
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question, parent, false);
        return new QuestionViewHolder(itemView, itemListener);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder questionViewHolder, int position) {
        Answer a = question.answers.get(position);

        questionViewHolder.questionNumber.setText("( " + (position+1));
        questionViewHolder.questionText.setText(Utils.getHtml(a.title));

        questionViewHolder.layout.setBackgroundColor(Utils.getColor(context, R.color.colorTransparent));
        // A selectedAnswer of -1 means nothing was chosen.
        if(question.selectedAnswer != -1 && question.selectedAnswer == position)
            questionViewHolder.layout.setBackgroundColor(Utils.getColor(context, R.color.selectedAnswer));

        if(answer != null && answer.answer == position)
            questionViewHolder.layout.setBackgroundColor(Utils.getColor(context, R.color.selectedAnswerWithCorrectAnswer));

        // Checked last, so the correct colour overrides the others. For example, if option 2 is
        // both chosen and correct, it shows the correct colour.
        if(question.correct != -1 && question.correct == position)
            questionViewHolder.layout.setBackgroundColor(Utils.getColor(context, R.color.correctAnswer));
    }

    @Override
    public int getItemCount() {
        // One row per answer option of the current question.
        return question.answers.size();
    }

    public void updateDataset(Question question) {
        this.question = question;
        notifyDataSetChanged();
    }

    public void updateDataset(Question question, ExamAnswer answer) {
        this.question = question;
        this.answer = answer;
        notifyDataSetChanged();
    }


    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView questionNumber, questionText;
        public OnListItemListener itemListener;
        public Card layout;

        public QuestionViewHolder(View itemView, OnListItemListener itemListener) {
            super(itemView);
            this.itemListener = itemListener;
            questionNumber = (TextView) itemView.findViewById(R.id.awNumber);
            questionText = (TextView) itemView.findViewById(R.id.awText);

            layout = (Card) itemView.findViewById(R.id.awLayout);
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);

            IranSansFontChanger.setTypeFace(context.getAssets(), layout);
        }

        @Override
        public void onClick(View v) {
            // ExamActivity's answerListener uses this position as the answer index.
            itemListener.onClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            itemListener.onLongClick(getAdapterPosition());
            return false;
        }


    }
}
