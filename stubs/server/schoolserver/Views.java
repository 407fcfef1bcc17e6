/* Part of the stand-in for the school's HTTP server (see SchoolServer.java), used by the runs and tests. */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

import schoolserver.Store.Category;
import schoolserver.Store.Classroom;
import schoolserver.Store.Exam;
import schoolserver.Store.ExamReply;
import schoolserver.Store.Grade;
import schoolserver.Store.Inbox;
import schoolserver.Store.Message;
import schoolserver.Store.Permission;
import schoolserver.Store.Question;
import schoolserver.Store.ReplyAnswer;
import schoolserver.Store.Student;
import schoolserver.Store.User;

/**
 * JSON for the app's models (services.models.*): key names follow their fields and
 * {@code @SerializedName}s; models extending HasTimestaps get created_at and updated_at.
 */
class Views {
    private final Store st;
    /** "http://host/" as the client addressed us, for avatar URLs. */
    private final String base;

    Views(Store st, String base) {
        this.st = st;
        this.base = base;
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(s);
        return a;
    }

    private static void times(JsonObject o, String created, String updated) {
        o.addProperty("created_at", created);
        o.addProperty("updated_at", updated);
    }

    JsonObject permission(Permission p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("title", p.title);
        o.addProperty("label", p.label);
        o.addProperty("description", p.description);
        return o;
    }

    JsonArray permissionsOf(User u) {
        JsonArray a = new JsonArray();
        for (String title : u.permissions)
            for (Permission p : st.permissions.values())
                if (p.title.equals(title)) a.add(permission(p));
        return a;
    }

    /** Short form, as message.sender. */
    JsonObject sender(User u) {
        JsonObject o = new JsonObject();
        if (u == null) return o;
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("avatar", avatarUrl(u));
        o.addProperty("avatar_url", avatarUrl(u));
        return o;
    }

    String avatarUrl(User u) {
        return u.avatar == null ? null : base + "avatars/users/" + u.avatar;
    }

    /** Full form, as login's user. */
    JsonObject user(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("username", u.username);
        o.addProperty("email", u.email);
        o.addProperty("avatar", avatarUrl(u));
        o.addProperty("avatar_url", avatarUrl(u));
        o.addProperty("role_id", u.roleId);
        o.addProperty("active", "1");
        Student own = null;
        for (Student s : st.students.values()) if (s.userId == u.id) own = s;
        o.add("student_info", own == null ? JsonNull.INSTANCE : student(own));
        o.add("permissions", permissionsOf(u));
        String t = Store.fmt(u.createdAt);
        times(o, t, t);
        return o;
    }

    JsonObject grade(Grade g) {
        JsonObject o = new JsonObject();
        if (g == null) return o;
        o.addProperty("id", g.id);
        o.addProperty("title", g.title);
        times(o, Store.fmt(st.seededAt), Store.fmt(st.seededAt));
        return o;
    }

    JsonObject classroom(Classroom c, boolean withStudents) {
        JsonObject o = new JsonObject();
        if (c == null) return o;
        o.addProperty("id", c.id);
        o.addProperty("title", c.title);
        o.addProperty("grade_id", c.gradeId);
        o.add("grade", grade(st.grades.get(c.gradeId)));
        if (withStudents) {
            JsonArray a = new JsonArray();
            for (Student s : st.students.values()) if (s.classId == c.id) a.add(student(s));
            o.add("students", a);
        }
        times(o, Store.fmt(st.seededAt), Store.fmt(st.seededAt));
        return o;
    }

    JsonObject student(Student s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("fname", s.fname);
        o.addProperty("lname", s.lname);
        o.addProperty("birthdate", s.birthdate);
        o.addProperty("identity", s.identity);
        o.addProperty("user_id", s.userId);
        o.addProperty("parent_id", s.parentId);
        o.addProperty("class_id", s.classId);
        o.addProperty("state", 1);
        o.add("classroom", classroom(st.classes.get(s.classId), false));
        times(o, Store.fmt(st.seededAt), Store.fmt(st.seededAt));
        return o;
    }

    /** A category; with the viewer's unread inbox entries when viewer is not null. */
    JsonObject category(Category c, User viewer) {
        JsonObject o = new JsonObject();
        if (c == null) return o;
        o.addProperty("id", c.id);
        o.addProperty("title", c.title);
        o.addProperty("active", "1");
        o.addProperty("icon", c.icon);
        o.addProperty("icon_color", c.iconColor);
        o.addProperty("ordering", c.ordering);
        if (viewer != null) {
            JsonArray a = new JsonArray();
            for (Inbox i : st.inboxOf(viewer.id))
                if (i.categoryId == c.id && !i.read) a.add(inbox(i, false));
            o.add("inbox_unread", a);
        }
        return o;
    }

    JsonArray categories(User viewer) {
        JsonArray a = new JsonArray();
        for (Category c : st.categories.values()) a.add(category(c, viewer));
        return a;
    }

