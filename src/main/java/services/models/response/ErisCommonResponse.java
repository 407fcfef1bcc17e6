package services.models.response;

/**
 * Class for both success and error ErisCommonResponses
 */
public class ErisCommonResponse extends WithErrorResponse {
    /**
     * Boxed types stay null when unset; check before unboxing success.
     */
    public Boolean success;
    public ErisCommonResponseMessage message;
}
