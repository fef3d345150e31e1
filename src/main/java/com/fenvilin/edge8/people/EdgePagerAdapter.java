/*
 * Runs the edge screen's pager. The constructor reads the saved panel order and each panel's
 * on/off pref into panels. The pager reports panels.size() × ROUNDS positions, and panelAt maps
 * each position back to a panel with a modulo. Pages are built fresh in instantiateItem and kept
 * by position in pages, so onResume, onPause and destroy can start, stop or release the live ones.
 * People, app and editing changes call notifyDataSetChanged, and getItemPosition answers
 * POSITION_NONE, so every live page is rebuilt. A tap on a person reaches them through the enabled
 * channels, and a tap on an app cell launches it.
 */
package com.fenvilin.edge8.people;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.activity.ContactActivity;
import com.common.data.app.AppEdgeProvider;
import com.common.data.app.AppInfo;
import com.common.data.app.EasyController;
import com.common.data.app.QuickLaunchHelper;
import com.common.data.contacts.ContactInfo;
import com.common.data.schedule.ScheduleDbHelper;
import com.common.data.schedule.ScheduleItem;
import com.common.data.schedule.ScheduleListAdapter;
import com.common.tool.compass.CompassView;
import com.common.tool.text.InitialHelper;
import com.common.tool.ruler.RulerView;
import com.common.tool.weather.WeatherEdge;
import com.common.ui.DraggableFlagView;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.edge8.EdgePeopleService;

import java.util.ArrayList;
import java.util.List;

/**
 * The edge screen's pages: the panels switched on (prefs support_*_edge) in the saved order
 * (edge_order_i), repeated so the pager loops. Panels: 0 people, 1 apps, 2 tools (compass and
 * ruler), 3 weather, 4 S-planner, 5 music, 6 entertainment (the online entries, or the video grid when
 * the remote flag entertainment_edge_online_new is off), 7 control centre.
 */
public class EdgePagerAdapter extends PagerAdapter {

    public static final int PANELS = 8;
    /**
     * Indexed by panel number, so ENABLE_KEYS[panel] is that panel's on/off pref. The order must
     * match the panel numbers and the enabled array in the constructor.
     */
    private static final String[] ENABLE_KEYS = {"support_people_edge", "support_app_edge", "support_tool_edge",
            "support_weather_edge", "support_splanner_edge", "support_music_edge", "support_entertainment_edge",
            "support_control_edge"};
    /** How many rounds of the panels the pager holds, so it can be swiped either way from the middle. */
    private static final int ROUNDS = 200;

    /** The people slots changed elsewhere; the people panel shows them again. */
    public static boolean needUpdatePeople;
    /** A panel is being rearranged; back leaves that first. */
    public static boolean isEditing;
    /** Remote config: open the edge, then the contact picker. */
    public static boolean showEdgeThenGotoSelectPeople;

    /**
     * Number of entries in panels, at least 1. getCount multiplies it by ROUNDS.
     */
    public int pageCount;
    /** The panel on the page shown (7 is the control centre). */
    public int edgeType = -1;

    private final EdgeActivity activity;
    private final SharedPreferences prefs;
    /**
     * Panel numbers in display order, one entry for each order slot that passed the constructor's
     * checks.
     */
    private final List<Integer> panels = new ArrayList<>();
    /**
     * Live pages keyed by pager position. instantiateItem adds them and destroyItem removes them.
     */
    private final SparseArray<View> pages = new SparseArray<>();

    public EdgePagerAdapter(EdgeActivity activity) {
        this.activity = activity;
        this.prefs = EasyController.getInstance().prefs;
        // Used as each panel's default when its pref was never saved, in panel-number order.
        boolean[] enabled = {AppHelper.peopleEdgeEnabled, AppHelper.appEdgeEnabled, AppHelper.toolEdgeEnabled,
                AppHelper.weatherEdgeEnabled, AppHelper.plannerEdgeEnabled, AppHelper.musicEdgeEnabled, AppHelper.entertainmentEdgeEnabled,
                AppHelper.controlEdgeEnabled};
        for (int i = 0; i < PANELS; i++) {
            // Slot i falls back to panel i, so with no saved order the panels run 0 to 7. Numbers
            // out of range and panels switched off are skipped.
            int panel = prefs.getInt("edge_order_" + i, i);
            if (panel >= 0 && panel < PANELS && prefs.getBoolean(ENABLE_KEYS[panel], enabled[panel])) {
                panels.add(panel);
            }
        }
        // Keeps at least the people panel, so pageCount is never 0. A count of 0 would make the
        // modulo in panelAt divide by zero.
        if (panels.isEmpty()) {
            panels.add(0);
        }
        pageCount = panels.size();
    }

