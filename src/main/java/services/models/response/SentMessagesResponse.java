/*
 * Common success, message and error response whose sent Message entries arrive wrapped in a
 * Breadcrumb.
 */
package services.models.response;

import services.models.Breadcrumb;
import services.models.Message;

public class SentMessagesResponse extends ErisCommonResponse {
    public Breadcrumb<Message> messages;
}
