/*
 * Holds references to the views of a layout made of a CoordinatorLayout root, a divider and a
 * RecyclerView, and binds no data to them. The constructor finds the views once through
 * mapBindings and then marks everything dirty. c() only clears the flags, because there is nothing
 * to write to the views.
 */
package com.smart.edge_screen_song.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.fenvilin.control_center.R;

public class FruitStoreBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final View divider;
    @NonNull
    public final RecyclerView recyclerView;
    // 1: full rebind
    private long mDirtyFlags;
    @NonNull
    private final CoordinatorLayout toolbar;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the indexes the constructor reads, so tb_widget fills the
        // divider field and rv_store fills recyclerView.
        sViewsWithIds.put(R.id.tb_widget, 1);
        sViewsWithIds.put(R.id.rv_store, 2);
    }

    public FruitStoreBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The trailing 0 is the count of observed local fields, which is why onFieldChange never
        // has a field to handle.
        super(bindingComponent, root, 0);
        mDirtyFlags = -1L;
        // Size 3 covers slots 0 to 2: the root plus the two views found through the id table.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        toolbar = (CoordinatorLayout) bindings[0];
        // Only the root is found by its layout tag, so only its tag is cleared; the id-mapped
        // views keep theirs.
        toolbar.setTag(null);
        recyclerView = (RecyclerView) bindings[2];
        divider = (View) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        f();
    }

    @Override
    public boolean d() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void c() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }
}
