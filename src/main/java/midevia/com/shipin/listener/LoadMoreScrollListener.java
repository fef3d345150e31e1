package midevia.com.shipin.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Asks for more when a list is scrolled down to its last row. */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Runs on every downward scroll event while the last row shows, so it repeats; implementations
     * must ignore calls while a load runs.
     */
    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only downward scrolls with a LinearLayoutManager or a subclass such as GridLayoutManager
        // count; any other manager never loads more.
        if (dy > 0 && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
