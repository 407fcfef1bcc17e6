/*
 * Keeps the logged-in student session in ServerManager's shared container map and the Firebase
 * push token in private SharedPreferences. setupLogin copies the login reply's token, user,
 * categories, permissions and student list into the map, and selects the first student as active
 * when that list is non-empty; the getters cast stored values back. The push token is read from
 * preferences, fetched from Firebase when absent, and saved. checkFcm also registers that token
 * with the server.
 */
package services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import services.models.Category;
import services.models.Permission;
import services.models.Student;
import services.models.User;
import services.models.response.ErisCommonResponse;
import services.models.response.LoginResponse;
import services.utils.Utils;

public class StudentServiceManager extends ServerManager {
    private static final String MY_PREFS_NAME = "ERIS_RAYANESH_STUDENT";

    public static ErisStudentService getMain() {
        return getService(ErisStudentService.class);
    }

    /**
     * Call only with a successful response, since an error reply has a null body and the first
     * line would then throw.
     */
    public static void setupLogin(Response<LoginResponse> response) {
        StudentServiceManager.setToken(response.body().token);
        StudentServiceManager.setUser(response.body().user);
        StudentServiceManager.setCategories(response.body().categories);
        StudentServiceManager.setPermissions(response.body().permissions);
        StudentServiceManager.setStudents(response.body().students);
    }

    /**
     * After init but before setupLogin this returns null, as the key is absent.
     */
    public static String getToken() {
        return (String) container.get("token");
    }

    public static void setToken(String token) {
        StudentServiceManager.container.put("token", token);
    }

    public static User getUser() {
        return (User) container.get("user");
    }

    public static void setUser(User user) {
        StudentServiceManager.container.put("user" , user);
    }

    public static List<Category> getCategories() {
        return (List<Category>) container.get("categories");
    }

    public static void setCategories(List<Category> categories) {
        StudentServiceManager.container.put("categories" , categories);
    }

    public static List<Permission> getPermissions() {
        return (List<Permission>) container.get("permissions");
    }

    public static void setPermissions(List<Permission> permissions) {
        StudentServiceManager.container.put("permissions" , permissions);
    }

    public  static List<Student> getStudents() {
        return (List<Student>) container.get("students");
    }

    public  static void setStudents(List<Student> students) {
        StudentServiceManager.container.put("students" , students);
        // An empty list leaves any earlier active index in place, and a null list throws on
        // size().
        if(students.size() > 0)
            StudentServiceManager.setActiveStudent(0);
    }

    public static Student getActiveStudent() {
        if(StudentServiceManager.container.get("active_student") == null)
            return null;
        // The index is stored as an Integer and read back through toString and Integer.valueOf, so
        // index 0 yields the first student; it is not checked against the list size and must stay
        // in range.
        return getStudents().get(Integer.valueOf(StudentServiceManager.container.get("active_student").toString()));
    }

    public static void setActiveStudent(int index) {
        StudentServiceManager.container.put("active_student" , index);
    }

    public static void setFcmToken(Context context ,String fcmToken) {
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // a following read sees the new value.
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("fcm_token", fcmToken);
        editor.apply();
    }

    public static String getFcmToken(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            String fcmToken =  prefs.getString("fcm_token", null);
            if(fcmToken == null) {
                // Firebase's getToken may give null before a token exists; storing null leaves the
                // key empty, so the next call asks Firebase again.
                fcmToken = FirebaseInstanceId.getInstance().getToken();
                setFcmToken(context, fcmToken);
            }
            return fcmToken;
        }catch (Exception ex) {
            Log.e("Eris","TaskerServiceManager::getFcmToken",ex);
            return null;
        }
    }

    /**
     * Unlike getFcmToken, this also sends the token to the server, but only when it is missing
     * from preferences; a token already stored is not sent again.
     */
    public static void checkFcm(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            String fcmToken =  prefs.getString("fcm_token", null);
            if(fcmToken == null) {
                fcmToken = FirebaseInstanceId.getInstance().getToken();
                setFcmToken(context, fcmToken);
                sendFcmToServer(fcmToken);
            }
        }catch (Exception ex) {
            Log.e("Eris","TaskerServiceManager::getFcmToken",ex);
        }
    }

    /**
     * The request runs asynchronously and both callbacks are empty, so its outcome changes no
     * saved state.
     */
    public static void sendFcmToServer(String fcmToken) {
        final Map<String, String> params = Utils.createParams();
        params.put("android_fcm_token" , fcmToken);
        getMain().addFcm(params).enqueue(new Callback<ErisCommonResponse>() {
            @Override
            public void onResponse(Call<ErisCommonResponse> call, Response<ErisCommonResponse> response) {
            }
            @Override
            public void onFailure(Call<ErisCommonResponse> call, Throwable t) {
            }
        });
    }

    public  static String getMyPrefsName() {
        return MY_PREFS_NAME;
    }
}
