/*
 * Extends only the error-bearing base, so it has no success or message fields. A login yields a
 * token and a user, plus lists of permissions, categories and students.
 */
package services.models.response;

import java.util.List;

import services.models.Category;
import services.models.Permission;
import services.models.Student;
import services.models.User;

/**
 * Response of the student login.
 */
public class LoginResponse extends WithErrorResponse {
    public String token;
    public User user;
    public List<Permission> permissions;
    public List<Category> categories;
    public List<Student> students;
}
