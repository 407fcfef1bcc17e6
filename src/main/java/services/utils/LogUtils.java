/*
 * Static helpers that write values to Android's log at error level, under the ERIS_LOG tag unless
 * a tag is passed. Every overload ends in log(String, String), which chooses the tag. Number and
 * boolean overloads format the value first, and map overloads print one Key/Value line per entry
 * between start and end marker lines. logResponse dumps a Retrofit response step by step. A shared
 * static counter backs logger() for numbered trace lines.
 */
package services.utils;

import android.support.annotation.Nullable;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import services.models.response.ErisCommonResponse;

public class LogUtils {
    /**
     * Shared by all callers; each logger() call advances it, and only logger(true) resets it.
     */
    private static int logCounter = 0;

    /**
     * A null tag falls back to ERIS_LOG; all output goes through Log.e, whatever the content.
     */
    public static void log(String s, @Nullable String tag) {
        if (tag == null)
            Log.e("ERIS_LOG", s);
        else
            Log.e(tag, s);
    }

    public static void log(String s) {
        log(s, null);
    }

    public static void log(int i) {
        log(String.valueOf(i), null);
    }

    public static void log(long l) {
        log(String.valueOf(l), null);
    }

    public static void log(double d) {
        log(String.valueOf(d), null);
    }

    /**
     * Labels the value with the word boolean, so true logs "boolean -> True".
     */
    public static void log(boolean b) {
        logBoolean("boolean", b, null);
    }

    public static void log(String name, boolean b) {
        logBoolean(name, b, null);
    }

    /**
     * A null or empty map throws at once and is reported as "map is null", so no markers are
     * printed. An entry that fails is logged and the loop continues. The marker lines always use
     * the default tag, while the entries use the given tag.
     */
    public static void log(Map<String, String> stringMap, @Nullable String tag) {
        try {
            if (stringMap == null || stringMap.isEmpty())
                throw new Exception("map is null");

            log("**** logString Start ****", null);
            for (Map.Entry<String, String> entry : stringMap.entrySet())
                try {
                    log("Key: " + entry.getKey() + "   |   Value: " + entry.getValue(), tag);
                } catch (Exception e) {
                    logError("LogUtils::log(Map<String, String> stringMap) in for", e);
                }
            log("**** logString End ****", null);
        } catch (Exception e) {
            logError("LogUtils::log(Map<String, String> stringMap)", e);
        }

    }

    /**
     * A HashMap argument resolves to this more specific overload. It behaves like the Map version
     * and differs only in the label of its error lines.
     */
    public static void log(HashMap<String, String> stringMap, @Nullable String tag) {
        try {
            if (stringMap == null || stringMap.isEmpty())
                throw new Exception("map is null");

            log("**** logString Start ****", null);
            for (Map.Entry<String, String> entry : stringMap.entrySet())
                try {
                    log("Key: " + entry.getKey() + "   |   Value: " + entry.getValue(), tag);
                } catch (Exception e) {
                    logError("LogUtils::log(HashMap<String, String> stringMap) in for", e);
                }
            log("**** logString End ****", null);
        } catch (Exception e) {
            logError("LogUtils::log(HashMap<String, String> stringMap)", e);
        }

    }

    /**
     * A null list throws NullPointerException to the caller, because no guard wraps the loop.
     */
    public static void log(List<String> list) {
        for (String s : list)
            log(s);
    }

    /**
     * Passing true restarts the count, so the next line reads "logger -> 0"; false continues from
     * the current value.
     */
    public static void logger(boolean flag) {
        if (flag)
            logCounter = 0;
        logger();
    }

    /**
     * Post-increment logs the current value and then advances it: a counter at 3 logs "logger ->
     * 3" and leaves 4.
     */
    public static void logger() {
        log("logger -> " + logCounter++);
    }

    public static void logInteger(Integer integer, @Nullable String tag) {
        log(String.valueOf(integer), tag);
    }

    /**
     * A null map throws; null values print as "null" through string concatenation.
     */
    public static void logInteger(Map<String, Integer> integers, @Nullable String tag) {
        log("**** logInteger Start ****", null);
        for (Map.Entry<String, Integer> i : integers.entrySet())
            log("Key: " + i.getKey() + "   |   Value: " + i.getValue(), tag);

        log("**** logInteger End ****", null);
    }

    public static void logFloat(Float f, @Nullable String tag) {
        log(String.valueOf(f), tag);
    }

    public static void logFloat(Map<String, Float> f, @Nullable String tag) {
        log("**** logFloat Start ****", null);
        for (Map.Entry<String, Float> i : f.entrySet())
            log("Key: " + i.getKey() + "   |   Value: " + i.getValue(), tag);
        log("**** logFloat End ****", null);
    }

    /**
     * A null Boolean throws NullPointerException when it is unboxed in the if.
     */
    public static void logBoolean(Boolean b, @Nullable String tag) {
        if (b)
            log("True", tag);
        else
            log("False", tag);
    }

    public static void logBoolean(String name, Boolean b, @Nullable String tag) {
        if (b)
            log(name + " -> True", tag);
        else
            log(name + " -> False", tag);
    }

    /**
     * A null value in the map throws on unboxing and stops the loop partway, with no end marker.
     */
    public static void logBoolean(Map<String, Boolean> booleans, @Nullable String tag) {
        log("**** logBoolean Start ****", null);
        for (Map.Entry<String, Boolean> i : booleans.entrySet()) {
            String value = "False";
            if (i.getValue())
                value = "True";
            log("Key: " + i.getKey() + "   |   Value: " + value, tag);
        }
        log("**** logBoolean End ****", null);
    }

    /**
     * Each line dereferences one level deeper, through raw, body, message and then text. The first
     * null jumps to the catch, so the lines before it have already been logged. The catch message
     * names message.text whichever step actually failed.
     */
    public static void logResponse(Response<ErisCommonResponse> r) {
        try {
            log("raw -> " + r.raw().toString());
            log("body -> " + r.body().toString());
            log("message -> " + r.body().message.toString());
            log("message.text -> " + r.body().message.text.toString());
        } catch (Exception e) {
            log("message.text -> null pointer exception   ExceptionError -> " + e.getMessage());
        }
    }

    /**
     * Logs only the exception's message, not its stack trace, so a null message prints as "null".
     */
    public static void logError(String fromWhere, Exception e) {
        log(fromWhere + " error || ErrorMessage -> " + e.getMessage());
    }

    public static void logNullPointerExceptionError(String fromWhere, Exception e) {
        log(fromWhere + " NullPointerException || ErrorMessage -> " + e.getMessage());
    }
}
