/*
 * Main screen: it binds a HomeVM to the layout, registers it and a BillingVM as lifecycle
 * observers, and watches the view model's purchased flag. Each non-null value updates the lock
 * icons on the buy and subscribe buttons, and a true value also dismisses the premium sheet if it
 * is showing. It is reached through start, which SplashActivity calls once loading finishes.
 */
package com.weldavan.view.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.weldavan.view.sheet.PremiumSheet;
import com.weldavan.viewmodel.BillingVM;
import com.weldavan.viewmodel.HomeVM;
import com.smart.edge_screen_song.databinding.HomeBinding;
import com.fenvilin.control_center.R;

public class HomeActivity extends BaseActivity {
    private HomeBinding binding;

    /**
     * Does nothing for contexts that are not an AppCompatActivity, so the screen is never launched
     * without the slide transition.
     */
    public static void start(Context context) {

        if (context instanceof AppCompatActivity) {
            context.startActivity(new Intent(context, HomeActivity.class));
            applySlideTransition(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // binding must be set before setupUi runs, because setupUi reads its views and assigns its
        // view model.
        binding = DataBindingUtil.setContentView(this, R.layout.bm);

        setupUi();
    }

    private void setupUi() {

        final String     title = "Home";
        // The toolbar and its title view sit inside the included divider layout, so they are
        // looked up from there.
        final Toolbar    toolbar     = binding.divider.findViewById(R.id.toolbar);
        final TextView   textToolbar = binding.divider.findViewById(R.id.a9u);
        // ViewModelProviders scopes both view models to this activity, so the same instances come
        // back after a configuration change.
        final HomeVM     viewModel   = ViewModelProviders.of(this).get(HomeVM.class);
        final BillingVM  billingVM   = ViewModelProviders.of(this).get(BillingVM.class);

        setupToolbar(toolbar, false, title, textToolbar);
        binding.setViewModel(viewModel);
        // Registering both with the lifecycle lets them receive this activity's lifecycle events
        // directly.
        this.getLifecycle().addObserver(viewModel);
        this.getLifecycle().addObserver(billingVM);

        // With this activity as owner, updates arrive only while it is at least started, and the
        // subscription ends on destroy.
        viewModel.getPurchased().observe(this, billingObserver);
    }

    /**
     * Created as a field initialiser, so it exists before onCreate subscribes it; it reads binding
     * only when a value arrives.
     */
    private Observer<Boolean> billingObserver = new Observer<Boolean>() {

        @Override
        public void onChanged(@Nullable Boolean purchased) {
            applyBillingState(purchased);
        }

        public void applyBillingState(@Nullable Boolean purchased) {

            // A null value is ignored, so the icons keep their last state until a real flag
            // arrives.
            if (purchased != null) {

                if (purchased) {
                    // hide does nothing when no sheet is attached, so this is harmless when the
                    // sheet was never opened.
                    PremiumSheet.hide(HomeActivity.this);
                }

                HomeVM.updateLockIcon(binding.buyButton, purchased);
                HomeVM.setLockIcon(binding.buyButton, purchased);

                HomeVM.updateLockIcon(binding.subscribeButton, purchased);
                HomeVM.setLockIcon(binding.subscribeButton, purchased);

                // Applies the binding changes now rather than on the next frame.
                binding.executePendingBindings();
            }
        }
    };

}
