/*
 * Model of one answer choice, linked to its exam question by the exam_question_id key.
 */
package services.models;

import com.google.gson.annotations.SerializedName;

public class Answer {
    public long id;

    public String title;

    @SerializedName("exam_question_id")
    public long examQuestionId;
}
