/*
 * Routes lifecycle events to BillingPremiumVM: callMethods ignores the onAny pass and every event
 * other than ON_DESTROY, and on ON_DESTROY calls target.onDestroy. It makes that call directly
 * when no logger is given, or only when the logger approves "onDestroy".
 */
package com.weldavan.viewmodel;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class BillingPremiumVM_LifecycleAdapter implements GeneratedAdapter {
  final BillingPremiumVM target;

  BillingPremiumVM_LifecycleAdapter(BillingPremiumVM target) {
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
