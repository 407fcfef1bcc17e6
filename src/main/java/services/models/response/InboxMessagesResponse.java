/*
 * Common success, message and error response that carries a list of Inbox entries.
 */
package services.models.response;

import java.util.List;

import services.models.Inbox;

public class InboxMessagesResponse extends ErisCommonResponse {
    public List<Inbox> inboxes;
}
