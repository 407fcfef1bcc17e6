/* Part of the stand-in for the school's HTTP server (see SchoolServer.java), used by the runs and tests. */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The whole state of the stand-in school server, in plain public in-memory structures. A test in
 * the same JVM may read and change any of it; the server locks this object while it handles a
 * request, so wrap compound changes in {@code synchronized (server.store) { ... }}.
 */
public class Store {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---- records -------------------------------------------------------------------------

    public static class Permission {
        public int id;
        public String title, label, description;
    }

    public static class Grade {
        public int id;
        public String title;
    }

    public static class Classroom {
        public int id;
        public String title;
        public int gradeId;
    }

    public static class User {
        public int id;
        public String username, password, name, email, roleId;
        /** A file name such as "staff1.jpg", or null. */
        public String avatar;
        /** Permission titles, e.g. "messages.send". */
        public List<String> permissions = new ArrayList<>();
        /** The classes this user may write to (api/users/classes). */
        public List<Integer> writableClassIds = new ArrayList<>();
        public LocalDateTime createdAt;
    }

    public static class Student {
        public long id;
        public String fname, lname, identity, birthdate;
        /** The student's own account, or 0. */
        public int userId;
        /** The parent's account, or 0. */
        public int parentId;
        public int classId;
    }

    public static class Category {
        public long id;
        public String title, icon, iconColor, ordering;
    }

    public static class Message {
        public long id;
        public int senderId;
        public long categoryId;
        public String title, text;
        /** Stored file names ("<unique>__<original name>"). */
        public List<String> attachments = new ArrayList<>();
        public LocalDateTime createdAt, updatedAt;
        /** Set by DELETE api/messages/sent/{id}; the receivers keep their inbox entries. */
        public boolean deletedBySender;
        /** The message this one replies to, or null. */
        public Long replyTo;
    }

    /** One receiver's copy of a message. DELETE api/messages/inbox/{id} removes it from the list. */
    public static class Inbox {
        public long id;
        public long messageId;
        public int userId;
        public long studentId;
        public long categoryId;
        public boolean read;
        public LocalDateTime createdAt, updatedAt;
    }

    public static class Upload {
        public long id;
        public int userId;
        /** "<unique>__<original name>": the name the app sends back and downloads by. */
        public String filename;
        public String originalName, contentType;
        public byte[] bytes;
        public LocalDateTime uploadedAt;
    }

    public static class ExamType {
        public long id;
        public String title;
    }

    public static class Exam {
        public long id;
        public String title, description;
        public int examTypeId;
        public List<Integer> classIds = new ArrayList<>();
        public LocalDateTime startedAt, finishedAt, createdAt;
        public int duration;
        public List<Question> questions = new ArrayList<>();
    }

    public static class Question {
        /** The exam question id (exam id * 100 + position for seeded ones). */
        public long id;
        public long examId;
        /** The id of the question in the school's question bank. */
        public long questionId;
        public String title;
        public List<Answer> answers = new ArrayList<>();
        /** Index into answers. */
        public int correct;
    }

    public static class Answer {
        public long id;
        public long examQuestionId;
        public String title;
    }

    public static class ExamReply {
        public long id;
        public long examId;
        public int userId;
        public List<ReplyAnswer> answers = new ArrayList<>();
        public LocalDateTime createdAt;
    }

    public static class ReplyAnswer {
        public long id;
        public long replyId;
        public long examQuestionId;
        /** The chosen answer index, or -1 for no answer. */
        public int answer;
    }

    // ---- state ---------------------------------------------------------------------------

    public final Map<Integer, Permission> permissions = new ConcurrentSkipListMap<>();
    public final Map<Integer, Grade> grades = new ConcurrentSkipListMap<>();
    public final Map<Integer, Classroom> classes = new ConcurrentSkipListMap<>();
    public final Map<Integer, User> users = new ConcurrentSkipListMap<>();
    public final Map<Long, Student> students = new ConcurrentSkipListMap<>();
    public final Map<Long, Category> categories = new ConcurrentSkipListMap<>();
    public final Map<Long, ExamType> examTypes = new ConcurrentSkipListMap<>();
    public final Map<Long, Exam> exams = new ConcurrentSkipListMap<>();

