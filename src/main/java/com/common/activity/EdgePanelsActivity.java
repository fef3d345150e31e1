/*
 * Shows a settings screen that lays every edge panel out in a single horizontal row of a
 * drag-sortable grid, each with a preview image, a title, an on/off checkbox and a tap target that
 * opens a related screen. Panel order and each enabled flag are read from and committed to the
 * application-wide SharedPreferences, and the flags are mirrored into static AppHelper fields. A
 * drag ends in reorderListener, which calls EdgePanelAdapter.moveItem to rewrite the stored order,
 * refresh the grid and possibly show a full-screen ad. onCreate must fetch prefs before initGrid,
 * because the adapter constructor reads them, and it creates pageTracker last, which onResume and
 * onDestroy then use.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.ViewAnimator;
import com.common.data.app.EasyController;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.ads.InterstitialAdHelper;
import com.common.tool.facebook.FullAdManager;
import com.common.tool.glide.ImageLoader2;
import com.common.tool.music.activity.SplashActivity;
import com.common.tool.tip.CustomToast;
import com.common.tool.unlock.UnlockManager;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.WallpaperState;
import com.common.tool.weather.CitiesWeatherActivity;
import com.common.ui.DragSortGridView;
import com.common.ui.TextVertical;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

/**
 * TargetApi only silences lint for calls above the minimum SDK; it adds no runtime check, so the
 * version tests in the methods below are what actually guard those calls.
 */
@TargetApi(16)
public class EdgePanelsActivity extends AppCompatActivity {

    /**
     * Assigned in initGrid; it is the drag-sortable grid that holds one cell per panel.
     */
    private DragSortGridView gridView;

    public TextView helpText;
    /**
     * Created in initGrid; reorderListener and resizeGridWidth both work through it, so a drag
     * before initGrid has run would find it null.
     */
    private EdgePanelAdapter adapter;
    /**
     * Both come from the application object, so reads and commits here share one store with the
     * rest of the app.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Assigned only when the user has not rated; in the rated case it stays null, and every use
     * below is guarded by the same isRatedByUser test.
     */
    public UnlockManager advertHelper;

    /**
     * Rebuilt on every loadAd call and dropped in onDestroy.
     */
    AdRequest adRequest;

    FullAdManager facebookAdHelper;
    InterstitialAd interstitialAd;

    /**
     * Created in onCreate after initGrid; the touch listeners dereference it only when a touch
     * arrives, which is after onCreate has finished.
     */
    private ViewAnimator panelController;

    private DragSortGridView.ReorderListener reorderListener = new DragSortGridView.ReorderListener() {

        @Override
        public void onReorder(int startPosition, int endPosition) {
            // Positions are grid slots, not panel ids; moveItem turns them into an order change
            // and persists it.
            adapter.moveItem(startPosition, endPosition);
        }

        // Item clicks are ignored here; each row wires its own click listeners onto child views in
        // getView.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

    };

    private InterstitialAdHelper pageTracker;

