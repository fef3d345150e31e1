// Stand-in for Facebook Audience Network: the AdChoices mark of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        // Stays empty; the library's view shows the AdChoices icon.
        super(context);
    }
}
