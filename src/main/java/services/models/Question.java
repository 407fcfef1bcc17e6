/*
 * Exam question model. It holds the raw question object as a map, plus the correct and selected
 * answer indexes, both starting at -1, and the answer choices.
 */
package services.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class Question {

    public long id;

    @SerializedName(value = "exam_id")
    public long examId;

    @SerializedName(value = "question_id")
    public long questionId;

    public Map<String, Object> question;

    public int correct = -1;
    public int selectedAnswer = -1;

    public ArrayList<Answer> answers = new ArrayList<>();

    /**
     * A missing or null title gives an empty string; any other value is turned into text with
     * toString.
     */
    public String getQuestionTitle() {
        if (question.get("title") != null)
            return question.get("title").toString();
        else
            return "";
    }

    /**
     * Gson reads JSON numbers in an Object map as Double, so the value is cast to Number and
     * truncated; 12.0 gives 12. A missing category gives -1.
     */
    public long getQuestionCategoryId() {
        if (question.get("category_id") != null)
            return ((Number) question.get("category_id")).longValue();
        else
            return -1;
    }
}
