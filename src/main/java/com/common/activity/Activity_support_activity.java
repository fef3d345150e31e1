/*
 * Builds and runs a settings screen whose rows each switch one boolean option, with ad and
 * analytics calls around it. onCreate styles the window, inflates the layout, takes the shared
 * preferences from the application object and then calls setupViews. setupViews reads each option
 * from the preferences into a static AppHelper field, paints its checkbox drawable, and attaches a
 * click listener that flips the field, commits it back under the same key and repaints. AppHelper
 * fields and preference keys act as paired copies of the same state, and both must be kept in
 * step. Listeners use clickTracker and featureGate, which are assigned after setupViews returns;
 * they run only on later clicks, so that order works.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.ViewAnimator;
import com.common.data.app.EasyController;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.ads.InterstitialAdHelper;
import com.common.tool.facebook.MyFacebookNativeAdvert;
import com.common.tool.tip.ToastPresenter;
import com.common.tool.unlock.UnlockManager;
import com.fenvilin.control_center.R;

/**
 * Activity that is its own click listener for the contact button, while every other row gets an
 * anonymous listener built in setupViews.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Activity_support_activity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Created as the last step of onCreate, asked to maybe show a full-screen ad on every
     * onResume, and released in onDestroy.
     */
    private InterstitialAdHelper pageTracker;
    /**
     * Gives press feedback on clicks and has its animations cancelled in onPause; it is created
     * after setupViews, so only listener bodies may use it.
     */
    private ViewAnimator clickTracker;


    /**
     * Both taken from the EasyController application object, so writes here reach the rest of the
     * app; every toggle calls commit, which writes synchronously.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;


    /**
     * Assigned only when the user has not rated; otherwise it stays null, and the cleaner listener
     * relies on a short-circuit check of isRatedByUser first.
     */
    private UnlockManager featureGate;

    /**
     * Runs the window setup, layout, preference reads, analytics and ad counters in that order;
     * prefs must be assigned before setupViews, which reads them at once.
     */
    protected void onCreate(Bundle savedInstanceState) {
        //透明状态栏设置
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which happens further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // API 19–22 can only use the translucent bar flags; from API 23 the window instead draws
        // its own bar backgrounds in a transparent colour.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 23) {
            // 透明状态栏
            try {
                Window window = this.getWindow();
                // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, so both
                // translucent flags are cleared first and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
                // added.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // These layout flags let the content extend under the status and navigation bars,
                // which are then made transparent.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                // On failure the bars keep their default look and the rest of onCreate still runs.
                e.printStackTrace();
            }
        }
        setContentView(R.layout.b5);
        // Shown only from API 19, the same levels on which the window is made translucent above;
        // on older levels it keeps its visibility from the layout.
        View v = findViewById(R.id.a5n);
        if (Build.VERSION.SDK_INT >= 19) {
            v.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_view = (LinearLayout) findViewById(R.id.a1i);
        // The bottom margin is the stored height minus the screen height, so it is negative
        // whenever realDisplayHeight is smaller. For example 1800 - 1920 gives -120 px, which pulls the
        // layout's bottom edge down by 120 px.
        if (AppHelper.hasNavigationBar) {
            ViewGroup.LayoutParams lp = ll_view.getLayoutParams();
            // The cast holds only while the a1i view's parent is a LinearLayout; any other parent
            // type throws ClassCastException here.
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) lp;
            int userBottomH = AppHelper.realDisplayHeight;
            ll.bottomMargin = userBottomH - getResources().getDisplayMetrics().heightPixels;
            ll_view.setLayoutParams(ll);
        }


        // getApplicationContext must be the EasyController application, otherwise this cast throws
        // before any view is set up.
        prefs = ((EasyController) getApplicationContext()).prefs;
        prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;
        setupViews();

        // Rated users never get an UnlockManager, so featureGate stays null for them.
        if (!AppHelper.isRatedByUser) {
            featureGate = UnlockManager.getInstance(getApplicationContext());
        }

        clickTracker = new ViewAnimator();

        try {
            // The event name is the activity's local class name plus " 1400"; analytics errors are
            // caught so they cannot stop the screen from opening.
            AnalyticsHelper.logEvent(getLocalClassName() + " 1400");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The stored use_context_menu value wins; the current static value serves only as the
            // default when the key is absent.
            AppHelper.hasShownBanner = prefs.getBoolean("use_context_menu", AppHelper.hasShownBanner);
            boolean status = AppHelper.hasShownBanner;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // With the flag false the vh view is removed from layout; with it true the view keeps
            // its layout visibility.
            if (!AppHelper.hasShownBanner) {
                findViewById(R.id.vh).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            View adLayout = findViewById(R.id.n8);
            // The gift view shows only for unrated users with the feature on, when the entry count
            // is a multiple of the frequency. Example: frequency 3, stored count 1 on the first
            // visit, so it is shown on visits 3, 6 and 9. A stored frequency of 0 makes the modulo
            // throw ArithmeticException; the catch then skips both the visibility change and the
            // count update.
            AppHelper.isWallpaperApplied = prefs.getBoolean("show_activity_support_gift_advert", AppHelper.isWallpaperApplied);
            AppHelper.defaultIconSize = prefs.getInt("show_activity_support_gift_advert_frequent", AppHelper.defaultIconSize);
            int times = prefs.getInt("activity_support_activity_enter_time", 1);
            if (AppHelper.isRatedByUser || !AppHelper.isWallpaperApplied || (times % AppHelper.defaultIconSize != 0)) {
                adLayout.setVisibility(View.GONE);
            } else {
                adLayout.setVisibility(View.VISIBLE);
            }

            // The count is bumped after the check, so the first visit is tested with 1 and the
            // next one with 2.
            times++;
            prefsEditor.putInt("activity_support_activity_enter_time", times);
            prefsEditor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built last, after the layout exists; onResume depends on it being non-null.
        pageTracker = new InterstitialAdHelper(this, "ActivitySupportActivity");
    }

    /**
     * Contact row views, kept as fields so onClick can reach contact_btn and onDestroy can drop
     * them.
     */
    private TextView contact_text;
    private Button contact_btn;

    /**
     * UI初始化
     */
    void setupViews() {
        // Wires every settings row in turn: native ad, contact, effect choice, hot keys, then the
        // cleaner group. The native ad view is touched only when touch is enabled and the user has
        // not rated; the show_activity_support_advert_native pref is copied into AppHelper here.
        if (AppHelper.isTouchEnabled && !AppHelper.isRatedByUser) {
            MyFacebookNativeAdvert nativeAdvert = (MyFacebookNativeAdvert) findViewById(R.id.av);
            AppHelper.show_activity_support_advert_native = prefs.getBoolean("show_activity_support_advert_native", AppHelper.show_activity_support_advert_native);
            if (AppHelper.show_activity_support_advert_native) {
                nativeAdvert.setShowAdvert(true);
            } else {
                nativeAdvert.setShowAdvert(true);
            }
        }


        contact_text = (TextView) findViewById(R.id.kp);
        contact_btn = (Button) findViewById(R.id.cv);
        contact_btn.setOnClickListener(this);
        // Text and checkbox follow support_3d_contact; clicking contact_btn is handled by onClick,
        // which only plays press feedback and does not write this key.
        AppHelper.contact3d = prefs.getBoolean("support_3d_contact", AppHelper.contact3d);
        if (AppHelper.contact3d) {
            contact_text.setText(R.string.qh);
        } else {
            contact_text.setText(R.string.qg);
        }
        if (AppHelper.contact3d) {
            contact_btn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            contact_btn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }

        //联系我们
        contact_btn.setOnClickListener(this);


        // Both lookups use R.id.iu and return the same view; one name is used for the done button
        // and hot-key rows, the other for the effect rows and its own press feedback.
        final View lt_activity_support_activity = (View) findViewById(R.id.iu);


        final View lt_activity_support_effects_container = (View) findViewById(R.id.iu);
        lt_activity_support_effects_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTracker.pressFeedback(lt_activity_support_effects_container);
            }
        });
        // doneButton is assigned here and looked up again with the same id further down; this
        // listener stays on that view, so the button always finishes the activity whatever its
        // label says.
        doneButton = (Button) lt_activity_support_activity.findViewById(R.id.zj);
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The a1t and a1w rows act as a two-way choice: one sets s6Effect true, the other false,
        // each stores is_s6_effect, and the two checkboxes are always painted opposite.
        View lt_support_smooth = (View) lt_activity_support_effects_container.findViewById(R.id.a1t);
        final Button btn_support_smooth = (Button) lt_activity_support_effects_container.findViewById(R.id.a1s);

        View lt_support_un_smooth = (View) lt_activity_support_effects_container.findViewById(R.id.a1w);
        final Button un_support_smooth = (Button) lt_activity_support_effects_container.findViewById(R.id.a1v);
        // s6Effect is not read from the preferences in this method, so the first paint uses
        // whatever AppHelper already holds.
        if (AppHelper.s6Effect) {
            btn_support_smooth.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
            un_support_smooth.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        } else {
            btn_support_smooth.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
            un_support_smooth.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        }
        lt_support_smooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.s6Effect = true;
                prefsEditor.putBoolean("is_s6_effect", AppHelper.s6Effect);
                prefsEditor.commit();
                clickTracker.pressFeedback(v);
                if (AppHelper.s6Effect) {
                    btn_support_smooth.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    un_support_smooth.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

                } else {
                    btn_support_smooth.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    un_support_smooth.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                }

            }
        });

        lt_support_un_smooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.s6Effect = false;
                prefsEditor.putBoolean("is_s6_effect", AppHelper.s6Effect);
                prefsEditor.commit();
                clickTracker.pressFeedback(v);

                if (AppHelper.s6Effect) {
                    btn_support_smooth.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    un_support_smooth.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

                } else {
                    btn_support_smooth.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    un_support_smooth.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                }
            }
        });
        /***
         *
         * 热键设置
         */
        final RelativeLayout lt_phone_hot = (RelativeLayout) lt_activity_support_activity.findViewById(R.id.z6);
        final Button btn_phone_hot = (Button) lt_activity_support_activity.findViewById(R.id.yz);
        final RelativeLayout lt_sms_hot = (RelativeLayout) lt_activity_support_activity.findViewById(R.id.vz);
        final Button btn_sms_hot = (Button) lt_activity_support_activity.findViewById(R.id.vs);
        final RelativeLayout lt_email_hot = (RelativeLayout) lt_activity_support_activity.findViewById(R.id.kh);
        final Button btn_email_hot = (Button) lt_activity_support_activity.findViewById(R.id.ka);
        final RelativeLayout lt_whatsapp_hot = (RelativeLayout) lt_activity_support_activity.findViewById(R.id.abh);
        final Button btn_whatsapp_hot = (Button) lt_activity_support_activity.findViewById(R.id.aba);
        final RelativeLayout lt_skype_hot = (RelativeLayout) lt_activity_support_activity.findViewById(R.id.a4x);
        final Button btn_skype_hot = (Button) lt_activity_support_activity.findViewById(R.id.a4q);
        final RelativeLayout lt_viber_hot = (RelativeLayout) lt_activity_support_activity.findViewById(R.id.a_t);
        final Button btn_viber_hot = (Button) lt_activity_support_activity.findViewById(R.id.a_m);
        final RelativeLayout lt_tele_hot = (RelativeLayout) lt_activity_support_activity.findViewById(R.id.a6m);
        final Button btn_tele_hot = (Button) lt_activity_support_activity.findViewById(R.id.a6f);
        // Key names and AppHelper flag names do not line up. For example, skype_hot is held in
        // skypeHot and phone_hot in phoneHot. Keep each key paired with the flag used in its click
        // handler below.
        AppHelper.skypeHot = prefs.getBoolean("skype_hot", AppHelper.skypeHot);
        AppHelper.phoneHot = prefs.getBoolean("phone_hot", AppHelper.phoneHot);
        AppHelper.emailHot = prefs.getBoolean("email_hot", AppHelper.emailHot);
        AppHelper.messageHot = prefs.getBoolean("message_hot", AppHelper.messageHot);
        AppHelper.whatsappHot = prefs.getBoolean("whatsapp_hot", AppHelper.whatsappHot);
        AppHelper.viberHot = prefs.getBoolean("viber_hot", AppHelper.viberHot);
        AppHelper.telegramHot = prefs.getBoolean("tele_hot", AppHelper.telegramHot);
        // Initial paint of each hot-key checkbox from the values just read; each listener below
        // repaints only its own button.
        if (AppHelper.viberHot) {
            btn_viber_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            btn_viber_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        if (AppHelper.telegramHot) {
            btn_tele_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            btn_tele_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        if (AppHelper.skypeHot) {
            btn_skype_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            btn_skype_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }


        if (AppHelper.phoneHot) {
            btn_phone_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            btn_phone_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        if (AppHelper.messageHot) {
            btn_sms_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            btn_sms_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        if (AppHelper.emailHot) {
            btn_email_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            btn_email_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        if (AppHelper.whatsappHot) {
            btn_whatsapp_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            btn_whatsapp_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        // On every setup the Viber row is hidden and viber_hot is stored as false, while
        // AppHelper.viberHot keeps the value read above.
        lt_viber_hot.setVisibility(View.GONE);
        prefsEditor.putBoolean("viber_hot", false);
        prefsEditor.commit();
        // The listener stays attached, but a GONE row takes no clicks. When the row is shown, the
        // toggle is allowed only if the package is installed; otherwise a toast asks the user to
        // install it.
        lt_viber_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTracker.pressFeedback(lt_viber_hot);
                if (isPackageInstalled(getApplicationContext(), "com.viber.voip")) {
                    AppHelper.viberHot = !AppHelper.viberHot;
                    prefsEditor.putBoolean("viber_hot", AppHelper.viberHot);
                    prefsEditor.commit();
                    if (AppHelper.viberHot) {
                        btn_viber_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    } else {
                        btn_viber_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    }
                } else {
                    // The message carries a font colour tag and is handed to ToastPresenter.show
                    // unchanged.
                    String countStr = "<font color=\"#00bf12\">" + " Please Install Viber  ,  ^ _ ^ " + "</font>";
                    new ToastPresenter(Activity_support_activity.this).show(countStr);
                }

            }
        });
        // Same treatment as the Viber row: hidden on every setup and tele_hot stored as false.
        lt_tele_hot.setVisibility(View.GONE);
        prefsEditor.putBoolean("tele_hot", false);
        prefsEditor.commit();
        lt_tele_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTracker.pressFeedback(lt_tele_hot);
                if (isPackageInstalled(getApplicationContext(), "org.telegram.messenger")) {
                    AppHelper.telegramHot = !AppHelper.telegramHot;
                    prefsEditor.putBoolean("tele_hot", AppHelper.telegramHot);
                    prefsEditor.commit();
                    if (AppHelper.telegramHot) {
                        btn_tele_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    } else {
                        btn_tele_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    }

                } else {
                    String countStr = "<font color=\"#00bf12\">" + " Please Install Telegram  ,  ^ _ ^ " + "</font>";
                    new ToastPresenter(Activity_support_activity.this).show(countStr);
                }
            }
        });
        lt_skype_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTracker.pressFeedback(lt_skype_hot);
                // Any one of the three Skype package names is enough to allow the toggle.
                if (isPackageInstalled(getApplicationContext(), "com.skype.raider") || isPackageInstalled(getApplicationContext(), "com.skype.polaris") || isPackageInstalled(getApplicationContext(), "com.skype.rover")) {
                    AppHelper.skypeHot = !AppHelper.skypeHot;
                    prefsEditor.putBoolean("skype_hot", AppHelper.skypeHot);
                    prefsEditor.commit();
                    if (AppHelper.skypeHot) {
                        btn_skype_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    } else {
                        btn_skype_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    }
                } else {
                    String countStr = "<font color=\"#00bf12\">" + " Please Install skype  ,  ^ _ ^ " + "</font>";
                    new ToastPresenter(Activity_support_activity.this).show(countStr);
                }
            }
        });
        // Phone, SMS and email toggles have no install check, unlike the Skype and WhatsApp rows.
        lt_phone_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTracker.pressFeedback(lt_phone_hot);
                AppHelper.phoneHot = !AppHelper.phoneHot;
                prefsEditor.putBoolean("phone_hot", AppHelper.phoneHot);
                prefsEditor.commit();
                if (AppHelper.phoneHot) {
                    btn_phone_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    btn_phone_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }

            }
        });
        lt_sms_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTracker.pressFeedback(lt_sms_hot);
                AppHelper.messageHot = !AppHelper.messageHot;
                prefsEditor.putBoolean("message_hot", AppHelper.messageHot);
                prefsEditor.commit();
                if (AppHelper.messageHot) {
                    btn_sms_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    btn_sms_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }

            }
        });
        lt_email_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTracker.pressFeedback(lt_email_hot);
                AppHelper.emailHot = !AppHelper.emailHot;
                prefsEditor.putBoolean("email_hot", AppHelper.emailHot);
                prefsEditor.commit();
                if (AppHelper.emailHot) {
                    btn_email_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    btn_email_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
            }
        });
        lt_whatsapp_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTracker.pressFeedback(lt_whatsapp_hot);
                if (isPackageInstalled(getApplicationContext(), "com.whatsapp")) {
                    AppHelper.whatsappHot = !AppHelper.whatsappHot;
                    prefsEditor.putBoolean("whatsapp_hot", AppHelper.whatsappHot);
                    prefsEditor.commit();
                    if (AppHelper.whatsappHot) {
                        btn_whatsapp_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    } else {
                        btn_whatsapp_hot.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    }
                } else {
                    String countStr = "<font color=\"#00bf12\">" + " Please Install WhatsApp  ,  ^ _ ^ " + "</font>";
                    new ToastPresenter(Activity_support_activity.this).show(countStr);
                }


            }
        });

        /***
         *
         * 热键设置
         */

        /*
        关于代码清理的设置开始
         */
        final LinearLayout lt_cleaner = (LinearLayout) findViewById(R.id.d3);
        final Button btn_cleaner = (Button) findViewById(R.id.d2);
        final TextView cleaner_text = (TextView) findViewById(R.id.d6);
        final RelativeLayout edge_button = (RelativeLayout) findViewById(R.id.jv);
        final RelativeLayout lt_sound_effect = (RelativeLayout) findViewById(R.id.d8);
        final Button sound_effect_text = (Button) findViewById(R.id.d7);
        final TextView sound_effect = (TextView) findViewById(R.id.d9);
        final Button edge_button_tv = (Button) findViewById(R.id.dl);
        final RelativeLayout lt_power_advance = (RelativeLayout) findViewById(R.id.zd);
        final Button power_advance_tv = (Button) findViewById(R.id.dq);
        // The have_yinxiao key holds the sound effect switch.
        AppHelper.soundEffectsOn = prefs.getBoolean("have_yinxiao", AppHelper.soundEffectsOn);
        AppHelper.rocketOpen = prefs.getBoolean("rocket_is_open_or_not", AppHelper.rocketOpen);
        // rocketOpen is forced to false, in AppHelper and in the stored value, on every setup. So
        // the paints below always start as "Clean On" with the checkbox off and the done button
        // labelled "Done".
        if (AppHelper.rocketOpen) {
            AppHelper.rocketOpen = false;
            prefsEditor.putBoolean("rocket_is_open_or_not", false);
            prefsEditor.commit();
        }
        // Read before painting, so the edge and power-saving checkboxes show the stored state.
        AppHelper.powerSavingMode = prefs.getBoolean("power_saving_mode", AppHelper.powerSavingMode);
        AppHelper.haveEdgeRocket = prefs.getBoolean("have_edge_rocket", AppHelper.haveEdgeRocket);
        if (AppHelper.haveEdgeRocket) {
            edge_button_tv.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            edge_button_tv.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        if (AppHelper.powerSavingMode) {
            power_advance_tv.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            power_advance_tv.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        if (AppHelper.rocketOpen) {
            cleaner_text.setText("Clean Off");
            btn_cleaner.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            cleaner_text.setText("Clean On");
            btn_cleaner.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        // Same view as the earlier lookup; only its label changes with rocketOpen.
        doneButton = (Button) lt_activity_support_activity.findViewById(R.id.zj);
        if (AppHelper.rocketOpen) {
            doneButton.setText("PREVIEW");
        } else {
            doneButton.setText("Done");
        }

        if (AppHelper.soundEffectsOn) {
            sound_effect.setText("Ring Open");
            sound_effect_text.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            sound_effect.setText("Ring Off");
            sound_effect_text.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }


        lt_cleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTracker.pressFeedback(lt_cleaner);
                // Rated users toggle freely; others need the item already unlocked or a successful
                // unlockItem call. The short-circuit keeps featureGate, null for rated users, from
                // being touched. If unlocking fails nothing changes, not even the checkbox.
                if (AppHelper.isRatedByUser || featureGate.isUnlocked(UnlockManager.UnlockItem.rocket_type) || featureGate.unlockItem(UnlockManager.UnlockItem.rocket_type)) {

                    AppHelper.rocketOpen = !AppHelper.rocketOpen;
                    prefsEditor.putBoolean("rocket_is_open_or_not", AppHelper.rocketOpen);
                    prefsEditor.commit();
                    if (AppHelper.rocketOpen) {
                        cleaner_text.setText("Clean Off");
                        btn_cleaner.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    } else {
                        cleaner_text.setText("Clean On");
                        btn_cleaner.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    }
                    // The label reads "PREVIEW" while the cleaner is on, but the click listener
                    // set earlier still just calls finish.
                    if (AppHelper.rocketOpen) {
                        doneButton.setText("PREVIEW");
                    } else {
                        doneButton.setText("Done");
                    }

                }

            }
        });

        lt_sound_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTracker.pressFeedback(lt_sound_effect);
                AppHelper.soundEffectsOn = !AppHelper.soundEffectsOn;
                prefsEditor.putBoolean("have_yinxiao", AppHelper.soundEffectsOn);
                prefsEditor.commit();
                if (AppHelper.soundEffectsOn) {
                    sound_effect.setText("Ring Open");
                    sound_effect_text.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    sound_effect.setText("Ring Off");
                    sound_effect_text.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
                // Logged under the "Power Saving" event with the key name and "true" or "false";
                // analytics errors are swallowed after the pref is already committed.
                try {
                    AnalyticsHelper.logEventWithAttribute("Power Saving", "have_yinxiao", "" + AppHelper.soundEffectsOn);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        edge_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTracker.pressFeedback(edge_button);
                AppHelper.haveEdgeRocket = !AppHelper.haveEdgeRocket;
                prefsEditor.putBoolean("have_edge_rocket", AppHelper.haveEdgeRocket);
                prefsEditor.commit();
                if (AppHelper.haveEdgeRocket) {
                    edge_button_tv.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    edge_button_tv.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }

                try {
                    AnalyticsHelper.logEventWithAttribute("Power Saving", "have_edge_rocket", "" + AppHelper.haveEdgeRocket);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Same toggle, commit, repaint and log pattern as the sound and edge rows, for
        // power_saving_mode.
        lt_power_advance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTracker.pressFeedback(lt_power_advance);
                AppHelper.powerSavingMode = !AppHelper.powerSavingMode;
                prefsEditor.putBoolean("power_saving_mode", AppHelper.powerSavingMode);
                prefsEditor.commit();
                if (AppHelper.powerSavingMode) {
                    power_advance_tv.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    power_advance_tv.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
                try {
                    AnalyticsHelper.logEventWithAttribute("Power Saving", "power_saving_mode", "" + AppHelper.powerSavingMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*
        关于代码清理的设置结束
         */


    }


    /**
     * Runs on every return to the screen, so the helper decides each time whether a full-screen ad
     * is due.
     */
    protected void onResume() {
        super.onResume();
        pageTracker.maybeShowFullAd();
    }

    public void onPause() {
        // Animations are stopped before the activity leaves the foreground.
        clickTracker.cancelAnimations();
        super.onPause();
    }


    /**
     * Returns false for a null or empty name, and for any lookup failure such as
     * NameNotFoundException. GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled
     * but whose data directory was kept, so those count as installed here.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            return false;
        }
        return info != null;
    }


    /**
     * Set in setupViews and used by the cleaner listener to change its label.
     */
    private Button doneButton;


    /**
     * Drops references to views, preferences and helpers; pageTracker is released rather than
     * nulled.
     */
    protected void onDestroy() {
        super.onDestroy();
        featureGate = null;
        doneButton = null;
        contact_text = null;
        contact_btn = null;
        prefs = null;
        prefsEditor = null;
        clickTracker = null;
        pageTracker.release();
    }

    /**
     * Only logs when the garbage collector reclaims the instance, which can be used to see whether
     * the activity is collected after leaving.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("cj0407", "====" + "Activity Support has been recycled!");
    }

    @Override
    public void onClick(View v) {
        // Only the contact button is registered with this listener, and its click just plays press
        // feedback.
        if (v.getId() == R.id.cv) {
            clickTracker.pressFeedback(contact_btn);
        }
    }
}
