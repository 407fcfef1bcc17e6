/*
 * Permission model; User.hasPermission matches its title exactly against names such as
 * "messages.send".
 */
package services.models;

public class Permission {
    public int id;
    public String title;
    public String label;
    public String description;
}
