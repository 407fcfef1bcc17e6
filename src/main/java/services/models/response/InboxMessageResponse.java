/*
 * Common success, message and error response that carries one Inbox entry.
 */
package services.models.response;

import services.models.Inbox;

public class InboxMessageResponse extends ErisCommonResponse {
    public Inbox inbox;
}
