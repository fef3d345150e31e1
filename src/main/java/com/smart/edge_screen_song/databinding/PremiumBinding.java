/*
 * Binds a BillingPremiumVM to a premium-offer layout of a subscribe button, an icon, texts and
 * dividers, where only the button is wired. The constructor finds eight views, creates one click
 * callback and requests a full rebind. On that pass c() attaches the button listener, which
 * forwards clicks to the view model's onClick. Setting a view model only marks bit 1 and changes
 * no view, since c() reads nothing from it.
 */
package com.smart.edge_screen_song.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.b.a.a_2;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldavan.viewmodel.BillingPremiumVM;
import com.fenvilin.control_center.R;

public class PremiumBinding extends ViewDataBinding implements a_2.a_3 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button subscribeButton;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView premiumDescText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView subscribeText;
    @NonNull
    public final View priceDivider;
    @NonNull
    public final View subscribeDivider;
    @Nullable
    private final View.OnClickListener mCallback1;
    // 1: view model, 2: full rebind
    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    private BillingPremiumVM mViewModel;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_subscribe, 2);
        sViewsWithIds.put(R.id.v_subscribe, 3);
        sViewsWithIds.put(R.id.tv_billing_premium_desc, 4);
        sViewsWithIds.put(R.id.tv_billing_price, 5);
        sViewsWithIds.put(R.id.v_billing_price, 6);
        sViewsWithIds.put(R.id.iv_fruit_store, 7);
    }

    public PremiumBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observed local fields, matching onFieldChange, which always returns
        // false.
        super(bindingComponent, root, 0);
        mDirtyFlags = -1L;
        // Slots 2 to 7 come from the id table; only the root in slot 0 and the button in slot 1
        // are found by tag and get their tags cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        subscribeButton = (Button) bindings[1];
        subscribeButton.setTag(null);
        icon = (ImageView) bindings[7];
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        premiumDescText = (TextView) bindings[4];
        priceText = (TextView) bindings[5];
        subscribeText = (TextView) bindings[2];
        priceDivider = (View) bindings[6];
        subscribeDivider = (View) bindings[3];
        setRootTag(root);
        mCallback1 = new a_2(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        f();
    }

    @Override
    public boolean d() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    public void setViewModel(@Nullable BillingPremiumVM ViewModel) {
        mViewModel = ViewModel;
        synchronized (this) {
            // Bit 1 fails the bit 2 test in c(), so a new view model triggers no view update; the
            // listener already reads mViewModel when clicked.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        super.f();
    }

    @Override
    protected void c() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        final BillingPremiumVM viewModel = mViewModel;
        // Only the full-rebind bit attaches the listener, which happens after construction or
        // after invalidateAll.
        if ((dirtyFlags & 2L) != 0L) {
            this.subscribeButton.setOnClickListener(this.mCallback1);
        }
    }

    @Override
    public final void a(int sourceId, android.view.View callbackArg_0) {
        // sourceId is ignored because mCallback1 is the only callback; a click with no view model
        // does nothing.
        final BillingPremiumVM viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != null;
        if (viewModelJavaLangObjectNull) {
            viewModel.onClick(callbackArg_0);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
