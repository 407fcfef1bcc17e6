/*
 * Classroom model with its grade and enrolled students, plus timestamp fields from HasTimestaps.
 */
package services.models;

import java.util.List;

public class Classroom extends HasTimestaps {

    public int id;

    public String title;

    public int grade_id;

    public Grade grade;

    public List<Student> students;
}
