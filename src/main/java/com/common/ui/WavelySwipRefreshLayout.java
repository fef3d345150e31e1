/*
 * Builds on the support swipe-to-refresh layout. A pull down asks the pull listener whether it may
 * refresh, and if not, hides the spinner at once. A nested scroll that leaves downward movement
 * unconsumed calls the push listener's onLoadMore. loadingMore then blocks further calls until
 * setLoadMore(false) clears it.
 */
package com.common.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull down to refresh, and push past the end to load more. The pull shows the platform's
 * spinner, so the header and footer views are kept for pages that show their own.
 */
public class WavelySwipRefreshLayout extends SwipeRefreshLayout {

    public interface OnPullRefreshListener {
        void onPullDistance(int distance);

        void onPullEnable(boolean enable);

        boolean canRefresh();

        void onRefresh();
    }

    public interface OnPushLoadMoreListener {
        void onPushDistance(int distance);

        void onPushEnable(boolean enable);

        void onLoadMore();
    }

    private OnPushLoadMoreListener pushListener;
    private boolean loadingMore;

    public WavelySwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View header) {
    }

    public void setFooterView(View footer) {
    }

    public void initLayout() {
    }

    /**
     * canRefresh is asked on every pull. When it says no, the spinner the pull started is hidden
     * again.
     */
    public void setOnPullRefreshListener(final OnPullRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener.canRefresh()) {
                    listener.onRefresh();
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushListener = listener;
    }

    /**
     * Pass false when a load has finished, so the next push past the end is reported again.
     */
    public void setLoadMore(boolean loading) {
        loadingMore = loading;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // dyUnconsumed > 0 means the child could not scroll further down. The flag is set before
        // the callback, so a burst of scroll events during one load calls onLoadMore only once.
        if (dyUnconsumed > 0 && pushListener != null && !loadingMore) {
            loadingMore = true;
            pushListener.onLoadMore();
        }
    }
}
