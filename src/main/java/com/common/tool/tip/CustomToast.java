/*
 * A Toast with a custom inflated layout whose message text is filled in later through setMessage.
 * The one-argument constructor builds the wide variant: its inner LinearLayout is sized to a share
 * of AppHelper's display width and placed near the top. The two-argument constructor builds the
 * compact variant, placed lower on the screen. A display size of zero in AppHelper gives zero
 * width and zero offset.
 */
package com.common.tool.tip;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.AppHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

public class CustomToast extends Toast {
	private View view;
	private TextView messageView;
	private Context context;

	public CustomToast(Context context) {
		super(context);
		this.context = context;
		this.initWide();
	}

	public CustomToast(Context context, boolean longTime) {
		super(context);
		this.context = context;
		this.initCompact();
	}

	@RequiresApi(
			api = 11
	)
	private void initCompact() {
		if(this.context != null) {
			try {
				this.view = View.inflate(this.context, R.layout.e5, null);
				this.messageView = (TextView)this.view.findViewById(R.id.fe);
				// Gravity 48 is Gravity.TOP; y offset is 45% of AppHelper.displayHeight, e.g. 1000
				// gives 450.
				this.setGravity(48, 0, (int)((float) AppHelper.displayHeight * 0.45F));
				// 1 is Toast.LENGTH_LONG.
				this.setDuration(1);
				this.setView(this.view);
			} catch (Exception e) {
				// A failed inflate or cast can leave messageView null, in which case setMessage
				// does nothing.
				ThrowableExtension.printStackTrace(e);
			}

		}
	}

	private void initWide() {
		if(this.context != null) {
			try {
				this.view = View.inflate(this.context, R.layout.c2, null);
				LinearLayout layout = (LinearLayout)this.view.findViewById(R.id.a8f);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)layout.getLayoutParams();
				// Width is 85% of AppHelper.displayWidth, e.g. 1000 gives 850 pixels.
				lp.width = (int)((float) AppHelper.displayWidth * 0.85F);
				layout.setLayoutParams(lp);
				this.messageView = (TextView)this.view.findViewById(R.id.fe);
				// Offset is 17% of AppHelper.displayHeight, e.g. 1000 gives 170.
				this.setGravity(48, 0, (int)((float) AppHelper.displayHeight * 0.17F));
				this.setDuration(1);
				this.setView(this.view);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}

		}
	}

	public void setMessage(String message) {
		if(this.messageView != null) {
			// The message is parsed as HTML, so "<b>Done</b>" shows "Done" in bold.
			this.messageView.setText(Html.fromHtml(message));
		}

	}
}
