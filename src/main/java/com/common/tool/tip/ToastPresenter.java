/*
 * Shows each message in a new wide CustomToast built from the stored context. Exceptions thrown
 * while building or showing the toast are printed instead of thrown.
 */
package com.common.tool.tip;

import android.content.Context;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ToastPresenter implements View.OnClickListener {
	private Context context;

	public ToastPresenter(Context context) {
		this.context = context;
		this.init();
	}

	public void show(String msg) {
		try {
			CustomToast toast = new CustomToast(this.context);
			toast.setMessage(msg);
			toast.show();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	private void init() {
	}

	@Override
	public void onClick(View v) {
	}
}
