/*
 * Unit tests with no activity or server that pin down model rules: attachment names and icons,
 * exam states, question JSON, the order deleted items come back, paging, and user permissions.
 * Most tests build a bare model and set its public fields directly. The last one also replaces
 * StudentServiceManager's static container and student list, so it writes shared static state.
 */
package com.ixdanex.student.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixdanex.student.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import Eris.DeletedItemsHolder;

import services.StudentServiceManager;
import services.models.Attachment;
import services.models.Breadcrumb;
import services.models.Exam;
import services.models.Permission;
import services.models.Question;
import services.models.Reply;
import services.models.Student;
import services.models.User;

/** The rules of the models that the screens show and act on. */
public class ModelRulesTest {

    /**
     * Builds an attachment with only its filename set.
     */
    private static Attachment attachment(String filename) {
        Attachment attachment = new Attachment();
        attachment.filename = filename;
        return attachment;
    }

    @Test
    public void anAttachmentShowsItsOriginalNameAndAnIconForItsType() {
        // The shown name is what follows the __ prefix, so the later dot in report.final.pdf stays
        // part of the name.
        assertEquals("report.final.pdf", attachment("5e1f__report.final.pdf").getFilename());
        assertEquals(R.string.fa_file_pdf_o, attachment("5e1f__report.final.pdf").icon());
        assertEquals(R.string.fa_file_photo_o, Attachment.icon("photo_12.jpeg"));
        // Endings are matched as written, and a missing name has no type.
        assertEquals(R.string.fa_file, attachment("5e1f__scan.PDF").icon());
        assertEquals(R.string.fa_file, Attachment.icon(null));
    }

    /**
     * replied adds one empty Reply, which is enough for the exam to count as answered.
     */
    private static Exam exam(boolean open, boolean ended, boolean replied) {
        Exam exam = new Exam();
        exam.isOpen = open;
        exam.isEnded = ended;
        if (replied) exam.replies.add(new Reply());
        return exam;
    }

    @Test
    public void anExamsStateFollowsOpenThenEndedThenReplied() {
        // An exam that is open, not ended and unanswered shows examNotReplies, and of the cases
        // checked here it is the only one that may be started.
        assertEquals(R.string.examNotReplies, exam(true, false, false).getExamVisibility());
        assertTrue(exam(true, false, false).canStartExam());
        // An ended exam shows its result even when open and replied.
        assertEquals(R.string.examHasResult, exam(true, true, true).getExamVisibility());
        assertFalse(exam(true, true, false).canStartExam());
        // A closed exam that was answered shows examReplies; a closed one that was not shows
        // examNotOpen.
        assertEquals(R.string.examReplies, exam(false, false, true).getExamVisibility());
        assertEquals(R.string.examNotOpen, exam(false, false, false).getExamVisibility());
    }

    @Test
    public void aQuestionsCategoryIdIsReadFromItsJson() {
        // category_id sits inside the nested question object, not at the top level of the JSON.
        Question question = new Gson().fromJson("{\"question\": {\"title\": \"q\", \"category_id\": 3}}", Question.class);
        assertEquals(3, question.getQuestionCategoryId());
    }

    @Test
    public void deletedItemsComeBackLowestPositionFirst() {
        DeletedItemsHolder<String> deleted = new DeletedItemsHolder<>();
        // Items are added out of order, position 4 before 1, yet poll returns position 1's item
        // first.
        deleted.add(4, "e");
        deleted.add(1, "b");
        assertEquals("b", deleted.poll().item);
        assertEquals("e", deleted.poll().item);
    }

    @Test
    public void aListHasANextPageOnlyBeforeItsLast() {
        Breadcrumb<Exam> page = new Breadcrumb<>();
        // Page 1 of 2 has a next page; once the current page equals the last, it has none.
        page.currentPageNumber = 1;
        page.lastPageNumber = 2;
        assertTrue(page.hasNextPage());
        page.currentPageNumber = 2;
        assertFalse(page.hasNextPage());
    }

    @Test
    public void aUserMaySendOnlyWithThatPermissionAndSeesExamsWithStudents() {
        // A User built from only a name and password cannot send.
        User user = new User("parent1", "secret");
        assertFalse(user.canSendMessage());
        Permission reply = new Permission();
        reply.title = "messages.reply";
        // The messages.reply permission grants replying only; sending stays refused without a
        // permission of its own.
        user.permissions = new ArrayList<>(Arrays.asList(reply));
        assertTrue(user.canReplayMessage());
        assertFalse(user.canSendMessage());

        // StudentServiceManager keeps its session in ServerManager's container.
        StudentServiceManager.container = new java.util.HashMap<>();
        // With an empty student list there is no active student, and a user without studentInfo
        // cannot see the exam list.
        StudentServiceManager.setStudents(new ArrayList<Student>());
        assertFalse(user.canSeeExamList());
        assertNull(StudentServiceManager.getActiveStudent());
        // studentInfo alone is enough for the exam list, even with no students in the session.
        user.studentInfo = new Student();
        assertTrue(user.canSeeExamList());
        StudentServiceManager.setStudents(new ArrayList<>(Arrays.asList(new Student(), new Student())));
        // With two students and none chosen, the active student is the first one.
        assertEquals(StudentServiceManager.getStudents().get(0), StudentServiceManager.getActiveStudent());
    }
}
