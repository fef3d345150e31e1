/*
 * Shows two fixed feedback records, each a string resource stamped with the current time, in a
 * ListActivity whose title-bar image button closes the screen.
 */
package com.common.tool.feedback;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvilin.control_center.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 反馈记录
 *
 */
public class FeedbackRecordActivity extends ListActivity {
    private ListView listView = null;
    private FeedbackRecordAdapter adapter = null;

    private ImageView backButton = null;
    private TextView titleText = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As a ListActivity, this layout must contain a ListView with id android.R.id.list, which
        // getListView depends on.
        setContentView(R.layout.fv);

        initTitleBar();
        // The adapter is created before initListView binds it, and records are added only after
        // both, so notifyDataSetChanged reaches the bound list.
        initAdapter();
        initListView();
        loadRecords();
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.a0q);
        backButton.setImageResource(R.drawable.icon_feedback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.a89);
        titleText.setText(R.string.ff);
    }

    private void loadRecords() {
        FeedbackItem item = new FeedbackItem();
        item.title = getResources().getString(R.string.jz);
        // Minute precision in the default time zone, so both items normally show the same time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        item.time = df.format(new Date());
        adapter.getItems().add(item);
        FeedbackItem item2 = new FeedbackItem();
        item2.title = getResources().getString(R.string.k0);
        item2.time = df.format(new Date());
        adapter.getItems().add(item2);
        adapter.notifyDataSetChanged();
    }

    private void initListView() {
        listView = this.getListView();
        listView.setAdapter(adapter);
    }

    private void initAdapter() {
        adapter = new FeedbackRecordAdapter(this);
    }
}