    /** Every message ever stored: seeded, sent and replies. */
    public final List<Message> messages = new CopyOnWriteArrayList<>();
    /** Inbox entries with their read flag. */
    public final List<Inbox> inboxes = new CopyOnWriteArrayList<>();
    /** Uploaded (and seeded) files by id. */
    public final Map<Long, Upload> uploads = new ConcurrentSkipListMap<>();
    public final List<ExamReply> examReplies = new CopyOnWriteArrayList<>();
    /** Each user's latest FCM token (login, api/fcm/add); logout removes it. */
    public final Map<Integer, String> fcmTokens = new ConcurrentHashMap<>();
    /** Active sessions: token to user id. */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();

    public volatile int latestVersion = 1;
    public volatile int minVersion = 1;
    public volatile String latestVersionName = "1.0";
    public volatile String downloadLink;

    /** When the seed was loaded less 120 days: the creation time of seeded people, classes, etc. */
    public volatile LocalDateTime seededAt;

    /** The clock for "now" (exam open/ended, new timestamps). Tests may replace it. */
    public volatile Clock clock = Clock.systemDefaultZone();

    public final AtomicLong nextMessageId = new AtomicLong(1);
    public final AtomicLong nextInboxId = new AtomicLong(1);
    public final AtomicLong nextUploadId = new AtomicLong(1);
    public final AtomicLong nextReplyId = new AtomicLong(1);
    public final AtomicLong nextReplyAnswerId = new AtomicLong(1);

    // ---- queries -------------------------------------------------------------------------

    public LocalDateTime now() {
        return LocalDateTime.now(clock).withNano(0);
    }

    public static String fmt(LocalDateTime t) {
        return t == null ? null : TIME.format(t);
    }

    public User user(String username) {
        for (User u : users.values()) if (u.username.equals(username)) return u;
        return null;
    }

    /** The students of a parent, or the student whose own account this is. */
    public List<Student> studentsOf(int userId) {
        return students.values().stream()
                .filter(s -> s.parentId == userId || s.userId == userId)
                .collect(Collectors.toList());
    }

    public Message message(long id) {
        for (Message m : messages) if (m.id == id) return m;
        return null;
    }

    /** The user's inbox entries, newest message first. */
    public List<Inbox> inboxOf(int userId) {
        return inboxes.stream().filter(i -> i.userId == userId && message(i.messageId) != null)
                .sorted(Comparator.comparing((Inbox i) -> message(i.messageId).createdAt)
                        .thenComparingLong(i -> i.id).reversed())
                .collect(Collectors.toList());
    }

    /** The user's sent messages not deleted by them, newest first. */
    public List<Message> sentBy(int userId) {
        return messages.stream().filter(m -> m.senderId == userId && !m.deletedBySender)
                .sorted(Comparator.comparing((Message m) -> m.createdAt)
                        .thenComparingLong(m -> m.id).reversed())
                .collect(Collectors.toList());
    }

    /** Exams of the classes of the user's students, newest start first. */
    public List<Exam> examsOf(int userId) {
        List<Integer> classIds = studentsOf(userId).stream().map(s -> s.classId).collect(Collectors.toList());
        return exams.values().stream()
                .filter(e -> e.classIds.stream().anyMatch(classIds::contains))
                .sorted(Comparator.comparing((Exam e) -> e.startedAt).thenComparingLong(e -> e.id).reversed())
                .collect(Collectors.toList());
    }

    public List<ExamReply> repliesOf(long examId, int userId) {
        return examReplies.stream().filter(r -> r.examId == examId && r.userId == userId)
                .collect(Collectors.toList());
    }

    public Upload uploadByFilename(String filename) {
        for (Upload u : uploads.values()) if (u.filename.equals(filename)) return u;
        return null;
    }

    public boolean isOpen(Exam e) {
        return !e.startedAt.isAfter(now());
    }

    public boolean isEnded(Exam e) {
        return e.finishedAt.isBefore(now());
    }

    // ---- seed ----------------------------------------------------------------------------

    private static final Pattern OFFSET = Pattern.compile("([+-])(\\d+)([dhms])");

