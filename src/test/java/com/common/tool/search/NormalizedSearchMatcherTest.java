/*
 * Checks that NormalizedSearchMatcher finds records by title whatever their accents or letter
 * case, reports an empty list when nothing matches, and drops a search whose result would arrive
 * after the query is marked empty. Results come back through a callback and are collected in
 * arrival order in one shared list.
 */
package com.common.tool.search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import midevia.com.shipin.bean.BaseSearchBean;
import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NormalizedSearchMatcherTest {

    /**
     * Builds an anonymous bean that overrides only getTitle, which is all the matcher compares.
     */
    private static BaseSearchBean titled(final String title) {
        return new BaseSearchBean() {
            @Override
            public String getTitle() {
                return title;
            }
        };
    }

    private static List<String> titles(List<BaseSearchBean> beans) {
        List<String> titles = new ArrayList<>();
        for (BaseSearchBean bean : beans) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    @Test
    public void titlesAreFoundWithoutAccentsOrCaseAndLateResultsAreDropped() {
        NormalizedSearchMatcher<BaseSearchBean> matcher = new NormalizedSearchMatcher<>();
        matcher.setRecords(Arrays.asList(titled("Café Olé"), titled("Ocean Waves"), titled("Forest")));
        final List<List<BaseSearchBean>> results = new ArrayList<>();
        SearchEngine.SearchCallback<BaseSearchBean> callback = new SearchEngine.SearchCallback<BaseSearchBean>() {
            @Override
            public void onResult(String query, ArrayList<BaseSearchBean> found) {
                results.add(found);
            }
        };

        // "cafe" must match "Café Olé" and nothing else, so both the accent and the capital are
        // ignored.
        matcher.search("cafe", callback);
        assertTrue(Screens.waitFor(() -> results.size() == 1, 3000));
        assertEquals(Arrays.asList("Café Olé"), titles(results.get(0)));

        matcher.search("zebra", callback);
        assertTrue(Screens.waitFor(() -> results.size() == 2, 3000));
        assertTrue(results.get(1).isEmpty());

        // Marking the query empty right after this search is expected to discard its result. After
        // a full 300 ms wait the list must still hold only the two earlier results.
        matcher.search("o", callback);
        matcher.setEmptyQuery(true);
        Screens.waitFor(() -> false, 300);
        assertEquals(2, results.size());
    }
}
