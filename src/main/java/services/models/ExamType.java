/*
 * Exam type model with an id and title, plus timestamps.
 */
package services.models;

public class ExamType extends HasTimestaps{
    public long id;

    public String title;
}
