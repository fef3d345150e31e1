package com.common.tool.search;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import midevia.com.shipin.bean.BaseSearchBean;

/**
 * Finds the records whose title contains the query, off the main thread, and hands the matches
 * to the callback on it. A search while one runs is dropped; results that arrive after the query
 * was emptied are dropped too.
 */
public class SearchEngine {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<? extends BaseSearchBean> records = new ArrayList<>();
    private volatile boolean busy;
    private volatile boolean emptyQuery;

    public abstract static class SearchCallback<T> {
        public void onStart() {
        }

        public void onReset() {
        }

        public abstract void onResult(String query, ArrayList<T> results);
    }

    public void setRecords(List<? extends BaseSearchBean> records) {
        this.records = records;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Whether the query is empty now, so that results still on their way are dropped. */
    public void setEmptyQuery(boolean emptyQuery) {
        this.emptyQuery = emptyQuery;
    }

    @SuppressWarnings("unchecked")
    public void search(final String query, final SearchCallback callback) {
        // A search made while one runs is dropped, not queued. setBusy lets the caller clear the
        // flag.
        if (busy) {
            return;
        }
        busy = true;
        callback.onStart();
        // Captures the current list, so setRecords during a search does not change what it scans.
        final List<? extends BaseSearchBean> searched = records;
        new Thread(() -> {
            final ArrayList<BaseSearchBean> found = new ArrayList<>();
            for (BaseSearchBean record : searched) {
                if (matches(record, query)) {
                    found.add(record);
                }
            }
            mainHandler.post(() -> {
                // Cleared on the main thread before the result is delivered, so the callback may
                // start the next search.
                busy = false;
                // Results for a query emptied in the meantime are dropped; onStart was called but
                // no onResult follows.
                if (!emptyQuery) {
                    callback.onResult(query, found);
                }
            });
        }).start();
    }

    protected boolean matches(BaseSearchBean record, String query) {
        return matches(record.getTitle(), query);
    }

    protected boolean matches(String text, String query) {
        // A case-sensitive substring match. A null title never matches, and an empty query matches
        // every record with a title.
        return text != null && text.contains(query);
    }
}
