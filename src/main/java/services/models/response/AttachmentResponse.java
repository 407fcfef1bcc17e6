/*
 * Wraps a single Attachment and, unlike its sibling responses, carries no success, message or
 * error fields.
 */
package services.models.response;

import services.models.Attachment;

public class AttachmentResponse {
    public Attachment attachment;
}
