/*
 * Static helpers that store booleans and string maps in the private preferences file named by
 * StudentServiceManager.getMyPrefsName(). Maps are written as one JSON string through Gson and
 * parsed back with a TypeToken. Every method catches exceptions, logs them through LogUtils with a
 * "SharedPreferencesUtils::" prefix and returns a fallback, false or an empty map, instead of
 * throwing.
 */
package services.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import services.StudentServiceManager;

public class SharedPreferencesUtils {
    /**
     * Returns true once the write is queued. apply() persists to disk asynchronously, so true does
     * not confirm the value reached storage.
     */
    public static boolean saveBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(StudentServiceManager.getMyPrefsName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
            return true;
        } catch (Exception e) {
            logError("saveBoolean", e);
            return false;
        }
    }

    /**
     * The whole map becomes one JSON string under key, so a later save replaces the stored map
     * rather than merging into it.
     */
    public static boolean saveMap(Context context, String key, Map<String, String> value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(StudentServiceManager.getMyPrefsName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, new Gson().toJson(value));
            editor.apply();
            return true;
        } catch (Exception e) {
            logError("saveHashMap", e);
            return false;
        }
    }

    public static boolean saveHashMap(Context context, String key, HashMap<String, String> value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(StudentServiceManager.getMyPrefsName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, new Gson().toJson(value));
            editor.apply();
            return true;
        } catch (Exception e) {
            logError("saveHashMap", e);
            return false;
        }
    }

    /**
     * A missing key reads as false, the same as a stored false.
     */
    public static boolean getBoolean(Context context, String key) {
        try {
            return context.getSharedPreferences(StudentServiceManager.getMyPrefsName(), Context.MODE_PRIVATE).getBoolean(key,false);
        } catch (Exception e) {
            logError("getHashMap", e);
            return false;
        }
    }

    /**
     * When the key is absent, getString yields null and Gson turns a null JSON string into null,
     * so callers can receive null here. The empty map comes back only when an exception is thrown,
     * for example on malformed JSON.
     */
    public static Map<String, String> getMap(Context context, String key) {
        try {
            String json = context.getSharedPreferences(StudentServiceManager.getMyPrefsName(), Context.MODE_PRIVATE).getString(key, null);
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            logError("getHashMap", e);
            return new HashMap<>();
        }
    }

    /**
     * Same as getMap, except that the TypeToken requests a HashMap, so the result has the declared
     * concrete type.
     */
    public static HashMap<String, String> getHashMap(Context context, String key) {
        try {
            String json = context.getSharedPreferences(StudentServiceManager.getMyPrefsName(), Context.MODE_PRIVATE).getString(key, null);
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            logError("getHashMap", e);
            return new HashMap<>();
        }
    }

    /**
     * Uses commit() rather than apply(), so it writes synchronously and returns whether the
     * removal was actually stored.
     */
    public static boolean clear(Context context, String key) {
        try {
            return context.getSharedPreferences(StudentServiceManager.getMyPrefsName(), Context.MODE_PRIVATE).edit().remove(key).commit();
        } catch (Exception e) {
            logError("clear", e);
            return false;
        }
    }

    private static void logError(String fromWhere, Exception e) {
        LogUtils.logError("SharedPreferencesUtils::" + fromWhere, e);
    }
}
