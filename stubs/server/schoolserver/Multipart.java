/* Part of the stand-in for the school's HTTP server (see SchoolServer.java), used by the runs and tests. */
package schoolserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A small multipart/form-data parser: the boundary comes from the Content-Type header. */
class Multipart {
    static class Part {
        String name, filename, contentType;
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] bytes;
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);

    /** The parts, or null when contentType is not multipart with a boundary. */
    static List<Part> parse(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) return null;
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) return null;
        String boundary = m.group(2) != null ? m.group(2) : m.group(1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);

        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" after the delimiter ends the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            // The part ends before the CRLF that precedes the next delimiter.
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            parts.add(part(body, start, Math.max(start, end)));
            pos = next;
        }
        return parts;
    }

    private static Part part(byte[] body, int start, int end) {
        Part p = new Part();
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int sep = 4;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            sep = 2;
        }
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = start;
            sep = 0;
        }
        String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        for (String line : head.split("\r?\n")) {
            int c = line.indexOf(':');
            if (c > 0) p.headers.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
        }
        int dataStart = Math.min(end, headerEnd + sep);
        p.bytes = new byte[end - dataStart];
        System.arraycopy(body, dataStart, p.bytes, 0, p.bytes.length);
        p.contentType = p.headers.get("content-type");
        String disp = p.headers.get("content-disposition");
        if (disp != null) {
            p.name = param(disp, "name");
            p.filename = param(disp, "filename");
            String star = param(disp, "filename*");
            if (star != null) {
                int q = star.indexOf("''");
                try {
                    p.filename = java.net.URLDecoder.decode(q >= 0 ? star.substring(q + 2) : star, "UTF-8");
                } catch (Exception ignored) {
                    // keep the plain filename
                }
            }
        }
        return p;
    }

    /** A parameter of a header value such as: form-data; name="file"; filename="a.jpg". */
    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + Pattern.quote(key) + "\\s*=\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^;]*)",
                Pattern.CASE_INSENSITIVE).matcher(header);
        if (!m.find()) return null;
        if (m.group(2) != null) return m.group(2).replaceAll("\\\\(.)", "$1");
        return m.group(1).trim();
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
