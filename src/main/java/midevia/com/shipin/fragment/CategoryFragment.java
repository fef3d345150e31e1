/*
 * Shows one category's items as a grid of equal-width cells inside a pull-to-refresh layout and
 * pages data through a DataLoader. onCreateView builds and configures the view once and caches it
 * in rootView. setupViews sets up the grid, builds the ItemAdapter and DataLoader from the
 * category, wires pull-down to refreshData and push-up plus grid scrolling to loadMore, then loads
 * the first page. newInstance must set category, prefix, spanCount and listener before the view is
 * created, since setupViews reads them there and nowhere else.
 */
package midevia.com.shipin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.common.data.app.EasyController;
import com.common.ui.LoadingIndicatorLayout;
import com.common.ui.WavelySwipRefreshLayout;
import com.common.utils.ListUtils;
import com.fenvilin.control_center.R;

import midevia.com.shipin.adapter.ItemAdapter;
import midevia.com.shipin.adapter.DataLoader;
import midevia.com.shipin.bean.Category;
import midevia.com.shipin.listener.LoadMoreScrollListener;
import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.util.HashMap;
import java.util.List;

 public class CategoryFragment extends Fragment {
    public Category category;
    public String prefix;
    private String sourceTag = "";
    private int spanCount = 3;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ItemAdapter.ItemListener listener;
    private ItemAdapter adapter;
    private View rootView;
    private DataLoader dataLoader;
    private WavelySwipRefreshLayout refreshLayout;
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tree is built only on the first call, so after onDestroyView the same views, adapter
        // and loaded items are handed back.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.ab, null);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            refreshLayout = rootView.findViewById(R.id.a03);
            setupViews();
        }
        // add these code to make sure rootView can be removed
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    /**
     * Arguments are set to an empty Bundle, so category, listener and the other fields live only
     * in memory and are not restored if the system re-creates the fragment; FragmentListAdapter
     * then removes the restored page and shows the caller's new one.
     */
    public static CategoryFragment  newInstance(String prefix, Category category, String sourceTag,int spanCount,ItemAdapter.ItemListener listener){
        Bundle bundle = new Bundle();
        CategoryFragment  categoryFragment=new CategoryFragment ();
        categoryFragment.category=category;
        categoryFragment.sourceTag=sourceTag;
        categoryFragment.setArguments(bundle);

        categoryFragment.spanCount=spanCount;
        categoryFragment.listener=listener;
        categoryFragment.prefix=prefix;
        return categoryFragment;

    }
    /**
     * The grid is configured before the null checks, so the RecyclerView gets its layout manager
     * and spacing even when there is no category or its items string is null; in that case adapter
     * and dataLoader stay null.
     */
    private void setupViews() {
        configureRecyclerView();
        if (category == null) {return;}
        final String items=category.getItems();
        if(items==null){
        return;
        }
        adapter = new ItemAdapter(calculateItemWidth(), sourceTag,items, spanCount, listener);
        recyclerView.setAdapter(adapter);
                // The loader key joins prefix and category name, e.g. prefix "hot_" and name
                // "Cats" give "hot_Cats".
                dataLoader = new DataLoader(prefix+category.getName(),items);
        LoadingIndicatorLayout header = new LoadingIndicatorLayout(refreshLayout.getContext());
        LoadingIndicatorLayout  footer = new LoadingIndicatorLayout (refreshLayout.getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.setFooterView(footer);
        refreshLayout.initLayout();
        refreshLayout.setOnPullRefreshListener(new WavelySwipRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullDistance(int progress) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }

            @Override
            public boolean canRefresh() {
                // Refresh is allowed only while the host's appBarOffset is zero or positive; if
                // the host is not a BadgeTabExampleActivity or getActivity() is null, the cast or
                // field read throws, the exception is caught, and refresh stays allowed.
                try {
                    BadgeTabExampleActivity badgeTabExampleActivity=(BadgeTabExampleActivity)getActivity();
                    if(badgeTabExampleActivity.appBarOffset<0){
                        //已经向上滑动
                        return false;
                    }
                    else {
                        return true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
        return true ;
            }

            @Override
            public void onRefresh() {
                refreshData();
            }


        });
        refreshLayout.setOnPushLoadMoreListener(new WavelySwipRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onPushDistance(int pushDistance) {

            }

            @Override
            public void onPushEnable(boolean enable) {

            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        refreshData();
    }
    /**
     * With no items yet it replaces the adapter contents with loadFirst(); otherwise it passes the
     * current items to loadNew, appends any result with the true flag and asks ListUtils to scroll
     * to position 0. The loader returns its list directly, so refreshing is cleared in both
     * branches as soon as the call returns.
     */
    public void refreshData() {
        if (adapter.getItemCount() == 0) {
            List<String> first = dataLoader.loadFirst();
            // update only on empty items
            adapter.updateItems(first);
            refreshLayout.setRefreshing(false);
        } else {
            List<String> news = dataLoader.loadNew( adapter.getItems());
            if (!news.isEmpty()) {
                adapter.appendItems(news,true);
                ListUtils.scrollToItem(layoutManager, recyclerView, 0);
            }
            refreshLayout.setRefreshing(false);
        }
    }
    /**
     * Reached from both the layout's push-to-load-more listener and the grid's
     * LoadMoreScrollListener. setLoadMore(false) runs even when the page is empty, so the
     * load-more state is cleared either way.
     */
    public void loadMore() {
        List<String> list = dataLoader.loadMore();
        int itemCount=adapter.getItemCount();
        if (!list.isEmpty()) {
            adapter.appendItems(list,false);
        }

        refreshLayout.setLoadMore(false);
    }
    /**
     * Reserves one 1dp gap per column plus one, then divides the rest; e.g. a 1080px screen at
     * density 3 gives spacing 3px and, with 3 columns, (1080 - 4 * 3) / 3 = 356px per cell,
     * truncated by the int cast.
     */
    private int calculateItemWidth() {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        return (int) ((screenWidth() - (spanCount + 1) * spacing) / spanCount);
    }

    /**
     * Each cell gets a 1dp margin on every side and the list a 1dp padding, so both neighbouring
     * cells and the outer edges end up 2dp apart. Without a host activity it returns before
     * creating the layout manager, leaving layoutManager null.
     */
    private void configureRecyclerView() {
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        FragmentActivity activity = getActivity();
        if (activity==null) {
            return;
        }
        layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        HashMap<String, Integer> props = new HashMap<>();
        props.put("top_decoration", (int) dp);
        props.put("bottom_decoration", (int) dp);
        props.put("left_decoration", (int) dp);
        props.put("right_decoration", (int) dp);
        recyclerView.addItemDecoration(new MarginDecoration(props));
        recyclerView.setPadding((int) dp, (int) dp, (int) dp, (int) dp);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }


    /**
     * Applies the same per-side offsets to every item whatever its position; a missing key leaves
     * that side of outRect as RecyclerView passed it in.
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        private HashMap<String, Integer> offsets;

        public MarginDecoration(HashMap<String, Integer> offsets) {
            this.offsets = offsets;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (offsets.get("top_decoration") != null ){
                outRect.top = offsets.get("top_decoration");
            }
            if (offsets.get("left_decoration") != null ){
                outRect.left = offsets.get("left_decoration");
            }
            if (offsets.get("right_decoration") != null ){
                outRect.right = offsets.get("right_decoration");
            }
            if (offsets.get("bottom_decoration") != null ){
                outRect.bottom = offsets.get("bottom_decoration");
            }
        }
    }

    /**
     * Uses the application context from EasyController, so it works while the fragment is
     * detached; the result is the default display's width in pixels.
     */
    public int screenWidth() {
        Display display = ((WindowManager) EasyController.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;

    }
    @Override
    public void onDestroyView() {
        // rootView is kept here, which is what lets onCreateView return the same tree later.
        super.onDestroyView();
    }

}
