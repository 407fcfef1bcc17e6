/*
 * Common success, message and error response that adds a list of Classroom entries.
 */
package services.models.response;

import java.util.List;

import services.models.Classroom;

public class ClassesResponse extends ErisCommonResponse {
    public List<Classroom> classes;
}
