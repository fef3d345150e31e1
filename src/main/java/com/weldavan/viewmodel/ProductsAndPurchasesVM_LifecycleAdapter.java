/*
 * Maps lifecycle events onto ProductsAndPurchasesVM: only ON_DESTROY reaches it, by calling
 * onDestroy, and the onAny pass returns at once. A supplied logger must approve "onDestroy" before
 * it runs; without a logger, the call is made directly.
 */
package com.weldavan.viewmodel;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ProductsAndPurchasesVM_LifecycleAdapter implements GeneratedAdapter {
  final ProductsAndPurchasesVM target;

  ProductsAndPurchasesVM_LifecycleAdapter(ProductsAndPurchasesVM target) {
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
