/*
 * Student model with names, identity, links to an account, a parent and a class, and helpers built
 * from these.
 */
package services.models;

import services.ServerManager;

public class Student extends HasTimestaps {

    public long id;

    public String fname;

    public String lname;

    public String birthdate;

    public String identity;

    public long user_id;

    public long parent_id;

    public long class_id;

    public int state;

    public Classroom classroom;

    public String fullName() {
        return this.fname + " " + this.lname;
    }

    /**
     * Built from ServerManager's base URL, then "avatars/", the identity and ".jpg"; a null
     * identity gives "avatars/null.jpg".
     */
    public String avatar() {
        return ServerManager.getBaseUrl() + "avatars/" + this.identity + ".jpg";
    }

    /**
     * An id of zero means no link, which is also the value a missing JSON field leaves; hasParent
     * uses the same rule.
     */
    public boolean hasAccount() {
        return this.user_id != 0;
    }

    public boolean hasParent() {
        return this.parent_id != 0;
    }
}
