/*
 * Turns a data map into a notification that reopens SplashActivity. The constructor stores the map
 * as JSON in the intent's data extra and sets notification=true. pushTaskerNotification parses the
 * data back and saves a visibility flag and the map to shared preferences. It then chooses a title
 * and text from the action and posts through the parent class. The static accessors let other code
 * read or change the saved flag and data through the same keys.
 */
package services.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixdanex.student.R;
import com.ixdanex.student.Splash.SplashActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class StudentNotificationUtils extends NotificationUtils {

    private static String NOTIFICATION_VISIBILITY = "notification_visibility";
    private static String NOTIFICATION_DATA = "notification_data";

    public StudentNotificationUtils(Context context, Map<String, String> taskerData) {
        // An empty Intent satisfies the superclass constructor; the real one is built below from
        // this.context, which super has just set.
        super(context, new Intent(), R.drawable.student_icon);
        LogUtils.log("StudentNotificationUtils");
        Intent intent = Utils.makeIntent(this.context, SplashActivity.class);
        intent.putExtra("notification", true);
        intent.putExtra("data", new Gson().toJson(taskerData));
        this.intent = intent;
    }

    public void pushTaskerNotification() {
        try {
            String title = "";
            String text = "";
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> data = gson.fromJson(this.intent.getStringExtra("data"), type);
            setNotificationVisibility(this.context, true);
            setNotificationData(this.context, data);
            // Only new_message sets a title and text; any other action posts with empty strings. A
            // missing action switches on null and throws, which the catch logs, so nothing is
            // posted, although the preferences have already been written.
            switch (data.get("action")) {
                case "new_message":
                    title = this.context.getString(R.string.newMessage);
                    // For example, category_title "Math" and title "Quiz" give the text "Math :
                    // Quiz".
                    text = data.get("category_title") + " : " + data.get("title");
                    break;
            }
            this.pushNotification(this.intent, title, text);

        } catch (Exception e) {
            Log.e("Eris", "StudentNotificationUtils::pushTaskerNotification", e);

        }
    }

    public static boolean setNotificationVisibility(Context context, boolean flag) {
        return SharedPreferencesUtils.saveBoolean(context, NOTIFICATION_VISIBILITY, flag);
    }


    public static boolean getNotificationVisibility(Context context) {
        return SharedPreferencesUtils.getBoolean(context, NOTIFICATION_VISIBILITY);
    }

    public static boolean setNotificationData(Context context, Map<String, String> notificationData) {
        return SharedPreferencesUtils.saveMap(context, NOTIFICATION_DATA, notificationData);
    }

    public static Map<String, String> getNotificationData(Context context) {
        return SharedPreferencesUtils.getMap(context, NOTIFICATION_DATA);
    }


}
