/*
 * Account model with profile fields, optional linked student info and a permission list. The
 * capability checks read this permission list or StudentServiceManager's students.
 */
package services.models;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import services.StudentServiceManager;

public class User extends HasTimestaps {
    public int id;

    public String name;

    public String username;

    public String password;

    public String email;

    @Nullable
    public String avatar;

    public String avatar_url;

    public String role_id;

    @SerializedName("student_info")
    @Nullable
    public Student studentInfo = null;

    public String active;

    @Nullable
    public ArrayList<Permission> permissions;

    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Sending and replying each need their own exact permission title; holding one does not grant
     * the other.
     */
    public boolean canSendMessage() {
        return this.hasPermission("messages.send");
    }

    public boolean canReplayMessage() {
        return this.hasPermission("messages.reply");
    }

    /**
     * True when StudentServiceManager holds any students, or when this user itself carries student
     * info.
     */
    public boolean canSeeExamList() { return (!StudentServiceManager.getStudents().isEmpty() || this.studentInfo != null); }

    /**
     * Linear scan with an exact, case-sensitive title match. A null or empty list gives false.
     */
    public boolean hasPermission(String title) {
        if (this.permissions == null || this.permissions.isEmpty()) return false;

        for (Permission p : this.permissions) {
            if (p.title.equals(title)) {
                return true;
            }
        }
        return false;
    }
}
