/*
 * Robolectric tests of the exam list and the single-exam screen, run against the school server's
 * exam data for parent1. openList signs in, opens the list and waits for its first page. openExam
 * finds an exam's position among the adapter's ids, clicks that card and waits for the start page.
 * Each assertion compares what the screens show or send with the server's store, including the
 * 15-row paging and the reply stored after an exam is sent.
 */
package com.ixdanex.student.Exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdanex.student.AppTestBase;
import com.ixdanex.student.Exam.SingleExam.ExamActivity;
import com.ixdanex.student.Main.MainActivity;
import com.ixdanex.student.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import schoolserver.SchoolServer;
import schoolserver.Store;
import services.StudentServiceManager;

public class ExamsTest extends AppTestBase {

    private ExamsListActivity openList() {
        MainActivity main = signIn("parent1", "secret");
        click(view(main, R.id.main_exams_btn));
        ExamsListActivity list = next(ExamsListActivity.class);
        waitUntil("the first page", () -> rows(list).getAdapter().getItemCount() > 0);
        return list;
    }

    private static RecyclerView rows(ExamsListActivity list) {
        return (RecyclerView) view(list, R.id.examsRecycler);
    }

    /**
     * Reads ids from the adapter rather than from views, so rows that are not laid out still
     * count.
     */
    private static List<Long> shownIds(ExamsListActivity list) {
        ExamsRecyclerAdapter adapter = (ExamsRecyclerAdapter) rows(list).getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) ids.add(adapter.getItemByPosition(i).id);
        return ids;
    }

    /** The row at this position, once the list has been scrolled to it and laid out. */
    private static View row(RecyclerView recycler, int position) {
        // A RecyclerView binds holders only for laid-out positions, so without the scroll and the
        // 100 ms idle, findViewHolderForAdapterPosition would return null for an off-screen row.
        recycler.scrollToPosition(position);
        idleFor(100);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private ExamActivity openExam(long id) {
        ExamsListActivity list = openList();
        // indexOf returns -1 when the id is not on the first page, and the scroll and holder
        // lookup would then fail.
        View card = row(rows(list), shownIds(list).indexOf(id));
        click(card.findViewById(R.id.layout));
        ExamActivity exam = next(ExamActivity.class);
        waitUntil("the start page", () -> view(exam, R.id.startLayout).isShown());
        return exam;
    }

    private static int colour(View view) {
        // Works only for rows whose background is a plain ColorDrawable; any other background
        // throws ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void theListShowsTheStudentsExamsAndLoadsTheNextPageAtTheEnd() {
        ExamsListActivity list = openList();
        List<Long> all = server.store.examsOf(server.store.user("parent1").id).stream()
                .map(e -> e.id).collect(Collectors.toList());
        // The first page holds the first 15 of parent1's 20 exams in store order, so the other
        // five must come from a second request.
        assertEquals(all.subList(0, 15), shownIds(list));
        idleFor(100);
        assertTrue(visibleTexts(list).contains(server.store.exams.get(all.get(0)).title));

        RecyclerView recycler = rows(list);
        // Position 14 is the last row of the first page; reaching it has to trigger the next load,
        // which raises the count to 20.
        recycler.smoothScrollToPosition(14);
        waitUntil("the second page", () -> {
            // Idling inside the condition advances the smooth scroll between checks.
            idleFor(50);
            return recycler.getAdapter().getItemCount() == 20;
        });
        assertEquals(all, shownIds(list));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() {
        ExamsListActivity list = openList();
        RecyclerView recycler = rows(list);
        // Stopped once the first page is in, so only next-page requests fail.
        server.stop();
        // Twice from the top down to the end while the server is gone, once the last note has timed out.
        for (int bottom = 0; bottom < 2; bottom++) {
            // The 5000 ms idle lets the previous failure note time out, so a note that appears
            // afterwards comes from a new request.
            idleFor(5000);
            // Going back to the top makes the following scroll reach the end again.
            row(recycler, 0);
            recycler.smoothScrollToPosition(14);
            waitUntil("the failure note", () -> {
                idleFor(50);
                return snackbar(list) != null;
            });
        }

        server = SchoolServer.start(0);
        proxyTo(server);
        server.store.sessions.put(StudentServiceManager.getToken(), server.store.user("parent1").id);
        // After the restart, the retry action has to ask again for the second page, which brings
        // the list to all 20 exams in store order.
        click(list.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action));
        List<Long> all = server.store.examsOf(server.store.user("parent1").id).stream()
                .map(e -> e.id).collect(Collectors.toList());
        waitUntil("the second page", () -> shownIds(list).size() == 20);
        assertEquals(all, shownIds(list));
    }

    @Test
    public void theRepliedFilterShowsOnlyRepliedExams() {
        ExamsListActivity list = openList();
        // Opens the filter list; its row at position 1 is the replied filter.
        click(view(list, R.id.filter));
        RecyclerView filters = (RecyclerView) view(list, R.id.examsFilterRecyclerView);
        click(row(filters, 1).findViewById(R.id.layout));
        // Fewer than 15 rows shows that the filtered answer has replaced the first page.
        waitUntil("the replied exams", () -> shownIds(list).size() < 15);
        int parent = server.store.user("parent1").id;
        List<Long> replied = server.store.examsOf(parent).stream()
                .filter(e -> !server.store.repliesOf(e.id, parent).isEmpty())
                .map(e -> e.id).collect(Collectors.toList());
        // Pins the seed data: exams 2 and 7 are the only ones parent1 replied to, which gives the
        // screen check below its meaning.
        assertEquals(Arrays.asList(2L, 7L), replied);
        assertEquals(replied, shownIds(list));
    }

    @Test
    public void takingTheOpenExamSendsTheChosenAnswersAndReturnsToTheList() {
        // Exam 1 is open and has three questions, as the question count on the start page shows.
        ExamActivity exam = openExam(1);
        assertTrue(visibleTexts(exam).containsAll(Arrays.asList(server.store.exams.get(1L).title,
                exam.getString(R.string.questionCount, 3))));
        click(view(exam, R.id.startExam));
        RecyclerView answers = (RecyclerView) view(exam, R.id.quRecycler);
        // Answer indices for questions 101, 102 and 103 in that order; the stored reply has to
        // match them, which shows that each pick moves on to the next question.
        int[] chosen = {1, 0, 2};
        for (int answer : chosen) click(row(answers, answer));
        click(view(exam, R.id.sendBtn));
        waitUntil("the reply", () -> !server.store.repliesOf(1, server.store.user("parent1").id).isEmpty());
        // Sending closes the exam and returns to the list.
        next(ExamsListActivity.class);

        Store.ExamReply reply = server.store.repliesOf(1, server.store.user("parent1").id).get(0);
        assertEquals(Arrays.asList(1, 0, 2), reply.answers.stream().map(a -> a.answer).collect(Collectors.toList()));
        assertEquals(Arrays.asList(101L, 102L, 103L), reply.answers.stream().map(a -> a.examQuestionId).collect(Collectors.toList()));
    }

    @Test
    public void theEndedRepliedExamShowsItsCorrectCountAndColoursTheAnswers() {
        ExamActivity exam = openExam(2);
        // Exam 2 has ended and was replied to, so its start page shows one correct answer and the
        // view label instead of start.
        assertEquals(exam.getString(R.string.correctCount, 1), ((TextView) view(exam, R.id.correctItemCount)).getText().toString());
        assertEquals(exam.getString(R.string.VIEW_EXAM), ((TextView) view(exam, R.id.startExam)).getText().toString());

        click(view(exam, R.id.startExam));
        // Moves to the second question.
        click(view(exam, R.id.nextQu));
        // Question 2: recorded answer 2 (wrong), correct answer 0.
        RecyclerView answers = (RecyclerView) view(exam, R.id.quRecycler);
        assertEquals(exam.getColor(R.color.correctAnswer), colour(row(answers, 0)));
        assertEquals(exam.getColor(R.color.colorTransparent), colour(row(answers, 1)));
        // Index 2 is the recorded wrong answer and gets the combined colour; index 0 gets the
        // correct colour and index 1 stays transparent.
        assertEquals(exam.getColor(R.color.selectedAnswerWithCorrectAnswer), colour(row(answers, 2)));
    }

    /** Puts the questions of other exams after this exam's own, so its lists scroll and reuse rows. */
    private void appendQuestions(long exam, long... others) {
        // Adds the other exams' Question objects to this exam's list in the store before the
        // screen loads it.
        for (long other : others)
            server.store.exams.get(exam).questions.addAll(server.store.exams.get(other).questions);
    }

    /** The texts of each finish-list row, scrolled to one after another as a user would. */
    private static List<List<String>> finishRows(ExamActivity exam) {
        RecyclerView finish = (RecyclerView) view(exam, R.id.finishRecycler);
        List<List<String>> texts = new ArrayList<>();
        // Scrolling to each row in turn makes holders get reused, so a text left over from an
        // earlier row would show up in the result.
        for (int p = 0; p < finish.getAdapter().getItemCount(); p++) texts.add(visibleTexts(row(finish, p)));
        return texts;
    }

    @Test
    public void scrolledFinishRowsOfAnOpenExamShowOnlyTheirOwnChoice() {
        // Exam 1 gets exam 2's and exam 3's questions after its own three, which is enough for the
        // finish list to scroll.
        appendQuestions(1, 2, 3);
        ExamActivity exam = openExam(1);
        click(view(exam, R.id.startExam));
        // Only question 1 is answered (its second answer); the rest are skipped to the finish list.
        click(row((RecyclerView) view(exam, R.id.quRecycler), 1));
        // Jumps to the finish list with only the first question answered.
        click(view(exam, R.id.finishQu));

        List<Store.Question> questions = server.store.exams.get(1L).questions;
        List<List<String>> rows = finishRows(exam);
        // Row 0 shows the number, the title, a '( ' prefix with the 1-based choice and the chosen
        // answer's title; chosen index 1 shows as '( 2'.
        assertEquals(Arrays.asList("1", questions.get(0).title, "( 2", questions.get(0).answers.get(1).title), rows.get(0));
        for (int p = 1; p < questions.size(); p++)
            assertEquals(Arrays.asList(String.valueOf(p + 1), questions.get(p).title), rows.get(p));
    }

    @Test
    public void scrolledFinishRowsOfAnEndedExamShowTheCorrectAnswerAloneWhereNoneIsRecorded() {
        // Question 1 left blank (index -1, outside the answers); the added questions 4-8 have no recorded answer.
        server.store.repliesOf(2, server.store.user("parent1").id).get(0).answers.get(0).answer = -1;
        // Exam 2's three questions come first, then exam 1's and exam 3's.
        appendQuestions(2, 1, 3);
        ExamActivity exam = openExam(2);
        click(view(exam, R.id.startExam));
        click(view(exam, R.id.finishQu));

        List<Store.Question> questions = server.store.exams.get(2L).questions;
        List<List<String>> rows = finishRows(exam);
        // Starting at index 3 skips exam 2's own questions, whose rows depend on the recorded
        // answers and are not checked here.
        for (int p = 3; p < questions.size(); p++) {
            Store.Question q = questions.get(p);
            // With no recorded answer the row shows the correct answer alone; a correct index of 0
            // shows as '( 1' followed by the first answer's title.
            assertEquals(Arrays.asList(String.valueOf(p + 1), q.title, "( " + (q.correct + 1), q.answers.get(q.correct).title), rows.get(p));
        }
    }
}
