/*
 * Common success, message and error response that adds a list of Inbox entries.
 */
package services.models.response;

import java.util.List;

import services.models.Inbox;

public class CategoryMessagesResponse extends ErisCommonResponse {
    public List<Inbox> inboxes;
}
