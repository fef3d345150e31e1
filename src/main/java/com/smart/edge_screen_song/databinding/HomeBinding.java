/*
 * Connects a HomeVM view model to a screen with a buy button, a subscribe button, a fruit image
 * and a divider. The view model's purchased LiveData drives the lock icon on both buttons, and
 * clicks on both buttons go back to the view model's onClick. setViewModel and the observed
 * LiveData each OR a bit into mDirtyFlags. c() takes and clears those bits under the lock and
 * refreshes only the views they cover. Listeners are attached only on the full-rebind pass.
 */
package com.smart.edge_screen_song.databinding;

import android.arch.lifecycle.LiveData;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.b.a.a_2;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.weldavan.viewmodel.HomeVM;
import com.fenvilin.control_center.R;

public class HomeBinding extends ViewDataBinding implements a_2.a_3 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button buyButton;
    @Nullable
    public final View divider;
    @NonNull
    public final ImageView fruitImage;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback1;
    // 1: purchased state, 2: view model, 4: full rebind
    private long mDirtyFlags;
    @Nullable
    private HomeVM mViewModel;
    @NonNull
    private final CoordinatorLayout toolbar;
    @NonNull
    public final Button subscribeButton;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tb_widget, 3);
        sViewsWithIds.put(R.id.iv_fruit_store, 4);
    }

    public HomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        mDirtyFlags = -1L;
        // Slots 3 and 4 come from the id table; slots 0 to 2 are the root and the two buttons
        // found by tag, so only those three get setTag(null).
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        buyButton = (Button) bindings[1];
        buyButton.setTag(null);
        subscribeButton = (Button) bindings[2];
        subscribeButton.setTag(null);
        fruitImage = (ImageView) bindings[4];
        toolbar = (CoordinatorLayout) bindings[0];
        toolbar.setTag(null);
        divider = (View) bindings[3];
        setRootTag(root);
        // The second argument is the source id that a(int, View) switches on; in c(), mCallback1
        // goes to buyButton and mCallback2 to subscribeButton.
        mCallback2 = new a_2(this, 2);
        mCallback1 = new a_2(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is the only bit that attaches click listeners, so the first pass after
            // construction depends on it.
            mDirtyFlags = 4L;
        }
        f();
    }

    @Override
    public boolean d() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    public void setViewModel(@Nullable HomeVM ViewModel) {
        mViewModel = ViewModel;
        synchronized (this) {
            // Bit 2 makes the next c() re-read getPurchased() from the new view model and move the
            // LiveData registration to it; a null view model gives null data and so purchased
            // false.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(1);
        super.f();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelData((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelData(LiveData<Boolean> ViewModelData, int fieldId) {
        // Only field id 0, the whole-value change, sets bit 1 and reports true; other ids are
        // ignored.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void c() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        final HomeVM viewModel = mViewModel;
        boolean purchased = false;
        final LiveData<Boolean> viewModelData;
        // Mask 7 is bits 1, 2 and 4 together, so a data change, a new view model or a full rebind
        // all re-read purchased. For example, setViewModel alone leaves the flags at 2, which
        // passes here but fails the bit 4 test below.
        if ((dirtyFlags & 7L) != 0L) {
            viewModelData = ((viewModel) != null) ? viewModel.getPurchased() : null;
            updateLiveDataRegistration(0, viewModelData);
            final Boolean data = (viewModelData != null) ? viewModelData.getValue() : null;
            // safeUnbox turns a null Boolean into false, so a missing view model or an unset
            // LiveData shows the unpurchased icons.
            purchased = ViewDataBinding.safeUnbox(data);
        }
        if ((dirtyFlags & 7L) != 0L) {
            HomeVM.setLockIcon(this.buyButton, purchased);
            HomeVM.updateLockIcon(this.buyButton, purchased);
            HomeVM.setLockIcon(this.subscribeButton, purchased);
            HomeVM.updateLockIcon(this.subscribeButton, purchased);
        }
        // A later view model swap needs no rebinding here, because a(int, View) reads mViewModel
        // at click time.
        if ((dirtyFlags & 4L) != 0L) {
            this.buyButton.setOnClickListener(this.mCallback1);
            this.subscribeButton.setOnClickListener(this.mCallback2);
        }
    }

    @Override
    public final void a(int sourceId, android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                final HomeVM viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                final HomeVM viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
}
