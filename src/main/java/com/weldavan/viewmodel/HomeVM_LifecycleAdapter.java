/*
 * Delivers ON_DESTROY to HomeVM.onDestroy and ignores the onAny pass and all other events. When a
 * logger is passed, the call is made only if the logger approves "onDestroy".
 */
package com.weldavan.viewmodel;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class HomeVM_LifecycleAdapter implements GeneratedAdapter {
  final HomeVM target;

  HomeVM_LifecycleAdapter(HomeVM target) {
    this.target = target;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        target.onDestroy();
      }
      return;
    }
  }
}
