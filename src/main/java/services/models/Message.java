/*
 * Message model with an optional sender and optional attachment strings, its category, and the
 * inbox entries that carry it.
 */
package services.models;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class Message extends HasTimestaps {
    public long id;
    public String title;
    public String text;
    public long category_id;
    @Nullable
    public User sender;
    public Category category;
    public List<Inbox> inboxes;
    @Nullable
    public ArrayList<String> attachments;
    public String params;
}
