/*
 * A stand-in for the school's HTTPS server (the real one is not available), used by the runs and
 * tests of the student app. It answers the app's API (services.ErisStudentService) from the data
 * in stubs/server/seed.json, kept in memory in a Store that tests in the same JVM can read and
 * change. Its port is meant as the client's proxy for https://school-portal.example/: a
 * "CONNECT school-portal.example:443" is tunnelled to a TLS server with the self-signed
 * certificate for school-portal.example that the build makes (target/school-portal.p12, see
 * build/android.sh); any other request, a plain-HTTP proxy request with an absolute URI
 * (GET http://school-portal.example/api/login HTTP/1.1), goes to a plain HTTP server. Both answer
 * alike; routing uses only the path.
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import schoolserver.Store.Exam;
import schoolserver.Store.ExamReply;
import schoolserver.Store.Inbox;
import schoolserver.Store.Message;
import schoolserver.Store.Question;
import schoolserver.Store.ReplyAnswer;
import schoolserver.Store.Student;
import schoolserver.Store.Upload;
import schoolserver.Store.User;

public class SchoolServer {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    public static final int DEFAULT_PORT = 8089;
    /** The TLS key and certificate for school-portal.example, made by build/android.sh. */
    public static final String KEY_STORE = "target/school-portal.p12";
    private static final String KEY_STORE_PASSWORD = "stand-in";

    /** All the server's data; see Store. */
    public final Store store;

    private final ServerSocket proxy;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();

    /** Starts on 127.0.0.1 (port 0 = any free port) with the data of stubs/server/seed.json. */
    public static SchoolServer start(int port) {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    public static SchoolServer start(int port, Path seedFile) {
        try {
            return new SchoolServer(port, Store.load(seedFile));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("school server: cannot start (seed " + seedFile.toAbsolutePath()
                    + ", key store " + Paths.get(KEY_STORE).toAbsolutePath() + ")", e);
        }
    }

    /** The port to name as the client's proxy, for http and https. */
    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        SchoolServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("school server listening on 127.0.0.1:" + s.port());
    }

    private SchoolServer(int port, Store store) throws IOException, GeneralSecurityException {
        this.store = store;
        routes();
        SSLContext tls = tls();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        proxy = new ServerSocket(port, 50, loopback);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        // Answers go out at once instead of waiting on delayed ACKs (~40 ms an answer over TLS);
        // the JDK's server reads this at its first start in the JVM.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.setExecutor(executor);
            server.createContext("/", this::handle);
            server.start();
        }
        executor.execute(this::acceptProxied);
    }

    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = KEY_STORE_PASSWORD.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(KEY_STORE))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        return tls;
    }

    // ---- the proxy port --------------------------------------------------------------------

    private void acceptProxied() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                executor.execute(() -> proxied(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /**
     * Reads the request head; a CONNECT is answered here and its bytes (TLS) are then piped to the
     * HTTPS server, anything else is piped, head and all, to the HTTP server.
     */
    private void proxied(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
                last = last << 8 | b;
            }
            boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), (connect ? https : http).getAddress().getPort())) {
                c.setTcpNoDelay(true); // pass small (TLS) writes on at once, as above
                server.setTcpNoDelay(true);
                if (connect) c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                else server.getOutputStream().write(head.toByteArray());
                executor.execute(() -> pipe(in, server));
                pipe(server.getInputStream(), c);
            }
        } catch (IOException e) {
            // the client or the server went away
        }
    }

    /** Copies until the end of from, then ends the output of to. */
    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side went away
        }
    }

    // ---- plumbing ------------------------------------------------------------------------

    /** An answer to send: status, content type and bytes. */
    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request, parsed. */
    class Req {
        String method, path;
        Map<String, String> query = new HashMap<>();
        HttpExchange ex;
        byte[] body;
        JsonObject json;
        Matcher m;
        User user;
        Views views;

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        long id(int group) {
            return Long.parseLong(m.group(group));
        }

        int intParam(String name, int def) {
            String v = param(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(422, "مقدار " + name + " نامعتبر است");
            }
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String regex, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private void route(String method, String regex, boolean auth, Handler h) {
        routes.add(new Route(method, regex, auth, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (ApiError e) {
            reply = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "خطای سرور: " + e);
        }
        try {
            for (Map.Entry<String, String> h : reply.headers.entrySet())
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            if (reply.contentType != null) ex.getResponseHeaders().set("Content-Type", reply.contentType);
            boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
            ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head && reply.body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        r.path = decode(path).replaceAll("^/+", "").replaceAll("/+$", "");
        parseQuery(uri.getRawQuery(), r.query);
        r.body = readAll(ex.getRequestBody());
        String ct = r.header("Content-Type");
        String lct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
        if (r.body.length > 0 && lct.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new HashMap<>();
            parseQuery(new String(r.body, StandardCharsets.UTF_8), form);
            r.json = new JsonObject();
            for (Map.Entry<String, String> e : form.entrySet()) r.json.addProperty(e.getKey(), e.getValue());
        } else if (r.body.length > 0 && !lct.startsWith("multipart/")) {
            try {
                JsonElement e = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) r.json = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON; handlers that need a body report it
            }
        }
        String host = r.header("Host");
        if (uri.getHost() != null) host = uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        r.views = new Views(store, (ex instanceof HttpsExchange ? "https://" : "http://") + (host == null ? "school-portal.example" : host) + "/");

        boolean pathMatched = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathMatched = true;
            if (!route.method.equals(r.method) && !(route.method.equals("GET") && r.method.equals("HEAD"))) continue;
            r.m = m;
            synchronized (store) {
                if (route.auth) r.user = authenticate(r);
                Object out = route.handler.handle(r);
                if (out instanceof Reply) return (Reply) out;
                return json(200, (JsonElement) out);
            }
        }
        if (pathMatched) throw new ApiError(405, "متد " + r.method + " برای این آدرس مجاز نیست");
        throw new ApiError(404, "آدرس یافت نشد: " + r.path);
    }

    /** The session token from the query, an "Authorization: Bearer" header, or a JSON body "token". */
    private User authenticate(Req r) {
        String token = r.query.get("token");
        if (token == null || !store.sessions.containsKey(token)) {
            String auth = r.header("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) token = auth.substring(7).trim();
        }
        if ((token == null || !store.sessions.containsKey(token)) && r.json != null
                && r.json.has("token") && r.json.get("token").isJsonPrimitive()) {
            token = r.json.get("token").getAsString();
        }
        if (token == null || token.isEmpty()) throw new ApiError(401, "توکن ارسال نشده است");
        Integer uid = store.sessions.get(token);
        User u = uid == null ? null : store.users.get(uid);
        if (u == null) throw new ApiError(401, "توکن نامعتبر است، دوباره وارد شوید");
        r.query.put("token", token);
        return u;
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error", message);
        return json(status, o);
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    private static JsonObject success(String text) {
        JsonObject o = success();
        JsonObject m = new JsonObject();
        m.addProperty("text", text);
        m.addProperty("show", true);
        o.add("message", m);
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- routes --------------------------------------------------------------------------

    private void routes() {
        route("POST", "api/login", false, this::login);
        route("GET", "api/check-update", false, this::checkUpdate);
        route("POST", "api/logout", true, this::logout);
        route("POST", "api/fcm/add", true, this::fcmAdd);
        route("GET", "api/users/classes", true, this::classes);
        route("GET", "api/messages/categories", true, this::categories);
        route("GET", "api/messages/categories/(\\d+)", true, this::categoryInbox);
        route("GET", "api/messages/inbox/(\\d+)", true, this::inboxShow);
        route("DELETE", "api/messages/inbox/(\\d+)", true, this::inboxDelete);
        route("GET", "api/messages/sent", true, this::sent);
        route("DELETE", "api/messages/sent/(\\d+)", true, this::sentDelete);
        route("POST", "api/messages/send", true, this::send);
        route("POST", "api/messages/(\\d+)/reply", true, this::reply);
        route("POST", "api/messages/attachments/upload", true, this::upload);
        route("POST", "api/messages/attachments/delete/(\\d+)", true, this::uploadDelete);
        route("GET", "api/messages/attachments/download", false, this::download);
        route("GET", "api/exams", true, this::exams);
        route("GET", "api/exams/(\\d+)", true, r -> examShow(r, false));
        route("GET", "api/exams/(\\d+)/results", true, r -> examShow(r, true));
        route("POST", "api/exams/(\\d+)", true, this::examReply);
        route("GET", "avatars/(users/[^/]+|[^/]+\\.jpg)", false, this::avatar);
    }

    private Object login(Req r) {
        String username = r.param("username");
        String password = r.param("password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty())
            throw new ApiError(401, "نام کاربری یا رمز عبور اشتباه است");
        User u = store.user(username);
        if (u == null || !password.equals(u.password))
            throw new ApiError(401, "نام کاربری یا رمز عبور اشتباه است");
        String token = newToken();
        store.sessions.put(token, u.id);
        String fcm = r.param("android_fcm_token");
        if (fcm == null) fcm = r.param("fcm_token");
        if (fcm != null && !fcm.isEmpty()) store.fcmTokens.put(u.id, fcm);

        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.add("user", r.views.user(u));
        o.add("permissions", r.views.permissionsOf(u));
        o.add("categories", r.views.categories(u));
        com.google.gson.JsonArray students = new com.google.gson.JsonArray();
        for (Store.Student s : store.studentsOf(u.id)) students.add(r.views.student(s));
        o.add("students", students);
        return o;
    }

    private Object checkUpdate(Req r) {
        int version = r.intParam("version", 0);
        JsonObject o = new JsonObject();
        if (version >= store.latestVersion) {
            o.addProperty("status", true);
            o.add("link", com.google.gson.JsonNull.INSTANCE);
        } else {
            o.addProperty("status", version >= store.minVersion);
            o.addProperty("link", store.downloadLink);
            o.addProperty("version", store.latestVersion);
            o.addProperty("version_name", store.latestVersionName);
        }
        return o;
    }

    private Object logout(Req r) {
        store.sessions.remove(r.query.get("token"));
        String fcm = r.param("android_fcm_token");
        if (fcm == null) fcm = r.param("fcm_token");
        if (fcm != null && fcm.equals(store.fcmTokens.get(r.user.id))) store.fcmTokens.remove(r.user.id);
        return success();
    }

    private Object fcmAdd(Req r) {
        String fcm = r.param("android_fcm_token");
        if (fcm == null) fcm = r.param("fcm_token");
        if (fcm == null || fcm.isEmpty()) throw new ApiError(422, "توکن FCM ارسال نشده است");
        store.fcmTokens.put(r.user.id, fcm);
        return success();
    }

    private Object classes(Req r) {
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        for (int id : r.user.writableClassIds) {
            Store.Classroom c = store.classes.get(id);
            if (c != null) a.add(r.views.classroom(c, true));
        }
        JsonObject o = success();
        o.add("classes", a);
        return o;
    }

    private Object categories(Req r) {
        JsonObject o = new JsonObject();
        o.add("categories", r.views.categories(r.user));
        return o;
    }

    private Object categoryInbox(Req r) {
        long catId = r.id(1);
        if (!store.categories.containsKey(catId)) throw new ApiError(404, "دسته یافت نشد");
        String sid = r.param("student_id");
        Long studentId = null;
        if (sid != null && !sid.isEmpty()) {
            try {
                studentId = Long.parseLong(sid.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(422, "student_id نامعتبر است");
            }
        }
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        for (Inbox i : store.inboxOf(r.user.id)) {
            if (i.categoryId != catId) continue;
            if (studentId != null && i.studentId != studentId) continue;
            a.add(r.views.inbox(i, true));
        }
        JsonObject o = success();
        o.add("inboxes", a);
        return o;
    }

    private Inbox ownInbox(Req r) {
        long id = r.id(1);
        for (Inbox i : store.inboxes) if (i.id == id && i.userId == r.user.id) return i;
        throw new ApiError(404, "پیام یافت نشد");
    }

    private Object inboxShow(Req r) {
        Inbox i = ownInbox(r);
        if (!i.read) {
            i.read = true;
            i.updatedAt = store.now();
        }
        JsonObject o = success();
        o.add("inbox", r.views.inbox(i, true));
        return o;
    }

    private Object inboxDelete(Req r) {
        store.inboxes.remove(ownInbox(r));
        return success("پیام حذف شد");
    }

    private Object sent(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (Message m : store.sentBy(r.user.id)) all.add(r.views.message(m, true));
        JsonObject o = success();
        o.add("messages", Views.page(all, r.intParam("page", 1), r.intParam("take", 15)));
        return o;
    }

    private Object sentDelete(Req r) {
        long id = r.id(1);
        Message m = store.message(id);
        if (m == null || m.senderId != r.user.id || m.deletedBySender) throw new ApiError(404, "پیام یافت نشد");
        m.deletedBySender = true;
        m.updatedAt = store.now();
        return success("پیام حذف شد");
    }

    private Message newMessage(User from, long categoryId, String title, String text) {
        Message m = new Message();
        m.id = store.nextMessageId.getAndIncrement();
        m.senderId = from.id;
        m.categoryId = categoryId;
        m.title = title;
        m.text = text == null ? "" : text;
        m.createdAt = store.now();
        m.updatedAt = m.createdAt;
        return m;
    }

    private Inbox deliver(Message m, int userId, long studentId) {
        Inbox i = new Inbox();
        i.id = store.nextInboxId.getAndIncrement();
        i.messageId = m.id;
        i.userId = userId;
        i.studentId = studentId;
        i.categoryId = m.categoryId;
        i.createdAt = m.createdAt;
        i.updatedAt = m.createdAt;
        store.inboxes.add(i);
        return i;
    }

    private Object send(Req r) {
        JsonObject b = r.json;
        if (b == null) throw new ApiError(422, "بدنه درخواست نامعتبر است");
        String title = r.param("title");
        if (title == null || title.trim().isEmpty()) throw new ApiError(422, "عنوان پیام وارد نشده است");
        long categoryId = r.param("category_id") == null ? 0 : (long) r.intParam("category_id", 0);
        if (!store.categories.containsKey(categoryId)) throw new ApiError(422, "دسته پیام انتخاب نشده است");
        if (!b.has("receivers") || !b.get("receivers").isJsonArray() || b.getAsJsonArray("receivers").size() == 0)
            throw new ApiError(422, "گیرنده پیام انتخاب نشده است");

        List<long[]> receivers = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("receivers")) {
            JsonObject ro = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            long uid = ro.has("receiver_id") ? ro.get("receiver_id").getAsLong() : 0;
            long sid = ro.has("student_id") ? ro.get("student_id").getAsLong() : 0;
            if (!store.users.containsKey((int) uid)) throw new ApiError(422, "گیرنده نامعتبر است: " + uid);
            boolean dup = false;
            for (long[] x : receivers) dup |= x[0] == uid && x[1] == sid;
            if (!dup) receivers.add(new long[]{uid, sid});
        }
        List<String> files = new ArrayList<>();
        if (b.has("attachments") && b.get("attachments").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("attachments")) {
                String name = null;
                if (e.isJsonPrimitive()) name = e.getAsString();
                else if (e.isJsonObject()) {
                    JsonObject ao = e.getAsJsonObject();
                    if (ao.has("filename") && !ao.get("filename").isJsonNull()) name = ao.get("filename").getAsString();
                    else if (ao.has("id") && !ao.get("id").isJsonNull()) {
                        Upload u = store.uploads.get(ao.get("id").getAsLong());
                        if (u != null) name = u.filename;
                    }
                }
                if (name != null) files.add(name);
            }
        }
        Message m = newMessage(r.user, categoryId, title, r.param("text"));
        m.attachments.addAll(files);
        store.messages.add(m);
        for (long[] x : receivers) deliver(m, (int) x[0], x[1]);
        return success("پیام ارسال شد");
    }

    private Object reply(Req r) {
        long messageId = r.id(1);
        Inbox received = null;
        for (Inbox i : store.inboxes) if (i.messageId == messageId && i.userId == r.user.id) received = i;
        Message original = store.message(messageId);
        if (received == null || original == null) throw new ApiError(404, "پیام یافت نشد");
        String text = r.param("text");
        if (text == null || text.trim().isEmpty()) throw new ApiError(422, "متن پاسخ وارد نشده است");
        Message m = newMessage(r.user, original.categoryId, "پاسخ: " + original.title, text);
        m.replyTo = original.id;
        store.messages.add(m);
        deliver(m, original.senderId, received.studentId);
        return success("پاسخ ارسال شد");
    }

    private Object upload(Req r) {
        List<Multipart.Part> parts = Multipart.parse(r.header("Content-Type"), r.body);
        if (parts == null) throw new ApiError(422, "درخواست باید multipart/form-data باشد");
        Multipart.Part file = null;
        for (Multipart.Part p : parts) if ("file".equals(p.name)) file = p;
        if (file == null) throw new ApiError(422, "فایلی با نام file ارسال نشده است");
        String original = file.filename == null || file.filename.isEmpty() ? "file" : file.filename;
        original = original.substring(Math.max(original.lastIndexOf('/'), original.lastIndexOf('\\')) + 1);
        Upload u = new Upload();
        u.id = store.nextUploadId.getAndIncrement();
        u.userId = r.user.id;
        u.originalName = original;
        u.filename = newToken().substring(0, 16) + "__" + original;
        u.contentType = file.contentType == null ? "application/octet-stream" : file.contentType;
        u.bytes = file.bytes;
        u.uploadedAt = store.now();
        store.uploads.put(u.id, u);
        JsonObject a = new JsonObject();
        a.addProperty("id", u.id);
        a.addProperty("filename", u.filename);
        a.addProperty("uploaded_at", Store.fmt(u.uploadedAt));
        JsonObject o = new JsonObject();
        o.add("attachment", a);
        return o;
    }

    private Object uploadDelete(Req r) {
        if (store.uploads.remove(r.id(1)) == null) throw new ApiError(404, "فایل یافت نشد");
        return success("فایل حذف شد");
    }

    private Object download(Req r) {
        String name = r.query.get("file");
        if (name == null || name.isEmpty()) throw new ApiError(404, "فایل یافت نشد");
        Upload u = store.uploadByFilename(name);
        // A raw '+' in the link was decoded to a space.
        if (u == null) u = store.uploadByFilename(name.replace(' ', '+'));
        if (u == null) throw new ApiError(404, "فایل یافت نشد");
        Reply reply = new Reply(200, u.contentType, u.bytes);
        String enc;
        try {
            enc = URLEncoder.encode(u.originalName, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            enc = "file";
        }
        reply.headers.put("Content-Disposition", "attachment; filename*=UTF-8''" + enc);
        return reply;
    }

    /** avatars/users/<a user's avatar> or avatars/<a student's identity>.jpg: a plain placeholder picture. */
    private Object avatar(Req r) {
        String file = r.m.group(1);
        boolean known = false;
        for (User u : store.users.values()) known |= u.avatar != null && file.equals("users/" + u.avatar);
        for (Student s : store.students.values()) known |= file.equals(s.identity + ".jpg");
        if (!known) throw new ApiError(404, "تصویر یافت نشد");
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int[] teal = new int[64];
        Arrays.fill(teal, 0x26A69A);
        image.setRGB(0, 0, 8, 8, teal, 0, 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, "image/jpeg", out.toByteArray());
    }

    private Object exams(Req r) {
        int filter = r.intParam("replies", 0);
        List<JsonObject> all = new ArrayList<>();
        for (Exam e : store.examsOf(r.user.id)) {
            boolean replied = !store.repliesOf(e.id, r.user.id).isEmpty();
            if (filter == 1 && !replied) continue;
            if (filter == 2 && replied) continue;
            all.add(r.views.exam(e, r.user, 0));
        }
        JsonObject o = success();
        o.add("exams", Views.page(all, r.intParam("page", 1), r.intParam("take", 15)));
        return o;
    }

    private Exam visibleExam(Req r) {
        long id = r.id(1);
        for (Exam e : store.examsOf(r.user.id)) if (e.id == id) return e;
        throw new ApiError(404, "آزمون یافت نشد");
    }

    private Object examShow(Req r, boolean results) {
        Exam e = visibleExam(r);
        JsonObject o = success();
        o.add("exam", r.views.exam(e, r.user, results ? 2 : 1));
        if (results) {
            List<ExamReply> replies = store.repliesOf(e.id, r.user.id);
            int correct = 0, incorrect = 0, notReplied = 0;
            for (Question q : e.questions) {
                Integer given = null;
                if (!replies.isEmpty())
                    for (ReplyAnswer a : replies.get(0).answers) if (a.examQuestionId == q.id) given = a.answer;
                if (given == null || given < 0) notReplied++;
                else if (given == q.correct) correct++;
                else incorrect++;
            }
            int all = e.questions.size();
            o.addProperty("result", all == 0 ? 0f : correct * 100f / all);
            o.addProperty("correct", correct);
            o.addProperty("incorrect", incorrect);
            o.addProperty("not_replied", notReplied);
            o.addProperty("all_question_number", all);
        }
        return o;
    }

    private Object examReply(Req r) {
        Exam e = visibleExam(r);
        if (!store.isOpen(e)) throw new ApiError(422, "آزمون هنوز شروع نشده است");
        if (store.isEnded(e)) throw new ApiError(422, "زمان آزمون به پایان رسیده است");
        if (!store.repliesOf(e.id, r.user.id).isEmpty()) throw new ApiError(422, "شما قبلا به این آزمون پاسخ داده‌اید");
        if (r.json == null || !r.json.has("answers") || !r.json.get("answers").isJsonObject())
            throw new ApiError(422, "پاسخ‌ها ارسال نشده است");
        JsonObject given = r.json.getAsJsonObject("answers");
        ExamReply reply = new ExamReply();
        reply.id = store.nextReplyId.getAndIncrement();
        reply.examId = e.id;
        reply.userId = r.user.id;
        reply.createdAt = store.now();
        for (Question q : e.questions) {
            ReplyAnswer a = new ReplyAnswer();
            a.id = store.nextReplyAnswerId.getAndIncrement();
            a.replyId = reply.id;
            a.examQuestionId = q.id;
            a.answer = -1;
            JsonElement v = given.get(String.valueOf(q.id));
            if (v != null && !v.isJsonNull()) {
                try {
                    a.answer = Integer.parseInt(v.getAsString().trim());
                } catch (RuntimeException ex) {
                    throw new ApiError(422, "پاسخ سوال " + q.id + " نامعتبر است");
                }
            }
            reply.answers.add(a);
        }
        store.examReplies.add(reply);
        return success("پاسخ نامه ثبت شد");
    }
}
