/*
 * Lets the user type feedback, rejects blank text, logs non-blank text as an analytics event and
 * closes. A second button opens the feedback record list. Transition animations are turned off on
 * pause and resume.
 */
package com.common.tool.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.tool.analytics.AnalyticsHelper;
import com.common.ui.MyEditText;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

/**
 * 反馈窗口
 *
 */
public class FeedbackActivity extends Activity {

    private MyEditText titleEdit = null;
    private MyEditText feedbackEdit = null;
    private ImageView emptyIcon = null;
    private ImageView recordButton = null;
    private Button submitButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fn);

        initViews();

        // 让键盘显示
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it shows for the focused feedback field without the user
        // tapping it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        try {
            // Logged under the activity's local class name; analytics failures are logged and do
            // not stop the screen.
            AnalyticsHelper.logEvent("" + getLocalClassName());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onPause() {
        try {
            // Zero for both animations removes the transition as the activity leaves.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 取消切换动画
        try {
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void initViews() {
        titleEdit = (MyEditText) findViewById(R.id.l8);
        feedbackEdit = (MyEditText) findViewById(R.id.l9);
        emptyIcon = (ImageView) findViewById(R.id.t8);
        recordButton = (ImageView) findViewById(R.id.a0q);
        feedbackEdit.requestFocus();
        emptyIcon.setVisibility(View.GONE);
        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // With CLEAR_TOP, if the record screen is already in the task, the activities
                // above it are closed instead of stacking a second copy.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setClass(FeedbackActivity.this, FeedbackRecordActivity.class);
                startActivity(i);
            }
        });

        submitButton = (Button) findViewById(R.id.a5x);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to nothing and gets the n9 toast; the screen stays
                // open.
                String feedback = feedbackEdit.getText().toString().trim();
                titleEdit.getText().toString().trim();
                if (feedback.equals("")) {
                    Toast.makeText(FeedbackActivity.this, R.string.n9,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed text goes out only as the "FeedText" attribute; nothing here
                    // stores it locally.
                    AnalyticsHelper.logEventWithAttribute("Feedback", "FeedText", feedback);
                    Toast.makeText(FeedbackActivity.this, R.string.fh,
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

}
