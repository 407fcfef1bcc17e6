/*
 * Holds paging state for list requests. getFilter turns the current page and take into a query
 * map, nextPage advances by one page, and reset or resetPage put both back to 1 and 15.
 */
package services;

import java.util.HashMap;
import java.util.Map;

public class Filter {
    public int PAGE_DEFAULT_NUMBER = 1;
    public int TAKE_DEFAULT_NUMBER = 15;

    public int page = PAGE_DEFAULT_NUMBER;
    public int take = TAKE_DEFAULT_NUMBER;

    public Map<String, Object> getFilter() {
        Map<String, Object> filter = new HashMap<>();
        filter.put("page", page);
        filter.put("take", take);
        return filter;
    }

    public void nextPage() {
        page++;
    }

    public void resetPage() {
        page = PAGE_DEFAULT_NUMBER;
        take = TAKE_DEFAULT_NUMBER;
    }

    public void reset() {
        resetPage();
    }
}
