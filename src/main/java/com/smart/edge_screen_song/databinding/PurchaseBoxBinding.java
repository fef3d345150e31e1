/*
 * Binds a ProductStatusVM to a purchase row. Its title drives an icon and a description, and it
 * also has a subtitle text, a price text whose visibility follows a Boolean, and a buy button.
 * Three ObservableFields (title, visible and subtitle) are observed in local slots 0 to 2. Their
 * changes, a new view model or a full rebind OR bits into mDirtyFlags, and c() takes and clears
 * those bits, refreshing only the views whose mask they hit. Click callbacks on the root, the
 * inner LinearLayout and the buy button are attached on the full rebind, and each forwards to the
 * view model's onClick.
 */
package com.smart.edge_screen_song.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.b.a.a_2;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldavan.viewmodel.ProductStatusVM;
import com.fenvilin.control_center.R;

public class PurchaseBoxBinding extends ViewDataBinding implements a_2.a_3 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button buyButton;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView descText;
    @NonNull
    public final TextView subtitleText;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback1;
    // 1: title, 2: visible, 4: subtitle, 8: view model, 16: full rebind
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout linearLayout;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final RelativeLayout purchaseBox;
    @Nullable
    private ProductStatusVM mViewModel;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_purchase_box, 7);
    }

    public PurchaseBoxBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three observed local fields, matching the three cases in onFieldChange.
        super(bindingComponent, root, 3);
        mDirtyFlags = -1L;
        // Slots 0 to 6 are found by layout tag and get their tags cleared; slot 7, the purchaseBox
        // layout, comes from the id table and keeps its tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        buyButton = (Button) bindings[5];
        buyButton.setTag(null);
        icon = (ImageView) bindings[1];
        icon.setTag(null);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        linearLayout = (LinearLayout) bindings[2];
        linearLayout.setTag(null);
        purchaseBox = (RelativeLayout) bindings[7];
        priceText = (TextView) bindings[6];
        priceText.setTag(null);
        descText = (TextView) bindings[3];
        descText.setTag(null);
        subtitleText = (TextView) bindings[4];
        subtitleText.setTag(null);
        setRootTag(root);
        // Each callback carries the source id that a(int, View) switches on: 1 for rootLayout, 2
        // for linearLayout and 3 for buyButton, as wired in c().
        mCallback3 = new a_2(this, 3);
        mCallback2 = new a_2(this, 2);
        mCallback1 = new a_2(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is in every mask of c() and is the only bit that attaches the three click
            // listeners.
            mDirtyFlags = 16L;
        }
        f();
    }

    @Override
    public boolean d() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    public void setViewModel(@Nullable ProductStatusVM ViewModel) {
        mViewModel = ViewModel;
        synchronized (this) {
            // Bit 8 is in all three field masks, so the next c() re-reads title, visible and
            // subtitle and re-registers each on the new view model.
            mDirtyFlags |= 8L;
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
                return onChangeViewModelVisible((ObservableField<Boolean>) object, fieldId);
            case 2:
                return onChangeViewModelSubtitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        switch (fieldId) {
            // Only field id 0, the whole-value change, marks the title bit; the visible and
            // subtitle handlers below follow the same rule with bits 2 and 4.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelVisible(ObservableField<Boolean> ViewModelVisible, int fieldId) {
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

    private boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 4L;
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
        final ProductStatusVM viewModel = mViewModel;
        String viewModelTitleGet = null;
        boolean viewModelVisibleGet = false;
        ObservableField<String> viewModelTitle = null;
        ObservableField<Boolean> viewModelVisible = null;
        ObservableField<String> viewModelSubtitle = null;
        String viewModelSubtitleGet = null;
        // 0x19 covers title (1, 8, 16), 0x1a covers visible (2, 8, 16) and 0x1c covers subtitle
        // (4, 8, 16). A subtitle change alone leaves the flags at 4, which passes only 0x1c, so
        // the icon, the description and the price visibility stay as they were.
        if ((dirtyFlags & 0x1fL) != 0L) {
            if ((dirtyFlags & 0x19L) != 0L) {
                viewModelTitle = ((viewModel) != null) ? viewModel.title : null;
                updateRegistration(0, viewModelTitle);
                viewModelTitleGet = ((viewModelTitle) != null) ? viewModelTitle.b() : null;
            }
            if ((dirtyFlags & 0x1aL) != 0L) {
                viewModelVisible = ((viewModel) != null) ? viewModel.visible : null;
                updateRegistration(1, viewModelVisible);
                final Boolean data = (viewModelVisible != null) ? viewModelVisible.b() : null;
                // safeUnbox maps a null Boolean to false, so a missing view model or an unset
                // field hides the price text.
                viewModelVisibleGet = ViewDataBinding.safeUnbox(data);
                if ((dirtyFlags & 0x1aL) != 0L) {
                    // Bits 64 and 32 record the chosen branch in the local copy only; mDirtyFlags
                    // is not touched, and none of the masks below test these bits.
                    dirtyFlags |= (viewModelVisibleGet) ? 64L : 32L;
                }
            }
            if ((dirtyFlags & 0x1cL) != 0L) {
                viewModelSubtitle = ((viewModel) != null) ? viewModel.subtitle : null;
                updateRegistration(2, viewModelSubtitle);
                viewModelSubtitleGet = ((viewModelSubtitle) != null) ? viewModelSubtitle.b() : null;
            }
        }
        // Listeners read mViewModel when clicked, so a later view model swap needs no rebinding.
        if ((dirtyFlags & 0x10L) != 0L) {
            this.buyButton.setOnClickListener(this.mCallback3);
            this.rootLayout.setOnClickListener(this.mCallback1);
            this.linearLayout.setOnClickListener(this.mCallback2);
        }
        if ((dirtyFlags & 0x19L) != 0L) {
            // A null title is still passed to setIcon and setText.
            ProductStatusVM.setIcon(this.icon, viewModelTitleGet);
            TextViewBindingAdapter.setText(this.descText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x1aL) != 0L) {
            // GONE rather than INVISIBLE, so the hidden price text takes up no space in its
            // layout.
            final int viewModelVisibleViewVISIBLEViewGONE = viewModelVisibleGet ? View.VISIBLE : View.GONE;
            this.priceText.setVisibility(viewModelVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1cL) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitleGet);
        }
    }

    @Override
    public final void a(int sourceId, android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                final ProductStatusVM viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                final ProductStatusVM viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                final ProductStatusVM viewModel = mViewModel;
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
