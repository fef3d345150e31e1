package com.common.activity;

import com.fenvilin.control_center.R;

/** The privacy policy, as text. */
public class PrivacyPolicyActivity extends HelpActivity {

    /**
     * Only the text differs; the scrolling layout and padding come from HelpActivity.
     */
    @Override
    protected int textResource() {
        return R.string.privacy_policy_text;
    }
}
