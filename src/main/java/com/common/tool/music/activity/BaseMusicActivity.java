package com.common.tool.music.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.common.tool.music.application.PlayerHolder;
import com.common.tool.music.service.PlayService;
import com.common.tool.music.utils.binding.ViewBinder;

/**
 * A music screen: fills its @ViewId fields when its layout is set, then binds its listeners; it
 * needs the running play service, and without it goes through SplashActivity, which starts the
 * service and comes back to this screen.
 */
public abstract class BaseMusicActivity extends AppCompatActivity {

    protected Handler mAppHandler = new Handler(Looper.getMainLooper());

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fields are filled right after the layout is set, so subclasses must call setContentView
        // before touching them.
        ViewBinder.bind(this, getWindow().getDecorView());
        // Runs after binding because listeners go on the bound fields.
        bindListeners();
    }

    protected void bindListeners() {
    }

    public PlayService getPlayer() {
        return PlayerHolder.getService();
    }

    /** Whether the play service is there; if not, this screen reopens after SplashActivity has started it. */
    protected boolean checkReady() {
        if (getPlayer() != null) {
            return true;
        }
        // The screen's own intent rides along, so it reopens with the same extras once the service
        // runs.
        startActivity(new Intent(this, SplashActivity.class).putExtra(SplashActivity.NEXT, getIntent()));
        finish();
        // Callers must return at once on false, since the activity is finishing.
        return false;
    }
}
