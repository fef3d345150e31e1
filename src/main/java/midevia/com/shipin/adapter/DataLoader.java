package midevia.com.shipin.adapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pages through a category's space-separated items: a first page, then more on each call. */
public class DataLoader {

    private static final int PAGE = 30;
    private final List<String> all = new ArrayList<>();
    private int shown;

    public DataLoader(String key, String items) {
        // Leading, trailing or doubled spaces yield empty strings, which are dropped.
        for (String item : items.split(" ")) {
            if (!item.isEmpty()) all.add(item);
        }
    }

    public List<String> loadFirst() {
        shown = 0;
        return loadMore();
    }

    /** Items of the category that the list does not show yet, for a pull to refresh. */
    public List<String> loadNew(List<String> current) {
        List<String> news = new ArrayList<>();
        // Only items already paged in count: after two pages, the first 60.
        for (String item : all.subList(0, shown)) {
            if (!current.contains(item)) news.add(item);
        }
        return news;
    }

    public List<String> loadMore() {
        // With 70 items, the pages are 0–30, 30–60 and 60–70, and after that empty lists.
        int end = Math.min(all.size(), shown + PAGE);
        // A copy, so that the page is not a view of all.
        List<String> page = new ArrayList<>(all.subList(shown, end));
        shown = end;
        return page;
    }
}
