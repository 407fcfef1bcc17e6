/*
 * Error-bearing response that holds a Category list, without the common success and message
 * fields.
 */
package services.models.response;

import java.util.List;

import services.models.Category;

public class UnreadCategoryMessagesResponse extends WithErrorResponse {
    public List<Category> categories;

}
