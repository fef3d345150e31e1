/*
 * Feeds schedule rows to a list view and marks the entry tied to the current time. The constructor
 * reads the clock once as "hour:minute", finds the matching event id through findCurrentIndex and
 * reads the 24-hour preference. getView binds each item's time range and title. When the list is
 * empty, getCount reports one row and getView shows a placeholder; clicking it asks the hosting
 * EdgeActivity for calendar permission and then opens the calendar's new-event screen.
 */
package com.common.data.schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

// 日程的adapter
public class ScheduleListAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by every adapter instance; it is only read in the constructor.
     */
    private static int openCount = 0;
    private boolean timeFixed = false;
    private String currentTime = "";
    private Context context;
    private DisplayMetrics displayMetrics;
    /**
     * getView sets this to the list position of the row whose event id equals currentIndex; it
     * stays -1 until such a row is bound.
     */
    private int highlightPosition = -1;
    /**
     * Holds an event id, not a list position, or -1 when no item matched.
     */
    private int currentIndex = -1;
    private boolean use24HourFormat = true;
    private LayoutInflater inflater;
    private ArrayList<ScheduleItem> items;
    private Calendar calendar;
    private Random random;
    private int[] colorPalette = {Color.rgb(159, 182, 205),
            Color.rgb(121, 205, 205), Color.rgb(250, 250, 210),
            Color.rgb(255, 228, 181), Color.rgb(244, 164, 96),
            Color.rgb(238, 207, 161), Color.rgb(193, 205, 193),
            Color.rgb(193, 205, 205), Color.rgb(72, 118, 255),
            Color.rgb(79, 148, 205), Color.rgb(108, 166, 205),
            Color.rgb(180, 205, 205), Color.rgb(155, 205, 155),
            Color.rgb(67, 205, 128), Color.rgb(0, 205, 102),
            Color.rgb(238, 220, 130), Color.rgb(255, 193, 193),
            Color.rgb(238, 99, 99), Color.rgb(255, 127, 36),
            Color.rgb(255, 48, 48), Color.rgb(238, 106, 80),
            Color.rgb(238, 122, 233)};

    //构造函数
    public ScheduleListAdapter(Context context, ArrayList<ScheduleItem> items) {
        this.context = context;
        this.items = items;
        this.random = new Random();
        // "layout_inflater" is the LayoutInflater system service name, fetched here from the
        // application context.
        this.inflater = ((LayoutInflater) this.context.getApplicationContext().getSystemService("layout_inflater"));
        this.displayMetrics = this.context.getResources().getDisplayMetrics();
        if (!this.timeFixed) {
            this.calendar = Calendar.getInstance();
        }
        // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE. The text is unpadded,
        // e.g. 9:05 becomes "9:5", which compareTime still parses.
        this.currentTime = this.calendar.get(11) + ":" + this.calendar.get(12);
        // While timeFixed is false this always holds, so the index is recomputed on every
        // construction.
        if ((!this.timeFixed) || (openCount == 0)) {
            this.currentIndex = findCurrentIndex(items, this.currentTime);
        }

        // Mode 0 opens private preferences named after the package; a missing "time_format" key
        // means 24-hour.
        use24HourFormat = this.context.getSharedPreferences(this.context.getPackageName(), 0).getBoolean("time_format", true);
    }

    //时间计算
    private int compareTime(String time1, String time2) {
        int hour1 = 0;
        int minute1 = 0;
        int hour2 = 0;
        int minute2 = 0;
        try {
            hour1 = Integer.parseInt(time1.split(":")[0]);
            minute1 = Integer.parseInt(time1.split(":")[1]);

            hour2 = Integer.parseInt(time2.split(":")[0]);
            minute2 = Integer.parseInt(time2.split(":")[1]);
        } catch (Exception exception) {
            exception.printStackTrace();
            return 1;
        }

        if (hour1 > hour2) {
            return 1;
        } else if (hour1 == hour2) {

            if (minute1 == minute2) {
                return 0;
            } else if (minute1 > minute2) {
                return 1;
            } else {
                return -1;
            }
        }

        return -1;
    }

    //寻找当前时间的日程
    private int findCurrentIndex(ArrayList<ScheduleItem> eventItems, String time) {
        for (int i = eventItems.size() - 1; i >= 0; i--) {
            if (compareTime(eventItems.get(i).getStartTime(), time) == 1) {
                return eventItems.get(i).getEventId();
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder can be shown.
        return items.size() == 0 ? 1 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches a row's views in convertView's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView timeText;
        TextView titleText;
        RelativeLayout itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.d9, null);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.ra);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.r7);
            // Set only when a row is inflated, so a recycled row keeps the position it was first
            // built for.
            viewHolder.itemLayout.setTag(Integer.valueOf(position));
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.rb);
            // The ellipsize mode is fixed at inflation, so a change to AppHelper.powerSavingMode
            // affects only newly inflated rows. A repeat limit of -1 scrolls forever.
            if (AppHelper.powerSavingMode) {
                viewHolder.titleText.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                viewHolder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                viewHolder.titleText.setMarqueeRepeatLimit(-1);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (this.items.size() == 0) {
            viewHolder.timeText.setText("08:00 - 17:00");
            viewHolder.titleText.setText("Today Is A Beautiful Day !");
            viewHolder.itemLayout.setBackgroundResource(R.drawable.event_item_bg_normal_xml);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EdgeActivity) context).requestCalendarPermission(new Runnable() {
                        @Override
                        public void run() {
                            // CalendarContract exists from API 14. The insert intent opens a
                            // new-event editor, and an exception from starting it is caught and
                            // printed.
                            if (Build.VERSION.SDK_INT >= 14) {
                                try {
                                    Intent i = new Intent("android.intent.action.INSERT").setData(CalendarContract.Events.CONTENT_URI);
                                    context.startActivity(i);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                Intent i = new Intent("android.intent.action.EDIT");
                                context.startActivity(i);
                            }
                        }
                    }, false, true);
                }
            });
        } else {
            // Here getCount equals items.size(), so position indexes items directly.
            ScheduleItem eventItem = this.items.get(position);
            viewHolder.timeText.setText(eventItem.getStartTime() + " - " + eventItem.getStopTime());
            viewHolder.titleText.setText(eventItem.getTitle());

            // Both branches apply the same background; a match only records highlightPosition.
            if (this.currentIndex == -1 || eventItem.getEventId() != this.currentIndex) {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.event_item_bg_normal_xml);
            } else {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.event_item_bg_normal_xml);
                this.highlightPosition = position;
            }
        }

        return convertView;
    }
}
