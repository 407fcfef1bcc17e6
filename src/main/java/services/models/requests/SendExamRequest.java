/*
 * Request body carrying exam answers as a string-keyed map that starts empty rather than null.
 */
package services.models.requests;

import java.util.HashMap;
import java.util.Map;

public class SendExamRequest {
    public Map<String, String> answers = new HashMap<>();
}
