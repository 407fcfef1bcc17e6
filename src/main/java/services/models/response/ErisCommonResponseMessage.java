/*
 * Nested message of the common response: text plus a boxed show flag, so either may be null.
 */
package services.models.response;

public class ErisCommonResponseMessage {
    public String text;
    public Boolean show;
}
