/*
 * Grade model with an id and title, plus inherited timestamps.
 */
package services.models;

public class Grade extends HasTimestaps {
    public int id;

    public String title;

}
