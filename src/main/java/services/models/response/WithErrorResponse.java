/*
 * Root of the response hierarchy; error defaults to an empty string rather than null.
 */
package services.models.response;

public class WithErrorResponse {
    public String error = "";
}
