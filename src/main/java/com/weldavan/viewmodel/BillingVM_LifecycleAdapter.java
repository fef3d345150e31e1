/*
 * Forwards lifecycle events to BillingVM: ON_CREATE calls onCreate, ON_DESTROY calls onDestroy,
 * and the onAny pass and all other events do nothing. When a logger is passed, each call runs only
 * if the logger approves that method name; with no logger, the call is made directly.
 */
package com.weldavan.viewmodel;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class BillingVM_LifecycleAdapter implements GeneratedAdapter {
  final BillingVM target;

  BillingVM_LifecycleAdapter(BillingVM target) {
    this.target = target;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        target.onCreate();
      }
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
