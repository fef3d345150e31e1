/*
 * Supplies FeedbackItem rows to a ListView from an in-memory list, reusing recycled row views
 * through a ViewHolder kept in each view's tag.
 */
package com.common.tool.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvilin.control_center.R;

import java.util.ArrayList;

/**
 * 反馈记录适配器
 *
 */
public class FeedbackRecordAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<FeedbackItem> items = null;

    public FeedbackRecordAdapter(Context context) {
        this.context = context;
        items = new ArrayList<FeedbackItem>();
    }

    /**
     * Returns the live list, not a copy, so callers add items to it directly and must then call
     * notifyDataSetChanged.
     */
    public ArrayList<FeedbackItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        FeedbackItem item = (FeedbackItem) this.getItem(position);

        LayoutInflater inflater = LayoutInflater.from(context);

        if (convertView == null) {
            // Not recycled, inflate a new view
            convertView = inflater.inflate(R.layout.fi, null);

            // Construct the viewHolder
            viewHolder = new ViewHolder();

            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.gv);
            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.a7z);
            convertView.setTag(viewHolder);
        } else {
            // Every view this adapter creates gets a holder tag, so a recycled view always carries
            // one.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(item.title);
        viewHolder.timeView.setText(item.time);
        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView timeView;
    }
}