    /** The panel on a pager position. */
    private int panelAt(int position) {
        // Example: panels [0, 3, 7] and position 304 give 304 % 3 = 1, so panel 3.
        return panels.get(position % pageCount);
    }

    @Override
    public int getCount() {
        // Example: 3 panels give 3 × 200 = 600 positions.
        return pageCount * ROUNDS;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are not shared: each position builds its own, so two positions showing the same
        // panel hold separate views.
        View page = buildPanel(panelAt(position));
        pages.put(position, page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Release comes first, so the page can stop its controllers or drop its icons before it
        // leaves the container.
        release((View) object);
        container.removeView((View) object);
        pages.remove(position);
    }

    /** The position saved when the edge was last closed, or -1. */
    public int getLastPosition() {
        // Rejects a saved position outside the current count, as when panels were switched off
        // since it was saved.
        int last = prefs.getInt("edge_last_position", -1);
        return last >= 0 && last < getCount() ? last : -1;
    }

    public void onPageSelected(int position) {
        edgeType = panelAt(position);
        // apply() writes in the background, so page changes do not wait on storage.
        prefs.edit().putInt("edge_last_position", position).apply();
    }

    /** An app was picked into (or removed from) cell position of the apps panel. */
    public void updateApp(int position, boolean changed) {
        // Rebuilds every live page, but only when the apps panel is among the panels.
        rebuild(1);
    }

    /** A contact was picked into a people slot. */
    public void onContactResult(int slot) {
        rebuild(0);
    }

    /**
     * The flag is cleared first, so a later onResume does not rebuild again for the same change.
     */
    public void updatePeople(int slot) {
        needUpdatePeople = false;
        rebuild(0);
    }

    public void exitEditing() {
        isEditing = false;
        // Every live page is rebuilt through getItemPosition.
        notifyDataSetChanged();
    }

    public void onResume(int position) {
        edgeType = panelAt(position);
        // A pending people change is applied before the live pages are resumed.
        if (needUpdatePeople) {
            updatePeople(0);
        }
        // i is a SparseArray index, not a pager position; valueAt walks every live page.
        for (int i = 0; i < pages.size(); i++) {
            View page = pages.valueAt(i);
            if (page instanceof DualControllerLayout) ((DualControllerLayout) page).resume();
            if (page instanceof WeatherLayout) ((WeatherLayout) page).start();
        }
    }

    public void onPause() {
        for (int i = 0; i < pages.size(); i++) {
            View page = pages.valueAt(i);
            if (page instanceof DualControllerLayout) ((DualControllerLayout) page).pause();
            if (page instanceof WeatherLayout) ((WeatherLayout) page).stop();
        }
    }

    /**
     * Releases and forgets the pages; it does not remove them from their container.
     */
    public void destroy() {
        for (int i = 0; i < pages.size(); i++) {
            release(pages.valueAt(i));
        }
        pages.clear();
    }

    /** Back leaves rearranging first; otherwise the screen handles it. */
    public boolean onBackPressed() {
        // Consumes back only while a panel is being rearranged. False lets the screen handle it.
        if (isEditing) {
            exitEditing();
            return true;
        }
        return false;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live pages, which
        // is how rebuild refreshes their content.
        return POSITION_NONE;
    }

    private void rebuild(int panel) {
        // No rebuild when the panel is switched off, since no page shows it.
        if (panels.contains(panel)) {
            notifyDataSetChanged();
        }
    }

    private void release(View page) {
        // The type checks are independent. A page of none of these types needs no release.
        if (page instanceof FlagList) ((FlagList) page).release();
        if (page instanceof FlagGrid) ((FlagGrid) page).release();
        if (page instanceof DualControllerLayout) ((DualControllerLayout) page).destroy();
        if (page instanceof WeatherLayout) ((WeatherLayout) page).destroy();
    }

    private View buildPanel(int panel) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (panel) {
            case 0:
                return buildPeople();
            case 1:
                return buildApps();
            case 2: {
                DualControllerLayout tools = new DualControllerLayout(activity);
                RelativeLayout compassHolder = new RelativeLayout(activity);
                tools.addView(compassHolder, new RelativeLayout.LayoutParams(-1, -1));
                // The compass draws into compassHolder, which fills the tools page. The ruler gets
                // the tools layout itself.
                tools.firstController = new CompassView(activity.getApplicationContext(), activity, compassHolder);
                tools.firstController.attachTo(compassHolder);
                tools.secondController = new RulerView(activity.getApplicationContext(), activity, tools, false);
                tools.resume(); // the pager makes its pages after the screen has resumed
                return tools;
            }
            case 3: {
                WeatherLayout weather = new WeatherLayout(activity);
                weather.weatherEdge = (WeatherEdge) inflater.inflate(R.layout.weather_edge, weather, false);
                weather.addView(weather.weatherEdge);
                weather.start(); // the pager makes its pages after the screen has resumed
                return weather;
            }
            case 4: {
                ListView list = new ListView(activity);
                // Events come from the calendar provider, and the schedule helper orders them for
                // the list.
                ArrayList<ScheduleItem> items = new ScheduleDbHelper(activity).sortSchedules(todaysEvents());
                list.setAdapter(new ScheduleListAdapter(activity, items));
                return list;
            }
            case 5:
                // Inflated with no parent, so the layout's own root layout params are dropped, and
                // instantiateItem adds the view with the pager's defaults.
                return inflater.inflate(R.layout.music_edge, null, false);
            case 6:
                return inflater.inflate(AppHelper.entertainment_edge_online_new ? R.layout.entertainment_edge
                        : R.layout.entertainment_edge_video, null, false);
            // The constructor admits only panels 0 to 7, so this branch is panel 7.
            default:
                return inflater.inflate(R.layout.control_center_edge, null, false);
        }
    }

