/*
 * Exam result payload whose counts and result default to -1, so -1 marks a value that was never
 * filled in. The Gson annotations map notReplied and allQuestionNumber to snake_case keys.
 */
package services.models.response;

import com.google.gson.annotations.SerializedName;

import services.models.Exam;

public class ExamResponse extends ErisCommonResponse {
    public Exam exam;
    public float result = -1;
    public int correct = -1;
    public int incorrect = -1;
    @SerializedName("not_replied")
    public int notReplied = -1;
    @SerializedName("all_question_number")
    public int allQuestionNumber = -1;
}
