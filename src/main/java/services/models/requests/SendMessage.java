/*
 * Payload for a new message: category id, title, text, and receiver and attachment lists, which
 * start null.
 */
package services.models.requests;

import java.util.List;

import services.models.Attachment;
import services.models.Receiver;

public class SendMessage {
    public long category_id;
    public String text;
    public String title;
    public List<Receiver> receivers;
    public List<Attachment> attachments;
}
