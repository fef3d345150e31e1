// Stand-in for Facebook Audience Network: the AdChoices mark, under the name one caller uses.
package com.facebook.ads;

import android.content.Context;

public class b_2 extends AdChoicesView {
    public b_2(Context context, NativeAd ad, boolean expandable) {
        super(context, ad, expandable);
    }
}
