/*
 * Exam model with open and ended flags, its type, questions, and the student's replies. The status
 * methods turn these flags into a string resource for display.
 */
package services.models;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.ixdanex.student.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Exam extends HasTimestaps {
    public long id;
    public String title;

    @SerializedName(value = "is_ended")
    public boolean isEnded;

    @SerializedName(value = "is_open")
    public boolean isOpen;

    @SerializedName(value = "started_at")
    public String startedAt = "";

    @SerializedName(value = "finished_at")
    public String finishedAt = "";
    public int duration;

    @SerializedName(value = "exam_type_id")
    public int examTypeId;

    @SerializedName(value = "exam_type")
    public ExamType examType;

    public ArrayList<Reply> replies = new ArrayList<>();

    public String description = "";

    public ArrayList<Question> questions = new ArrayList<>();

    @Nullable
    public Map<String, String> pivot = new HashMap<>();

    /**
     * Checks run in order and the first match wins. An open, unended exam gives examNotReplies
     * even if replies exist. Any ended exam gives examHasResult. Only a closed, unended exam with
     * replies gives examReplies.
     */
    public @StringRes
    int getExamVisibility() {
        if(canStartExam())
            return R.string.examNotReplies;
        else if(hasResultExam())
            return R.string.examHasResult;
        else if(hasReplay())
            return R.string.examReplies;
        else
            return R.string.examNotOpen;
    }

    /**
     * True only when the exam is open and not ended. hasResultExam is just isEnded, so the third
     * term adds no further case.
     */
    public boolean canStartExam() {
        return isOpen && !isEnded && !hasResultExam();
    }

    public boolean hasResultExam() {
        return isEnded;
    }

    /**
     * Relies on replies being non-null; it starts as an empty list.
     */
    public boolean hasReplay() {
        return !replies.isEmpty();
    }
}