    /**
     * One row per people slot: the person in their slot colour (their photo in a ring of it, or
     * their initial on it, as the contact screen shows them) or an empty-slot icon, and the name.
     * A tap reaches the person by the channels that are on; a long press picks another contact.
     */
    private View buildPeople() {
        FlagList list = new FlagList(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        list.addView(column, new RelativeLayout.LayoutParams(-1, -2));
        for (int i = 0; i < AppHelper.peopleSlots.length; i++) {
            final int slot = i;
            final ContactInfo contact = AppHelper.peopleSlots[i];
            View row = LayoutInflater.from(activity).inflate(R.layout.edge_people_row, column, false);
            DraggableFlagView flag = row.findViewById(R.id.edge_people_photo);
            TextView name = row.findViewById(R.id.edge_people_name);
            // A slot counts as filled only with a non-empty name. A contact without a name shows
            // the add icon, and a tap goes to the slot handler.
            final boolean filled = contact != null && contact.name != null && !contact.name.isEmpty();
            // With a photo: a circular photo over an oval in the slot colour, padded by 4 dp so
            // the colour shows as a ring.
            if (filled && contact.photo != null) {
                GradientDrawable ring = new GradientDrawable();
                ring.setShape(GradientDrawable.OVAL);
                ring.setColor(slotColour(slot));
                flag.setBackground(ring);
                RoundedBitmapDrawable photo = RoundedBitmapDrawableFactory.create(activity.getResources(), contact.photo);
                photo.setCircular(true);
                flag.setImageDrawable(photo);
                int width = AppHelper.dpToPx(activity, 4);
                flag.setPadding(width, width, width, width);
            } else if (filled) {
                // Falls back to the name's first character when the helper gives no initial. The
                // name is non-empty here, so substring(0, 1) cannot fail.
                String initial = InitialHelper.getInitial(contact.name);
                ContactActivity.applyAvatar(false, slot, activity, flag,
                        (initial == null ? contact.name.substring(0, 1) : initial).toUpperCase(), AppHelper.dpToPx(activity, 28));
            } else {
                flag.setImageResource(R.drawable.edge_people_add);
            }
            // The name stays blank for empty slots and while names are switched off.
            name.setText(filled && AppHelper.showName ? contact.name : "");
            flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty slot sends a tap to the same handler a long press uses.
                    if (filled) {
                        reach(contact);
                    } else {
                        activity.handleItemClick(slot, v);
                    }
                }
            });
            flag.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    activity.handleItemClick(slot, v);
                    return true;
                }
            });
            // Kept so the list can reach each slot's icon. flagViews needs one entry per people
            // slot.
            list.flagViews[i] = flag;
            column.addView(row);
        }
        return list;
    }

    /** The slot's colour: color_list_<slot> picks a palette entry (slot % 6 when unset); 6 is its custom colour. */
    private static int slotColour(int slot) {
        SharedPreferences prefs = EasyController.getInstance().prefs;
        // Example: slot 8 with no saved choice uses palette entry 8 % 6 = 2. A saved 6 reads the
        // slot's custom colour instead, falling back to palette entry 0.
        int index = prefs.getInt("color_list_" + slot, slot % 6);
        return index != 6 ? EdgePeopleService.colorPalette[index]
                : prefs.getInt("color_value_custom_" + slot, EdgePeopleService.colorPalette[0]);
    }

    /**
     * Reaches the person through the channels switched on in the advanced settings (phone_hot,
     * message_hot, … as AppHelper holds them) for which the person has a number or name, and whose
     * app is installed: at once when there is one, after a choice when there are several.
     */
    private void reach(ContactInfo contact) {
        // labels and ways stay index-aligned, so the dialog's which starts the intent of the label
        // tapped.
        final List<String> labels = new ArrayList<>();
        final List<Intent> ways = new ArrayList<>();
        addWay(labels, ways, AppHelper.phoneHot, R.string.adv_phone, contact.phone,
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.phone)), false);
        addWay(labels, ways, AppHelper.messageHot, R.string.adv_message, contact.messagePhone,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.messagePhone)), false);
        addWay(labels, ways, AppHelper.emailHot, R.string.adv_email, contact.email,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contact.email)), false);
        // The chat-app channels pass inApp true, so each is offered only when an installed
        // activity resolves its intent. setPackage limits this first one to a single app's
        // package.
        addWay(labels, ways, AppHelper.whatsappHot, R.string.adv_whatsapp, contact.whatsappPhone,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.whatsappPhone)).setPackage("com.whatsapp"), true);
        addWay(labels, ways, AppHelper.skypeHot, R.string.adv_skype, contact.skype,
                new Intent(Intent.ACTION_VIEW, Uri.parse("skype:" + contact.skype + "?chat")), true);
        addWay(labels, ways, AppHelper.viberHot, R.string.adv_viber, contact.viberPhone,
                new Intent(Intent.ACTION_VIEW, Uri.parse("viber://chat?number=" + contact.viberPhone)), true);
        addWay(labels, ways, AppHelper.telegramHot, R.string.adv_telegram, contact.telegramPhone,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?phone=" + contact.telegramPhone)), true);
        // With no way offered, the tap does nothing. With one, it starts at once. With several, a
        // list dialog of the labels lets the user choose.
        if (ways.size() == 1) {
            activity.startActivity(ways.get(0));
        } else if (ways.size() > 1) {
            new AlertDialog.Builder(activity).setItems(labels.toArray(new String[0]),
                    (dialog, which) -> activity.startActivity(ways.get(which))).show();
        }
    }

    /** Offers the channel when it is on, the person has its value and, for an app's chat, the app is installed. */
    private void addWay(List<String> labels, List<Intent> ways, boolean on, int label, String value, Intent intent,
            boolean inApp) {
        // Dial, SMS and email skip the resolve check. A null or empty value always drops the
        // channel.
        if (on && value != null && !value.isEmpty()
                && (!inApp || intent.resolveActivity(activity.getPackageManager()) != null)) {
            labels.add(activity.getString(label));
            ways.add(intent);
        }
    }

    /** The saved apps (edge screen 2) in a grid of 5 rows by 3 columns; a tap opens the app. */
    private View buildApps() {
        FlagGrid grid = new FlagGrid(activity);
        AppEdgeProvider provider = new AppEdgeProvider(activity);
        // The grid below has 15 cells, positions 0 to 14.
        ArrayList<AppInfo> apps = provider.loadItems("favorites", 2, 15);
        // An empty result builds the default shortcuts once and reads again. If it is still empty,
        // every cell stays blank.
        if (apps.isEmpty()) {
            new QuickLaunchHelper(activity, EasyController.getInstance().shortcutIcons).buildShortcuts();
            apps = provider.loadItems("favorites", 2, 15);
        }
        // Closed before the cells are built. The AppInfo objects already read stay in use.
        provider.closeDatabase();
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        grid.addView(rows, new RelativeLayout.LayoutParams(-1, -2));
        int size = AppHelper.dpToPx(activity, 56);
        for (int r = 0; r < 5; r++) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER);
            rows.addView(row);
            for (int c = 0; c < 3; c++) {
                DraggableFlagView cell = new DraggableFlagView(activity);
                // Cells are 56 dp square with one eighth of that as padding on each side, leaving
                // about 42 dp for the icon.
                cell.setPadding(size / 8, size / 8, size / 8, size / 8);
                row.addView(cell, new LinearLayout.LayoutParams(size, size));
                // Every cell goes into flags, filled or not, so the grid can reach all 15.
                grid.flags[r][c] = cell;
                // Cell r,c shows the item saved at position r*3 + c; for example, row 2, column 1
                // is position 7. A position with no item, or with no launchable intent, stays an
                // empty cell with no click.
                AppInfo app = find(apps, r * 3 + c);
                final Intent launch = app == null ? null : launchIntent(app);
                if (launch == null) {
                    continue;
                }
                try {
                    // getActivityIcon throws when nothing resolves the intent, and the default
                    // icon is used then.
                    cell.setImageDrawable(activity.getPackageManager().getActivityIcon(launch));
                } catch (Exception noIcon) {
                    cell.setImageResource(R.drawable.edge_icon_0);
                }
                cell.setContentDescription(app.getTitle());
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The app can be removed after the grid was built, so the launch can
                            // still fail; a toast reports it.
                            activity.startActivity(launch);
                        } catch (Exception gone) {
                            android.widget.Toast.makeText(activity, R.string.app_missing, android.widget.Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        return grid;
    }

    /** Today's calendar events; none without the calendar permission (the list then offers to add one). */
    private ArrayList<ScheduleItem> todaysEvents() {
        ArrayList<ScheduleItem> events = new ArrayList<>();
        // Hour and minute are set to 0 in the device's time zone, for the start of today.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        long start = day.getTimeInMillis();
        android.net.Uri.Builder range = android.provider.CalendarContract.Instances.CONTENT_URI.buildUpon();
        android.content.ContentUris.appendId(range, start);
        // End of the range is start plus 24 × 3600 × 1000 = 86 400 000 ms.
        android.content.ContentUris.appendId(range, start + 24 * 3600 * 1000L);
        try (android.database.Cursor c = activity.getContentResolver().query(range.build(),
                new String[]{android.provider.CalendarContract.Instances.TITLE, android.provider.CalendarContract.Instances.BEGIN,
                        android.provider.CalendarContract.Instances.END}, null, null, null)) {
            // The hour has no leading zero, as in 9:05, in the device's time zone.
            java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("H:mm", java.util.Locale.US);
            // A null cursor skips the loop and leaves the list empty.
            while (c != null && c.moveToNext()) {
                ScheduleItem item = new ScheduleItem();
                item.setTitle(c.getString(0));
                item.setStartTime(time.format(new java.util.Date(c.getLong(1))));
                item.setStopTime(time.format(new java.util.Date(c.getLong(2))));
                events.add(item);
            }
        } catch (RuntimeException noAccess) {
            // no calendar permission or provider
        }
        return events;
    }

    /** The app's own screen when the cell holds an app, else the shortcut's stored intent. */
    private static Intent launchIntent(AppInfo app) {
        // A cell with a package and a class name launches that component directly. Otherwise the
        // stored intent is used only when it names an action or a component, and null leaves the
        // cell empty.
        if (app.getPackageName() != null && !app.getPackageName().isEmpty() && app.getClassName() != null
                && !app.getClassName().isEmpty()) {
            // NEW_TASK starts the app in its own task, not on top of the edge screen's.
            return new Intent(Intent.ACTION_MAIN).setClassName(app.getPackageName(), app.getClassName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Intent intent = app.getIntent();
        return intent != null && (intent.getAction() != null || intent.getComponent() != null)
                ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : null;
    }

    /**
     * Linear search by saved position. If two items share a position, the first wins; null means
     * an empty cell.
     */
    private static AppInfo find(List<AppInfo> apps, int position) {
        for (AppInfo app : apps) {
            if (app.getPosition() == position) return app;
        }
        return null;
    }
}
