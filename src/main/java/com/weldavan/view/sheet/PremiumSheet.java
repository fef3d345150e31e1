/*
 * Bottom sheet that shows the premium offer and its price. The static show attaches a new instance
 * under a fixed tag, and hide looks it up by that same tag and dismisses it, so the two are linked
 * only through TAG. Once its view exists, the sheet binds a BillingPremiumVM, hands it the billing
 * client from a BillingVM, registers both with its own lifecycle, and writes the price from each
 * non-null BillingSkuDetails update into priceText.
 */
package com.weldavan.view.sheet;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldavan.room.entity.BillingSkuDetails;
import com.weldavan.viewmodel.BillingPremiumVM;
import com.weldavan.viewmodel.BillingVM;
import com.smart.edge_screen_song.databinding.PremiumBinding;
import com.fenvilin.control_center.R;

public class PremiumSheet extends BottomSheetDialogFragment {
    /**
     * Serves as the key both for adding the sheet and for finding it again in hide.
     */
    private static final String TAG = "com.weldavan.view.b.a.a";

    private PremiumBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The binding is kept in a field because stateObserver writes into its views later.
        binding = DataBindingUtil.inflate(inflater, R.layout.bs, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Subscriptions are made only after the view exists, since the observer touches views in
        // the binding.
        observeViewModel();
    }

    private void observeViewModel() {

        // ViewModelProviders.of(this) scopes these to the fragment, so they are separate instances
        // from the BillingVM in HomeActivity.
        BillingPremiumVM viewModel  = ViewModelProviders.of(this).get(BillingPremiumVM.class);
        BillingVM     billingVM = ViewModelProviders.of(this).get(BillingVM.class);

        binding.setViewModel(viewModel);
        // The client is handed over before the lifecycle registration below, so it is already set
        // when the view model receives lifecycle events.
        viewModel.setBilling(billingVM.getBilling());

        this.getLifecycle().addObserver(viewModel);
        this.getLifecycle().addObserver(billingVM);

        viewModel.getPurchases().observe(this, stateObserver);
    }

    public static void show(Context context) {

        // Any context that is not an AppCompatActivity shows nothing.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity        = (AppCompatActivity) context;
            PremiumSheet      premiumSheet    = new PremiumSheet();
            FragmentManager   fragmentManager = activity.getSupportFragmentManager();

            // The style is applied before show, while the dialog has not yet been created.
            premiumSheet.setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.f_);
            premiumSheet.show(fragmentManager, TAG);
        }

    }

    public static void hide(Context context) {

        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            FragmentManager   fragmentManager = activity.getSupportFragmentManager();

            // Returns null when no fragment carries TAG; the cast relies on only this class using
            // that tag.
            PremiumSheet premiumSheet = (PremiumSheet) fragmentManager.findFragmentByTag(TAG);
            // isAdded skips a sheet that is no longer attached, so dismiss is not called on it.
            if (premiumSheet != null && premiumSheet.isAdded()) {
                premiumSheet.dismiss();
            }
        }
    }

    //Observers

    private Observer<BillingSkuDetails> stateObserver = new Observer<BillingSkuDetails>() {

        @Override
        public void onChanged(@Nullable BillingSkuDetails skuDetails) {
            applyState(skuDetails);
        }

        public void applyState(@Nullable BillingSkuDetails skuDetails) {

            // A null update leaves the price text as it was.
            if (skuDetails != null) {
                // The price is written straight into the view, in addition to what the bound view
                // model shows.
                binding.priceText.setText(skuDetails.skuPrice);
                binding.executePendingBindings();
            }
        }
    };
}
