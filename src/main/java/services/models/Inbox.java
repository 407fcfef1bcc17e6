/*
 * Inbox entry linking a message to a category, user and student.
 */
package services.models;

public class Inbox extends HasTimestaps {
    public long id;
    public long category_id;
    public long user_id;
    public long student_id;
    public long message_id;
    public short read;
    public Message message;
}
