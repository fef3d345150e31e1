/*
 * Shows a string resource as scrolling text in a view built in code, with 16 dp padding.
 * Subclasses pick the text by overriding textResource(), as PrivacyPolicyActivity does.
 */
package com.common.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvilin.control_center.R;

/** How the edge panels are used. */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // 16 dp turned into pixels, for example 32 px on each side at density 2.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(textResource());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }

    /** The text the screen shows. */
    protected int textResource() {
        return R.string.edge_help;
    }
}
