/*
 * Launch screen that waits for SplashVM's finished flag, then opens HomeActivity and closes itself
 * so that back from Home does not return here.
 */
package com.weldavan.view.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.weldavan.viewmodel.SplashVM;
import com.fenvilin.control_center.R;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bn);

        observeViewModel();
    }

    private void observeViewModel() {

        SplashVM viewModel = ViewModelProviders.of(this).get(SplashVM.class);
        this.getLifecycle().addObserver(viewModel);

        viewModel.getFinished().observe(this, navigationObserver);
    }

    private Observer<Boolean> navigationObserver = new Observer<Boolean>() {

        @Override
        public void onChanged(@Nullable Boolean ready) {
            handleReady(ready);
        }

        public void handleReady(@Nullable Boolean ready) {

            // Only a non-null true moves on; false or null keeps the splash showing.
            if (ready != null && ready) {
                openHome();
            }
        }
    };

    private void openHome() {

        HomeActivity.start(this);
        // finish comes after start so this activity is removed from the back stack once Home is on
        // top.
        finish();
    }

}
