/*
 * Model of a submitted exam reply: its exam id and the answers it holds.
 */
package services.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Reply {

    public long id;

    public ArrayList<ExamAnswer> answers;

    @SerializedName("exam_id")
    public long examId;
}
