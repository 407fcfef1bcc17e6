/*
 * Model of one answer recorded in an exam reply; the answer field starts at -1.
 */
package services.models;

import com.google.gson.annotations.SerializedName;

public class ExamAnswer {
    public int answer = -1;
    public long id;

    @SerializedName("exam_reply_id")
    public long examReplyId;

    @SerializedName("exam_question_id")
    public long examQuestionId;
}