    /**
     * Gives FullAdManager the first try; only when tryShowAd returns false does it fall back to
     * the interstitial, and only if that one has finished loading. Any exception on either path is
     * printed and swallowed, so a caller never sees a failure.
     */
    public void showFullAd() {
        try {
            if (!facebookAdHelper.tryShowAd()) {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    try {
                        AnalyticsHelper.logEventWithAttribute("FullAdvert", "show", "EdgePanelsActivity");
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Builds a fresh request on each call; onCreate calls it once and onAdClosed calls it again,
     * so a new interstitial is loading as soon as the last one is dismissed.
     */
    public void loadAd() {
        try {
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Gives press feedback on the checkbox; returning false leaves the event unconsumed so click
     * listeners on the same or parent views still fire.
     */
    public View.OnTouchListener checkboxTouchListener = new View.OnTouchListener() {

        @TargetApi(11)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN && Build.VERSION.SDK_INT >= 11) {
                panelController.pressFeedback(v);
            }
            return false;
        }
    };

    /**
     * Shared by every row's checkbox frame and text frame; it only animates the touched view and
     * returns false so the row's click handlers still run.
     */
    public View.OnTouchListener rowTouchListener = new View.OnTouchListener() {

        @TargetApi(11)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN && Build.VERSION.SDK_INT >= 11) {
                panelController.pressFeedback(v);
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On API 19 to 22 the bars are made translucent; from API 23 the translucent flags are
        // cleared and the bars are painted transparent instead, with layout flags that let content
        // extend behind both bars.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 23) {
            try {
                Window w = getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(Color.TRANSPARENT);
                w.setNavigationBarColor(Color.TRANSPARENT);

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        setContentView(R.layout.d3);

        View statusBar = findViewById(R.id.a5n);

        // The window draws under the status bar from API 19, so this view is made visible there
        // and left as the layout sets it on older versions.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBar.setVisibility(View.VISIBLE);
        }

        // Must run before initGrid, because the EdgePanelAdapter constructor reads prefs; the cast
        // assumes the application class is EasyController.
        this.prefs = ((EasyController) getApplicationContext()).prefs;
        this.prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.a1i);

        // Pushes the layout up by the navigation bar's height, the gap between the real display
        // height and the usable height; for example 1920 minus 1794 gives a 126 px bottom margin.
        // The cast requires the layout's parent to be a FrameLayout.
        if (AppHelper.hasNavigationBar) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int padding = AppHelper.realDisplayHeight - screenHeight;
            layoutParams.bottomMargin = padding;
            mainLayout.setLayoutParams(layoutParams);
        }

        // A failure while building the grid is printed and onCreate carries on, so the rest of the
        // screen and the ads are still set up.
        try {
            initGrid();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (!AppHelper.isRatedByUser) advertHelper = UnlockManager.getInstance(getApplicationContext());

        helpText = (TextView) findViewById(R.id.a59);

        // The toast text is HTML with font tags, so CustomToast presumably renders it as markup;
        // show is wrapped in a Throwable catch so no error can escape the click.
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomToast toast = new CustomToast(EdgePanelsActivity.this);
                String message = "<font color=\"#00bf12\">" + "Drag edge panle , ^ _ ^" + "</font>" + "<br>" + "<br>" + "<font color=\"#00bf12\">" + "Then sort edges , ^ _ ^" + "</font>";
                toast.setMessage(message);
                try {
                    toast.show();
                } catch (Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        panelController = new ViewAnimator();

        // The ad unit id is taken from a string resource, and the first request is sent straight
        // away.
        interstitialAd = new InterstitialAd(getApplicationContext());
        String adId = this.getString(R.string.b4);
        interstitialAd.setAdUnitId(adId);
        loadAd();

        // onAdClosed reloads so the next showFullAd has a ready ad. onAdLeftApplication, fired
        // when the user follows the ad out of the app, grants one coin to unrated users and, on
        // the first such event, stores adv_success as true.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }

            @Override
            public void onAdLeftApplication() {
                if (!AppHelper.isRatedByUser) advertHelper.addCoins(1);
                if (!AppHelper.isConnected) {
                    AppHelper.isConnected = true;
                    prefsEditor.putBoolean("adv_success", AppHelper.isConnected);
                    prefsEditor.commit();
                }
            }
        });
        try {
            AnalyticsHelper.logEvent(getLocalClassName() + " 1100");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        facebookAdHelper = new FullAdManager(this);

        findViewById(R.id.vh).setVisibility(View.GONE);

        try {
            View smallGift = findViewById(R.id.n8);

            // Both settings are read back from prefs, with the current static values as defaults,
            // so the statics always reflect the stored values before the check below.
            AppHelper.show_edge_panels_gift_advert = prefs.getBoolean("show_edge_panels_gift_advert", AppHelper.show_edge_panels_gift_advert);
            AppHelper.show_edge_panels_gift_advert_frequent = prefs.getInt("show_edge_panels_gift_advert_frequent", AppHelper.show_edge_panels_gift_advert_frequent);

            // Counts visits to this screen; it defaults to 1 and is incremented and committed on
            // every onCreate.
            int mTime = prefs.getInt("edge_panels_activity_enter_time", 1);

            // The gift view shows on every Nth visit, N being the frequency: with a frequency of 3
            // it appears on visits 3, 6 and 9. A frequency of 0 throws ArithmeticException on the
            // modulo, which the catch prints, and then the counter is not incremented for that
            // visit.
            if (!AppHelper.isRatedByUser && AppHelper.show_edge_panels_gift_advert && mTime % AppHelper.show_edge_panels_gift_advert_frequent == 0) {
                smallGift.setVisibility(View.VISIBLE);
            } else {
                smallGift.setVisibility(View.GONE);
            }
            mTime++;
            prefsEditor.putInt("edge_panels_activity_enter_time", mTime);
            prefsEditor.commit();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Created last; onResume and onDestroy call it without a null check, so they rely on
        // onCreate having reached this line.
        pageTracker = new InterstitialAdHelper(this, "EdgePanelsActivity");
    }


    /**
     * The adapter must be set before resizeGridWidth, since the resize reads the count and the
     * first cell from gridView.getAdapter().
     */
    public void initGrid() {
        gridView = ((DragSortGridView) findViewById(R.id.wv));
        adapter = new EdgePanelAdapter();
        this.gridView.setAdapter(adapter);
        this.gridView.setOnReorderingListener(reorderListener);
        resizeGridWidth(gridView);
    }

    // Sizes the grid to fit all panels side by side in one row
    public void resizeGridWidth(GridView gridView) {

        // Returns early when no adapter is set, leaving the layout width unchanged.
        ListAdapter mAdapter = gridView.getAdapter();

        if (mAdapter == null) {
            return;
        }

        int totalWidth = 0;

        // Inflates and binds a fresh, unattached copy of the first cell, so the width of that
        // single cell stands for every cell.
        View mView = mAdapter.getView(0, null, gridView);

        // A zero spec is MeasureSpec.UNSPECIFIED, which lets the cell take its natural size.
        // Example: a 200 px cell and 8 panels give 1600 px, plus 7 gaps of 10 px, so the width
        // becomes 1670 px.
        mView.measure(0, 0);
        totalWidth = mView.getMeasuredWidth();
        totalWidth *= mAdapter.getCount();

        ViewGroup.LayoutParams params = gridView.getLayoutParams();

        // getHorizontalSpacing only exists from API 16; older versions assume a 2 dp gap converted
        // to pixels instead.
        if (Build.VERSION.SDK_INT >= 16) {
            params.width = totalWidth + (gridView.getHorizontalSpacing() * (mAdapter.getCount() - 1));
        } else {
            params.width = totalWidth + (AppHelper.dpToPx(this, 2.0F) * (mAdapter.getCount() - 1));
        }

        gridView.setLayoutParams(params);
    }


    void loadPreviewImage(ImageView imageView, String s) {
        String url = "http://" + "images.example" + "/" + s + ".jpg";
        ImageLoader2.getInstance().loadImage(url, imageView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate; whether an ad actually
        // appears is decided inside InterstitialAdHelper.
        pageTracker.maybeShowFullAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any press or fade animations that are still running, so they do not go on while
        // the screen is hidden.
        panelController.cancelAnimations();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener drops its reference to this activity, so a late ad event cannot
        // call loadAd or use prefsEditor on a destroyed screen.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        if (adRequest != null) {
            adRequest = null;
        }

        try {
            if (facebookAdHelper != null) {
                facebookAdHelper.destroyAd();
                facebookAdHelper = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Released before super.onDestroy, while the activity is still fully valid.
        pageTracker.release();
        super.onDestroy();
    }

    /**
     * Maps grid positions to panel ids: orderList.get(position) is the id that getView switches
     * on, so moving entries in the list moves panels on screen.
     */
    private class EdgePanelAdapter extends BaseAdapter {

        // Panel order is persisted as "edge_order_<position>" preferences
        private List<Integer> orderList = new ArrayList<>();
        /**
         * Read once, when the adapter is built; a later change to edgePageCount does not resize
         * this adapter.
         */
        private int panelCount = AppHelper.edgePageCount;

        /**
         * Each slot falls back to its own index, so with nothing stored the order starts as the
         * identity, for example 0, 1, 2 and so on up to panelCount minus 1.
         */
        public EdgePanelAdapter() {
            for (int i = 0; i < panelCount; i++) {
                orderList.add(prefs.getInt("edge_order_" + i, i));
            }
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Removes the item and reinserts it at the target slot, shifting everything in between.
         * Example: in 0 1 2 3, moving slot 0 to slot 2 first gives 1 2 3 and then 1 2 0 3. A move
         * onto its own slot returns before anything is written, logged or shown.
         */
        public void moveItem(int o, int n) {
            if (o == n) {
                return;
            }
            Integer item = orderList.get(o);
            orderList.remove(o);
            orderList.add(n, item);
            String mName = "";
            // Rewrites every slot key and commits each one at once, so the stored order always
            // matches the list; mName collects the new order, for example " 1 2 0 3", as the
            // analytics attribute.
            for (int i = 0; i < panelCount; i++) {
                prefsEditor.putInt("edge_order_" + i, orderList.get(i));
                prefsEditor.commit();
                mName = mName + " " + String.valueOf(orderList.get(i));
            }
            try {
                AnalyticsHelper.logEventWithAttribute("Edge Panel", "edge_order", "" + mName);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            // Refreshes the grid before any ad is shown, so the cells already show the new order
            // behind the ad.
            notifyDataSetChanged();

            // The ad flag is re-read from prefs on every move, so a stored change takes effect
            // without restarting the screen.
            if (AppHelper.isTouchEnabled && !AppHelper.isRatedByUser) {
                AppHelper.show_edge_panels_advert = prefs.getBoolean("show_edge_panels_advert", AppHelper.show_edge_panels_advert);
                if (AppHelper.show_edge_panels_advert) showFullAd();
            }
        }

        /**
         * Returns panelCount rather than the list size; the two stay equal because the constructor
         * adds exactly panelCount entries and moveItem removes one entry and adds one back.
         */
        public int getCount() {
            return panelCount;
        }

        @Override
        public Object getItem(int i) {
            return this.getOrderAt(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public Integer getOrderAt(int i) {
            return this.orderList.get(i);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Inflated without a parent, so layout params from the root of the inflated layout
                // are not applied.
                convertView = LayoutInflater.from(EdgePanelsActivity.this).inflate(R.layout.gi, null);
            }

            // Resets the fade animation on a long press; returning false leaves the long click
            // unconsumed so other handlers still see it.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    panelController.resetFade();
                    return false;
                }
            });

            final ImageView imageView = (ImageView) convertView.findViewById(R.id.zp);
            final ImageView iconView = (ImageView) convertView.findViewById(R.id.k5);
            final ImageView checkbox = (ImageView) convertView.findViewById(R.id.kn);
            final FrameLayout checkboxLayout = (FrameLayout) convertView.findViewById(R.id.km);
            final FrameLayout labelFrame = (FrameLayout) convertView.findViewById(R.id.zo);

            final FrameLayout textDescriptionFrame = (FrameLayout) convertView.findViewById(R.id.k4);
            final TextVertical title = (TextVertical) convertView.findViewById(R.id.zr);
            final TextVertical description = (TextVertical) convertView.findViewById(R.id.zs);


            checkbox.setOnTouchListener(checkboxTouchListener);
            // A press on the preview gives feedback on the label frame and flashes the title
            // rather than the image itself; returning false keeps the event flowing to other
            // listeners.
            imageView.setOnTouchListener(new View.OnTouchListener() {

                @TargetApi(11)
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();

                    if (action == MotionEvent.ACTION_DOWN && Build.VERSION.SDK_INT >= 11) {
                        panelController.pressFeedback(labelFrame);
                        panelController.flashView(title);
                    }
                    return false;
                }
            });

            checkboxLayout.setOnTouchListener(rowTouchListener);
            textDescriptionFrame.setOnTouchListener(rowTouchListener);


            // Switches on the panel id stored for this slot, not on the position, so each case
            // binds the same panel wherever it has been dragged. An id with no case leaves the
            // cell as it was inflated or recycled.
            try {
                switch (this.getOrderAt(position)) {
                    case 0:
                        title.setText(R.string.q8);
                        description.setText(R.string.q8);
                        loadPreviewImage(imageView, "peoples_edge");

                        // The stored flag is read with the current static as its default, so the
                        // static keeps its in-memory value until the key has been written once.
                        AppHelper.peopleEdgeEnabled = prefs.getBoolean("support_people_edge", AppHelper.peopleEdgeEnabled);

                        if (AppHelper.peopleEdgeEnabled) {
                            checkbox.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            checkbox.setImageResource(R.drawable.checkbox_no);
                        }

                        // Tapping the text of this panel opens ContactActivity.
                        textDescriptionFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(EdgePanelsActivity.this, ContactActivity.class));
                            }
                        });

                        checkboxLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Flips the static flag, commits it, redraws the checkbox, then
                                // logs the new value; each panel case below repeats this pattern
                                // with its own key and static field.
                                AppHelper.peopleEdgeEnabled = !AppHelper.peopleEdgeEnabled;
                                prefsEditor.putBoolean("support_people_edge", AppHelper.peopleEdgeEnabled);
                                prefsEditor.commit();

                                if (AppHelper.peopleEdgeEnabled) {
                                    checkbox.setImageResource(R.drawable.checkbox_ok);
                                } else {
                                    checkbox.setImageResource(R.drawable.checkbox_no);
                                }

                                try {
                                    AnalyticsHelper.logEventWithAttribute("Edge Panel", "support_people_edge", "" + AppHelper.peopleEdgeEnabled);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        });

                        break;

                    case 1:
                        title.setText(R.string.pp);
                        description.setText(R.string.pp);
                        loadPreviewImage(imageView, "apps_edge");

                        AppHelper.appEdgeEnabled = prefs.getBoolean("support_app_edge", AppHelper.appEdgeEnabled);
                        if (AppHelper.appEdgeEnabled) {
                            checkbox.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            checkbox.setImageResource(R.drawable.checkbox_no);
                        }

                        checkboxLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i("0621", "onClick");
                                AppHelper.appEdgeEnabled = !AppHelper.appEdgeEnabled;
                                prefsEditor.putBoolean("support_app_edge", AppHelper.appEdgeEnabled);

                                prefsEditor.commit();
                                if (AppHelper.appEdgeEnabled) {
                                    checkbox.setImageResource(R.drawable.checkbox_ok);
                                } else {
                                    checkbox.setImageResource(R.drawable.checkbox_no);
                                }

                                try {
                                    AnalyticsHelper.logEventWithAttribute("Edge Panel", "support_app_edge", "" + AppHelper.appEdgeEnabled);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        });

                        // Tapping the text of this panel opens AppEdgeActivity.
                        textDescriptionFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(EdgePanelsActivity.this, AppEdgeActivity.class));
                            }
                        });

                        break;

                    case 2:
                        title.setText(R.string.mz);
                        description.setText(R.string.mz);
                        loadPreviewImage(imageView, "tool_edge");

                        AppHelper.toolEdgeEnabled = prefs.getBoolean("support_tool_edge", AppHelper.toolEdgeEnabled);
                        if (AppHelper.toolEdgeEnabled) {
                            checkbox.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            checkbox.setImageResource(R.drawable.checkbox_no);
                        }

                        checkboxLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i("0621", "onClick");
                                AppHelper.toolEdgeEnabled = !AppHelper.toolEdgeEnabled;
                                prefsEditor.putBoolean("support_tool_edge", AppHelper.toolEdgeEnabled);

                                prefsEditor.commit();

                                if (AppHelper.toolEdgeEnabled) {
                                    checkbox.setImageResource(R.drawable.checkbox_ok);
                                } else {
                                    checkbox.setImageResource(R.drawable.checkbox_no);
                                }
                                try {
                                    AnalyticsHelper.logEventWithAttribute("Edge Panel", "support_tool_edge", "" + AppHelper.toolEdgeEnabled);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        });

                        // This panel's text opens HelpActivity, and so does the text of panel id
                        // 4.
                        textDescriptionFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(EdgePanelsActivity.this, HelpActivity.class));
                            }
                        });

                        break;

                    case 3:
                        title.setText(R.string.tq);
                        description.setText(R.string.tq);
                        loadPreviewImage(imageView, "weather_edge");

                        AppHelper.weatherEdgeEnabled = prefs.getBoolean("support_weather_edge", AppHelper.weatherEdgeEnabled);
                        if (AppHelper.weatherEdgeEnabled) {
                            checkbox.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            checkbox.setImageResource(R.drawable.checkbox_no);
                        }

                        textDescriptionFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the text of this panel opens CitiesWeatherActivity.
                                Intent intent = new Intent(EdgePanelsActivity.this, CitiesWeatherActivity.class);
                                EdgePanelsActivity.this.startActivity(intent);
                            }
                        });

                        checkboxLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppHelper.weatherEdgeEnabled = !AppHelper.weatherEdgeEnabled;
                                prefsEditor.putBoolean("support_weather_edge", AppHelper.weatherEdgeEnabled);
                                prefsEditor.commit();

                                if (AppHelper.weatherEdgeEnabled) {
                                    checkbox.setImageResource(R.drawable.checkbox_ok);
                                } else {
                                    checkbox.setImageResource(R.drawable.checkbox_no);
                                }
                                try {
                                    AnalyticsHelper.logEventWithAttribute("Edge Panel", "support_weather_edge", "" + AppHelper.weatherEdgeEnabled);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        });

                        break;

                    case 4:
                        title.setText(R.string.bv);
                        description.setText(R.string.bv);
                        loadPreviewImage(imageView, "splanner");

                        AppHelper.plannerEdgeEnabled = prefs.getBoolean("support_splanner_edge", AppHelper.plannerEdgeEnabled);
                        if (AppHelper.plannerEdgeEnabled) {
                            checkbox.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            checkbox.setImageResource(R.drawable.checkbox_no);
                        }

                        checkboxLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i("0621", "onClick");
                                AppHelper.plannerEdgeEnabled = !AppHelper.plannerEdgeEnabled;
                                prefsEditor.putBoolean("support_splanner_edge", AppHelper.plannerEdgeEnabled);
                                prefsEditor.commit();

                                if (AppHelper.plannerEdgeEnabled) {
                                    checkbox.setImageResource(R.drawable.checkbox_ok);
                                } else {
                                    checkbox.setImageResource(R.drawable.checkbox_no);
                                }
                                try {
                                    AnalyticsHelper.logEventWithAttribute("Edge Panel", "support_splanner_edge", "" + AppHelper.plannerEdgeEnabled);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        });

                        textDescriptionFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(EdgePanelsActivity.this, HelpActivity.class));
                            }
                        });

                        break;

                    case 5:
                        title.setText(R.string.bu);
                        description.setText(R.string.bu);
                        loadPreviewImage(imageView, "music_edge");

                        AppHelper.musicEdgeEnabled = prefs.getBoolean("support_music_edge", AppHelper.musicEdgeEnabled);
                        if (AppHelper.musicEdgeEnabled) {
                            checkbox.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            checkbox.setImageResource(R.drawable.checkbox_no);
                        }

                        checkboxLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i("0621", "onClick");
                                AppHelper.musicEdgeEnabled = !AppHelper.musicEdgeEnabled;

                                prefsEditor.putBoolean("support_music_edge", AppHelper.musicEdgeEnabled);
                                prefsEditor.commit();

                                if (AppHelper.musicEdgeEnabled) {
                                    checkbox.setImageResource(R.drawable.checkbox_ok);
                                } else {
                                    checkbox.setImageResource(R.drawable.checkbox_no);
                                }

                                try {
                                    AnalyticsHelper.logEventWithAttribute("Edge Panel", "support_music_edge", "" + AppHelper.musicEdgeEnabled);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        });

                        textDescriptionFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the text of this panel opens SplashActivity from the
                                // music package.
                                startActivity(new Intent(EdgePanelsActivity.this, SplashActivity.class));
                            }
                        });

                        break;

                    case 6:
                        // Binding here is wrapped in its own try, so a failure only skips the
                        // text, image and checkbox, and the listeners below are still set.
                        try {
                            title.setText(R.string.g);
                            description.setText(R.string.g);
                            loadPreviewImage(imageView, "entertainment");

                            AppHelper.entertainmentEdgeEnabled = prefs.getBoolean("support_entertainment_edge", AppHelper.entertainmentEdgeEnabled);
                            if (AppHelper.entertainmentEdgeEnabled) {
                                checkbox.setImageResource(R.drawable.checkbox_ok);
                            } else {
                                checkbox.setImageResource(R.drawable.checkbox_no);
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        checkboxLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    AppHelper.entertainmentEdgeEnabled = !AppHelper.entertainmentEdgeEnabled;
                                    prefsEditor.putBoolean("support_entertainment_edge", AppHelper.entertainmentEdgeEnabled);
                                    prefsEditor.commit();

                                    if (AppHelper.entertainmentEdgeEnabled) {
                                        checkbox.setImageResource(R.drawable.checkbox_ok);
                                    } else {
                                        checkbox.setImageResource(R.drawable.checkbox_no);
                                    }

                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }

                                try {
                                    AnalyticsHelper.logEventWithAttribute("Edge Panel", "support_entertainment_edge", "" + AppHelper.entertainmentEdgeEnabled);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        });

                        textDescriptionFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // WallpaperState holds static fields, so these values remain
                                    // set for the rest of the process, not only for the screen
                                    // started here; need_just_return goes along as an intent
                                    // extra.
                                    WallpaperState.skipIntro = false;
                                    WallpaperState.autoPlay = false;
                                    WallpaperState.showBanner = false;
                                    WallpaperState.darkMode = false;
                                    WallpaperState.mode = 2;
                                    WallpaperState.returnOnly = true;
                                    Intent mIntent = new Intent(EdgePanelsActivity.this, NavigationDrawerMain.class);
                                    mIntent.putExtra("need_just_return", true);
                                    startActivity(mIntent);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        });

                        break;

                    case 7:
                        try {
                            title.setText(R.string.bo);
                            description.setText(R.string.bo);
                            loadPreviewImage(imageView, "app_name_control_center");

                            AppHelper.controlEdgeEnabled = prefs.getBoolean("support_control_edge", AppHelper.controlEdgeEnabled);
                            if (AppHelper.controlEdgeEnabled) {
                                checkbox.setImageResource(R.drawable.checkbox_ok);
                            } else {
                                checkbox.setImageResource(R.drawable.checkbox_no);
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        checkboxLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                try {
                                    AppHelper.controlEdgeEnabled = !AppHelper.controlEdgeEnabled;
                                    prefsEditor.putBoolean("support_control_edge", AppHelper.controlEdgeEnabled);
                                    prefsEditor.commit();

                                    if (AppHelper.controlEdgeEnabled) {

                                        checkbox.setImageResource(R.drawable.checkbox_ok);
                                    } else {
                                        checkbox.setImageResource(R.drawable.checkbox_no);
                                    }
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                                try {
                                    AnalyticsHelper.logEventWithAttribute("Edge Panel", "support_control_edge", "" + AppHelper.controlEdgeEnabled);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        });

                        // An empty listener still replaces any click listener a recycled view kept
                        // from another panel, so tapping this panel's text does nothing.
                        textDescriptionFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                        break;
                }
            } catch (Exception e) {
                // a row that fails to bind is left as it is
            }

            // Returned even when binding failed, so the grid always gets a cell for this slot.
            return convertView;
        }

    }
}
