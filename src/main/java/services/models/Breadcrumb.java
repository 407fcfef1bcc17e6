/*
 * One page of paged results: page numbers, item range and total are read from the JSON keys in the
 * annotations, and data holds that page's items.
 */
package services.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Breadcrumb<T> {
    @SerializedName("first")
    public int firstPageNumber = 0;

    @SerializedName("current_page")
    public int currentPageNumber = 0;

    @SerializedName("last_page")
    public int lastPageNumber = 0;

    @SerializedName("from")
    public int from = 0;

    @SerializedName("total")
    public int totalItems = 0;

    @SerializedName("to")
    public int to = 0;

    public ArrayList<T> data;

    /**
     * With the zero defaults this is false until a page is read whose last_page is above
     * current_page, such as current 2 of last 5.
     */
    public boolean hasNextPage() {
        return currentPageNumber < lastPageNumber;
    }
}
