package com.fenvilin.tools.recyclerview;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

@SuppressWarnings({"unused", "WeakerAccess"})
public class RecyclerViewUtils {

    // Orientation takes the RecyclerView.VERTICAL or HORIZONTAL constants; reverseLayout lays
    // items out from the end.
    public static void setLinearLayout(Context context, RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        LinearLayoutManager manager = new LinearLayoutManager(context, orientation, reverseLayout);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * @param context         Context
     * @param recyclerView    RecyclerView
     * @param spanCount       列数
     * @param layoutDirection RecyclerView.VERTICAL or RecyclerView.HORIZONTAL;
     * @param reverseLayout   if from bottom to top
     */
    public static void setGridLayout(Context context, RecyclerView recyclerView, int spanCount, int layoutDirection, boolean reverseLayout) {
        GridLayoutManager manager = new GridLayoutManager(context, spanCount, layoutDirection, reverseLayout);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * setStaggeredGridLayout
     *
     * @param spanCount        列数
     * @param orientation      <br/>
     *                         1. for vertical StaggeredGridLayoutManager.VERTICAL;
     *                         2. for horizontal StaggeredGridLayoutManager.HORIZONTAL
     * @param gapStrategy      not used
     */
    @SuppressWarnings("SameParameterValue")
    public static void setStaggeredGridLayout(Context context, RecyclerView recyclerView, int spanCount, int orientation, boolean gapStrategy) {
        // gapStrategy is ignored, so the manager keeps its default gap handling.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, orientation));
    }

    /**
     * 添加默认分割线
     *
     * @param orientation DividerItemDecoration.HORIZONTAL or DividerItemDecoration.VERTICAL
     */
    public static void addDivider(Context context, RecyclerView recyclerView, int orientation) {
        // Replaces no existing decoration; each call adds another divider, so repeated calls draw
        // extra lines.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, orientation));
    }
}
