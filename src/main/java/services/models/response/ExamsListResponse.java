/*
 * Common success, message and error response whose exams arrive wrapped in a Breadcrumb of Exam.
 */
package services.models.response;

import services.models.Breadcrumb;
import services.models.Exam;

public class ExamsListResponse extends ErisCommonResponse {
    public Breadcrumb<Exam> exams;
}
