/*
 * Shows a PurchaseSummaryVM as a card with an image, a title and a subtitle, and handles no
 * clicks. The view model's title and subtitle ObservableFields are observed in local slots 0 and
 * 1. A change to either field, a new view model or a full rebind sets a bit in mDirtyFlags. c()
 * then reads and clears the bits and redoes only the matching views. The title feeds both the
 * title text and the image, through PurchaseSummaryVM.setIcon.
 */
package com.smart.edge_screen_song.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavan.viewmodel.PurchaseSummaryVM;

public class ProductCardBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView image;
    @NonNull
    private final CardView rootCard;
    // 1: title, 2: subtitle, 4: view model, 8: full rebind
    private long mDirtyFlags;
    @Nullable
    private PurchaseSummaryVM mViewModel;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;

    static {
        // With no id table, every view is found by its layout tag, so all four tags are cleared
        // below.
        sViewsWithIds = null;
    }

    public ProductCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observed local fields: slot 0 for title and slot 1 for subtitle, matching the cases
        // in onFieldChange.
        super(bindingComponent, root, 2);
        mDirtyFlags = -1L;
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        image = (ImageView) bindings[1];
        image.setTag(null);
        rootCard = (CardView) bindings[0];
        rootCard.setTag(null);
        title = (TextView) bindings[2];
        title.setTag(null);
        subtitle = (TextView) bindings[3];
        subtitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8L;
        }
        f();
    }

    @Override
    public boolean d() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    public void setViewModel(@Nullable PurchaseSummaryVM ViewModel) {
        mViewModel = ViewModel;
        synchronized (this) {
            // Bit 4 is in both the 0xd and 0xe masks, so the next c() re-reads and re-registers
            // both fields from the new view model.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(1);
        super.f();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelSubtitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        switch (fieldId) {
            // Only field id 0, the whole-value change, marks the title bit; other ids return
            // false, and the subtitle handler follows the same rule with bit 2.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 2L;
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
        final PurchaseSummaryVM viewModel = mViewModel;
        String viewModelTitleGet = null;
        ObservableField<String> viewModelSubtitle = null;
        ObservableField<String> viewModelTitle = null;
        String viewModelSubtitleGet = null;
        // 0xd covers title, view model and full rebind (1, 4, 8); 0xe covers subtitle, view model
        // and full rebind (2, 4, 8). For example, a title change sets the flags to 1, which passes
        // 0xd but not 0xe, so the subtitle keeps its text and its registration.
        if ((dirtyFlags & 0xfL) != 0L) {
            if ((dirtyFlags & 0xdL) != 0L) {
                viewModelTitle = ((viewModel) != null) ? viewModel.title : null;
                // Re-registering slot 0 moves observation to the current view model's field, or
                // drops it when the view model or the field is null.
                updateRegistration(0, viewModelTitle);
                viewModelTitleGet = ((viewModelTitle) != null) ? viewModelTitle.b() : null;
            }
            if ((dirtyFlags & 0xeL) != 0L) {
                viewModelSubtitle = ((viewModel) != null) ? viewModel.subtitle : null;
                updateRegistration(1, viewModelSubtitle);
                viewModelSubtitleGet = ((viewModelSubtitle) != null) ? viewModelSubtitle.b() : null;
            }
        }
        // A null title, from a missing view model or field, still reaches setIcon and setText as
        // null.
        if ((dirtyFlags & 0xdL) != 0L) {
            PurchaseSummaryVM.setIcon(this.image, viewModelTitleGet);
            TextViewBindingAdapter.setText(this.title, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xeL) != 0L) {
            TextViewBindingAdapter.setText(this.subtitle, viewModelSubtitleGet);
        }
    }
}