    /** "yyyy-MM-dd HH:mm:ss", "now", or offsets from base such as "-2d", "+3h", "-9d+2h". */
    public static LocalDateTime time(String s, LocalDateTime base) {
        if (s == null) return base;
        s = s.trim();
        if (s.equals("now")) return base;
        if (s.matches("([+-]\\d+[dhms])+")) {
            LocalDateTime t = base;
            Matcher m = OFFSET.matcher(s);
            while (m.find()) {
                long n = Long.parseLong(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
                switch (m.group(3)) {
                    case "d": t = t.plusDays(n); break;
                    case "h": t = t.plusHours(n); break;
                    case "m": t = t.plusMinutes(n); break;
                    default: t = t.plusSeconds(n);
                }
            }
            return t;
        }
        return LocalDateTime.parse(s, TIME);
    }

    public static Store load(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        Store st = new Store();
        st.loadSeed(new JsonParser().parse(text).getAsJsonObject());
        return st;
    }

    private static String str(JsonObject o, String k, String def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static int num(JsonObject o, String k, int def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? new JsonArray() : e.getAsJsonArray();
    }

    private void loadSeed(JsonObject seed) {
        LocalDateTime base = now();
        LocalDateTime epoch = base.minusDays(120);
        seededAt = epoch;

        JsonObject app = seed.has("app") ? seed.getAsJsonObject("app") : new JsonObject();
        latestVersion = num(app, "latest_version", 1);
        minVersion = num(app, "min_version", 1);
        latestVersionName = str(app, "latest_version_name", "1.0");
        downloadLink = str(app, "download_link", null);

        for (JsonElement e : arr(seed, "permissions")) {
            JsonObject o = e.getAsJsonObject();
            Permission p = new Permission();
            p.id = num(o, "id", 0);
            p.title = str(o, "title", null);
            p.label = str(o, "label", p.title);
            p.description = str(o, "description", null);
            permissions.put(p.id, p);
        }
        for (JsonElement e : arr(seed, "grades")) {
            JsonObject o = e.getAsJsonObject();
            Grade g = new Grade();
            g.id = num(o, "id", 0);
            g.title = str(o, "title", null);
            grades.put(g.id, g);
        }
        for (JsonElement e : arr(seed, "classes")) {
            JsonObject o = e.getAsJsonObject();
            Classroom c = new Classroom();
            c.id = num(o, "id", 0);
            c.title = str(o, "title", null);
            c.gradeId = num(o, "grade_id", 0);
            classes.put(c.id, c);
        }
        for (JsonElement e : arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = num(o, "id", 0);
            u.username = str(o, "username", null);
            u.password = str(o, "password", null);
            u.name = str(o, "name", u.username);
            u.email = str(o, "email", null);
            u.roleId = str(o, "role_id", null);
            u.avatar = str(o, "avatar", null);
            for (JsonElement p : arr(o, "permissions")) u.permissions.add(p.getAsString());
            for (JsonElement c : arr(o, "writable_classes")) u.writableClassIds.add(c.getAsInt());
            u.createdAt = time(str(o, "created_at", null), epoch);
            users.put(u.id, u);
        }
        for (JsonElement e : arr(seed, "students")) {
            JsonObject o = e.getAsJsonObject();
            Student s = new Student();
            s.id = num(o, "id", 0);
            s.fname = str(o, "fname", null);
            s.lname = str(o, "lname", null);
            s.identity = str(o, "identity", null);
            s.birthdate = str(o, "birthdate", null);
            s.userId = num(o, "user_id", 0);
            s.parentId = num(o, "parent_id", 0);
            s.classId = num(o, "class_id", 0);
            students.put(s.id, s);
        }
        for (JsonElement e : arr(seed, "categories")) {
            JsonObject o = e.getAsJsonObject();
            Category c = new Category();
            c.id = num(o, "id", 0);
            c.title = str(o, "title", null);
            c.icon = str(o, "icon", "fa-envelope");
            c.iconColor = str(o, "icon_color", "#1E88E5");
            c.ordering = str(o, "ordering", String.valueOf(c.id));
            categories.put(c.id, c);
        }
        for (JsonElement e : arr(seed, "files")) {
            JsonObject o = e.getAsJsonObject();
            Upload u = new Upload();
            u.id = num(o, "id", 0);
            u.userId = num(o, "user_id", 0);
            u.filename = str(o, "filename", null);
            u.originalName = u.filename.contains("__")
                    ? u.filename.substring(u.filename.indexOf("__") + 2) : u.filename;
            u.contentType = str(o, "content_type", "application/octet-stream");
            u.bytes = o.has("base64") ? Base64.getDecoder().decode(str(o, "base64", ""))
                    : str(o, "text", "").getBytes(StandardCharsets.UTF_8);
            u.uploadedAt = time(str(o, "uploaded_at", null), base);
            uploads.put(u.id, u);
        }
        long inboxId = 1;
        for (JsonElement e : arr(seed, "messages")) {
            JsonObject o = e.getAsJsonObject();
            Message m = new Message();
            m.id = num(o, "id", 0);
            m.senderId = num(o, "sender_id", 0);
            m.categoryId = num(o, "category_id", 0);
            m.title = str(o, "title", null);
            m.text = str(o, "text", "");
            m.createdAt = time(str(o, "created_at", null), base);
            m.updatedAt = m.createdAt;
            for (JsonElement a : arr(o, "attachments")) m.attachments.add(a.getAsString());
            messages.add(m);
            for (JsonElement r : arr(o, "receivers")) {
                JsonObject ro = r.getAsJsonObject();
                Inbox i = new Inbox();
                i.id = num(ro, "inbox_id", (int) inboxId);
                inboxId = Math.max(inboxId, i.id + 1);
                i.messageId = m.id;
                i.userId = num(ro, "user_id", 0);
                i.studentId = num(ro, "student_id", 0);
                i.categoryId = m.categoryId;
                i.read = num(ro, "read", 0) != 0;
                i.createdAt = m.createdAt;
                i.updatedAt = m.createdAt;
                inboxes.add(i);
            }
        }
        for (JsonElement e : arr(seed, "exam_types")) {
            JsonObject o = e.getAsJsonObject();
            ExamType t = new ExamType();
            t.id = num(o, "id", 0);
            t.title = str(o, "title", null);
            examTypes.put(t.id, t);
        }
        long bankId = 1;
        for (JsonElement e : arr(seed, "exams")) {
            JsonObject o = e.getAsJsonObject();
            Exam x = new Exam();
            x.id = num(o, "id", 0);
            x.title = str(o, "title", null);
            x.description = str(o, "description", "");
            x.examTypeId = num(o, "exam_type_id", 0);
            for (JsonElement c : arr(o, "class_ids")) x.classIds.add(c.getAsInt());
            x.startedAt = time(str(o, "started_at", null), base);
            x.finishedAt = time(str(o, "finished_at", null), base);
            x.createdAt = x.startedAt.minusDays(3).isBefore(base) ? x.startedAt.minusDays(3) : base;
            x.duration = num(o, "duration", 30);
            int qn = 0;
            for (JsonElement q : arr(o, "questions")) {
                JsonObject qo = q.getAsJsonObject();
                Question qq = new Question();
                qq.id = x.id * 100 + (++qn);
                qq.examId = x.id;
                qq.questionId = bankId++;
                qq.title = str(qo, "title", null);
                qq.correct = num(qo, "correct", 0);
                int an = 0;
                for (JsonElement a : arr(qo, "answers")) {
                    Answer aa = new Answer();
                    aa.id = qq.id * 10 + (++an);
                    aa.examQuestionId = qq.id;
                    aa.title = a.getAsString();
                    qq.answers.add(aa);
                }
                x.questions.add(qq);
            }
            exams.put(x.id, x);
        }
        long answerId = 1;
        for (JsonElement e : arr(seed, "exam_replies")) {
            JsonObject o = e.getAsJsonObject();
            ExamReply r = new ExamReply();
            r.id = num(o, "id", 0);
            r.examId = num(o, "exam_id", 0);
            r.userId = num(o, "user_id", 0);
            r.createdAt = time(str(o, "created_at", null), base);
            Exam x = exams.get(r.examId);
            JsonArray given = arr(o, "answers");
            for (int k = 0; k < x.questions.size(); k++) {
                ReplyAnswer ra = new ReplyAnswer();
                ra.id = answerId++;
                ra.replyId = r.id;
                ra.examQuestionId = x.questions.get(k).id;
                ra.answer = k < given.size() ? given.get(k).getAsInt() : -1;
                r.answers.add(ra);
            }
            examReplies.add(r);
        }

        nextMessageId.set(messages.stream().mapToLong(m -> m.id).max().orElse(0) + 1);
        nextInboxId.set(inboxId);
        nextUploadId.set(uploads.keySet().stream().mapToLong(i -> i).max().orElse(0) + 1);
        nextReplyId.set(examReplies.stream().mapToLong(r -> r.id).max().orElse(0) + 1);
        nextReplyAnswerId.set(answerId);
    }
}
