/*
 * Starts SplashVM's delay when its owner is created: ON_CREATE calls initHandler, while the onAny
 * pass and other events do nothing. When a logger is passed, the call runs only if the logger
 * approves "initHandler".
 */
package com.weldavan.viewmodel;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class SplashVM_LifecycleAdapter implements GeneratedAdapter {
  final SplashVM target;

  SplashVM_LifecycleAdapter(SplashVM target) {
    this.target = target;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("initHandler", 1)) {
        target.initHandler();
      }
      return;
    }
  }
}
