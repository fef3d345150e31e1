/*
 * Signals the end of the splash delay: on ON_CREATE it posts a runnable that sets finished to true
 * 3000 ms later. The screen observes that value through getFinished.
 */
package com.weldavan.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.support.annotation.NonNull;

public class SplashVM extends AndroidViewModel implements LifecycleObserver {

    private MutableLiveData<Boolean> finished;

    public SplashVM(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getFinished() {
        if (finished == null) {
            finished = new MutableLiveData<>();
        }

        return finished;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void initHandler() {
        // The runnable writes to the field that getFinished creates, so getFinished must have run
        // before the delay ends. postValue is used so the value reaches observers on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finished.postValue(true);
            }
        }, 3000);
    }
}
