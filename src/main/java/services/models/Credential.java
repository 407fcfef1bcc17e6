/*
 * Login credentials that carry the device FCM token, read from StudentServiceManager when the
 * object is built. getMap turns them into request parameters. The username parameter's key can be
 * changed from its default, "username".
 */
package services.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import services.StudentServiceManager;

public class Credential {

    protected String username;

    protected String password;

    /**
     * Key used for the username entry in getMap, so the same credentials can be sent under another
     * field name.
     */
    protected String usernameKey = "username";

    @SerializedName(value = "android_fcm_token")
    protected String fcmToken = null;

    /**
     * Leaves username and password null, so both must be set before isEmpty, isValid or getMap are
     * used.
     */
    public Credential(Context context) {
        this.fcmToken = StudentServiceManager.getFcmToken(context);
    }

    public Credential(Context context, String username, String password) {
        this.username = username;
        this.password = password;
        this.fcmToken = StudentServiceManager.getFcmToken(context);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsernameKey () {
        return usernameKey;
    }

    public void setUsernameKey (String key) {
        this.usernameKey = key;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    /**
     * True only when both fields are empty; with username "a" and password "", this and isValid
     * are both false.
     */
    public boolean isEmpty() {
        return getUsername().isEmpty() && getPassword().isEmpty();
    }

    public boolean isValid() {
        return !getUsername().isEmpty() && !getPassword().isEmpty();
    }

    /**
     * The token is added only when non-null, under the key "fcm_token". This differs from
     * "android_fcm_token", which the annotation uses when the object itself is serialized.
     */
    public HashMap<String, String> getMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put(getUsernameKey(), getUsername());
        params.put("password", getPassword());
        if (this.fcmToken != null) params.put("fcm_token", this.fcmToken);

        return params;
    }
}