    JsonObject message(Message m, boolean withReceivers) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("title", m.title);
        o.addProperty("text", m.text);
        o.addProperty("category_id", m.categoryId);
        o.addProperty("sender_id", m.senderId);
        o.add("sender", sender(st.users.get(m.senderId)));
        o.add("category", category(st.categories.get(m.categoryId), null));
        o.add("attachments", strings(m.attachments));
        if (withReceivers) {
            JsonArray a = new JsonArray();
            for (Inbox i : st.inboxes) if (i.messageId == m.id) a.add(inbox(i, false));
            o.add("inboxes", a);
        }
        o.add("params", JsonNull.INSTANCE);
        times(o, Store.fmt(m.createdAt), Store.fmt(m.updatedAt));
        return o;
    }

    JsonObject inbox(Inbox i, boolean withMessage) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("category_id", i.categoryId);
        o.addProperty("user_id", i.userId);
        o.addProperty("student_id", i.studentId);
        o.addProperty("message_id", i.messageId);
        o.addProperty("read", i.read ? 1 : 0);
        if (withMessage) {
            Message m = st.message(i.messageId);
            if (m != null) o.add("message", message(m, false));
        }
        times(o, Store.fmt(i.createdAt), Store.fmt(i.updatedAt));
        return o;
    }

    JsonObject reply(ExamReply r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("exam_id", r.examId);
        o.addProperty("user_id", r.userId);
        JsonArray a = new JsonArray();
        for (ReplyAnswer ra : r.answers) {
            JsonObject ao = new JsonObject();
            ao.addProperty("id", ra.id);
            ao.addProperty("exam_reply_id", ra.replyId);
            ao.addProperty("exam_question_id", ra.examQuestionId);
            ao.addProperty("answer", ra.answer);
            a.add(ao);
        }
        o.add("answers", a);
        String t = Store.fmt(r.createdAt);
        times(o, t, t);
        return o;
    }

    /**
     * An exam as the viewer sees it now. questions: 0 none, 1 without correct indexes, 2 with.
     */
    JsonObject exam(Exam e, User viewer, int questions) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("title", e.title);
        o.addProperty("description", e.description);
        o.addProperty("is_open", st.isOpen(e));
        o.addProperty("is_ended", st.isEnded(e));
        o.addProperty("started_at", Store.fmt(e.startedAt));
        o.addProperty("finished_at", Store.fmt(e.finishedAt));
        o.addProperty("duration", e.duration);
        o.addProperty("exam_type_id", e.examTypeId);
        Store.ExamType t = st.examTypes.get((long) e.examTypeId);
        JsonObject to = new JsonObject();
        if (t != null) {
            to.addProperty("id", t.id);
            to.addProperty("title", t.title);
            times(to, Store.fmt(st.seededAt), Store.fmt(st.seededAt));
        }
        o.add("exam_type", to);
        JsonArray rs = new JsonArray();
        for (ExamReply r : st.repliesOf(e.id, viewer.id)) rs.add(reply(r));
        o.add("replies", rs);
        o.addProperty("questions_count", e.questions.size());
        if (questions > 0) {
            JsonArray qs = new JsonArray();
            for (Question q : e.questions) qs.add(question(q, questions == 2));
            o.add("questions", qs);
        }
        String c = Store.fmt(e.createdAt);
        times(o, c, c);
        return o;
    }

    JsonObject question(Question q, boolean withCorrect) {
        JsonObject o = new JsonObject();
        o.addProperty("id", q.id);
        o.addProperty("exam_id", q.examId);
        o.addProperty("question_id", q.questionId);
        JsonObject inner = new JsonObject();
        inner.addProperty("id", q.questionId);
        inner.addProperty("title", q.title);
        o.add("question", inner);
        JsonArray a = new JsonArray();
        for (Store.Answer an : q.answers) {
            JsonObject ao = new JsonObject();
            ao.addProperty("id", an.id);
            ao.addProperty("title", an.title);
            ao.addProperty("exam_question_id", an.examQuestionId);
            a.add(ao);
        }
        o.add("answers", a);
        if (withCorrect) o.addProperty("correct", q.correct);
        return o;
    }

    /** A Laravel-style page (Breadcrumb): current_page, last_page, total, from, to, data. */
    static JsonObject page(List<JsonObject> all, int page, int take) {
        if (take < 1) take = 15;
        if (page < 1) page = 1;
        int total = all.size();
        int lastPage = Math.max(1, (total + take - 1) / take);
        int fromIdx = Math.min(total, (page - 1) * take);
        int toIdx = Math.min(total, fromIdx + take);
        JsonObject o = new JsonObject();
        o.addProperty("first", 1);
        o.addProperty("current_page", page);
        o.addProperty("last_page", lastPage);
        o.addProperty("per_page", take);
        o.addProperty("total", total);
        // On an empty page, such as no items or a page past the last, from and to are both 0 here,
        // whereas Laravel's length-aware paginator reports null for both in that case.
        o.addProperty("from", toIdx > fromIdx ? fromIdx + 1 : 0);
        o.addProperty("to", toIdx > fromIdx ? toIdx : 0);
        JsonArray data = new JsonArray();
        for (JsonObject x : all.subList(fromIdx, toIdx)) data.add(x);
        o.add("data", data);
        return o;
    }
}
