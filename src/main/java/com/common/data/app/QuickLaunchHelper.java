/*
 * Builds a fixed set of intents for common phone tasks and resolves each one against the installed
 * activities. The results become a default shortcut layout stored through AppEdgeProvider, and a
 * map from "package:class" to drawable ids. The constructor queries the launcher activities once
 * into a shared list and creates every intent. It then seeds the layout only when the provider
 * reports no stored positions, and finally fills the icon map. Both later steps read the intent
 * fields and that list, so they must run after this setup. The shared static
 * AppHelper.isLoadedFlag and AppHelper.iconType choose the layout and whether icons are assigned.
 */
package com.common.data.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Contacts;
import android.provider.MediaStore;

import com.common.AppHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 快捷入口启动辅助类：构建预置快捷方式，并为不同分类匹配图标。
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class QuickLaunchHelper {
    private Context context;
    /**
     * Persists shortcut positions. It is created in the constructor, recreated by
     * hasStoredShortcuts if it is null, and released by closeDatabase.
     */
    private AppEdgeProvider database;

    /**
     * Launcher entries (MAIN plus LAUNCHER) captured once in the constructor and never refreshed.
     * Both buildShortcuts and fillIconMap use them to map a resolved activity onto its package's
     * launcher entry, and the keyword icon pass iterates them.
     */
    private List<ResolveInfo> activities;

    /**
     * These intent fields are resolved through PackageManager to pick one concrete activity per
     * slot, and they are arranged into grids in buildShortcuts and fillIconMap.
     */
    Intent contactsIntent;
    Intent smsIntent;
    Intent dialIntent;
    Intent mailIntent;
    Intent imagePickIntent;

    Intent browserIntent;
    Intent callButtonIntent;
    Intent calendarIntent;
    Intent clockIntent;
    Intent calculatorIntent;

    Intent audioIntent;
    Intent cameraIntent;
    Intent audioPickIntent;
    Intent filePickIntent;
    Intent settingsIntent;

    Intent wechatIntent;
    Intent cleanIntent;
    Intent badgeIntent;
    Intent themeIntent;

    /**
     * Returns the package of whichever component the ResolveInfo carries, checking the activity
     * first and then the service. If both are null, the dereference throws, the exception is
     * logged and an empty string is returned. Appending "" turns a null package name into the text
     * "null", so callers' equals calls never receive a null reference.
     */
    public static String packageOf(ResolveInfo r) {
        try {
            if (r.activityInfo != null)
                return r.activityInfo.packageName + "";
            else
                return r.serviceInfo.packageName + "";
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return "";
    }
    /**
     * Same lookup as packageOf but for the component's class name, with the same empty-string
     * result when neither info is present.
     */
    public static String classNameOf(ResolveInfo r) {
        try {
            if (r.activityInfo != null)
                return r.activityInfo.name + "";
            else
                return r.serviceInfo.name + "";
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return "";
    }

    public  QuickLaunchHelper(Context context, ConcurrentSkipListMap<String, Integer> shortcutIcons) {
        this.context = context;

        database = new AppEdgeProvider(this.context);

        // Matches every activity that appears in the launcher; flags of 0 add no extra filtering.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = this.context.getPackageManager();
        activities = pm.queryIntentActivities(mainIntent, 0);

        // A SENDTO intent with an smsto or mailto scheme resolves to apps that handle that scheme;
        // the address only pre-fills the target.
        smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5550100"));

        mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:user@mail.example"));

        contactsIntent = new Intent();
        contactsIntent.setAction(Intent.ACTION_VIEW);
        contactsIntent.setData(Contacts.People.CONTENT_URI);

        dialIntent = new Intent(Intent.ACTION_DIAL);
        Uri number = Uri.parse("tel:231");
        dialIntent.setData(number);

        imagePickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imagePickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        imagePickIntent.setType("image/*");

        calendarIntent = new Intent(Intent.ACTION_VIEW);
        Uri calendar_uri = Uri.parse("content://com.android.calendar/events/1");
        calendarIntent.setData(calendar_uri);

        clockIntent = new Intent();
        // An explicit component intent resolves only if that exact class is installed; otherwise
        // queryIntentActivities returns an empty list and the slot stays unfilled.
        clockIntent.setClassName("com.android.deskclock",
                "com.android.deskclock.deskclock");

        calculatorIntent = new Intent();
        calculatorIntent.setClassName("com.android.calculator2",
                "com.android.calculator2.Calculator");

        browserIntent = new Intent();
        browserIntent.setAction("android.intent.action.VIEW");
        Uri content_uri_browsers = Uri.parse("http://www.cnblogs.com");
        browserIntent.setData(content_uri_browsers);

        callButtonIntent = new Intent();
        callButtonIntent.setAction(Intent.ACTION_CALL_BUTTON);

        audioIntent = new Intent(Intent.ACTION_VIEW);
        Uri audioUri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/a.MP3");
        audioIntent.setDataAndType(audioUri, "audio/MP3");

        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri ucamera_uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/capture.jpg"));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ucamera_uri);

        audioPickIntent = new Intent();
        audioPickIntent.setType("audio/*");
        audioPickIntent.setAction(Intent.ACTION_GET_CONTENT);
        audioPickIntent.putExtra("return-data", true);

        filePickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        filePickIntent.setType("*/*");
        filePickIntent.addCategory(Intent.CATEGORY_OPENABLE);

        settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);

        wechatIntent = new Intent();
        wechatIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

        cleanIntent = new Intent();
        // These three target activities inside this app's own package.
        cleanIntent.setClassName(this.context.getPackageName(), "com.common.tool.clean.CleanActivity");

        themeIntent = new Intent();
        themeIntent.setClassName(this.context.getPackageName(), "com.common.tool.wallpaper.NavigationDrawerMain");

        badgeIntent = new Intent();
        badgeIntent.setClassName(this.context.getPackageName(), "midevia.com.shipin.ui.BadgeTabExampleActivity");

        // The default layout is written only when no stored position is above zero, so existing
        // positions are left intact.
        if (!hasStoredShortcuts()){
            buildShortcuts();
        }

        // Runs on every construction, after the layout step, so the icon keys use the same
        // launcher snapshot.
        fillIconMap(shortcutIcons);
    }

    /**
     * Reports whether the provider holds any position above zero. A failure reading the maximum
     * counts as zero, and a failure creating the provider returns false, so both cases lead the
     * constructor to write the defaults.
     */
    private boolean hasStoredShortcuts() {
        int count;
        try {
            if (database == null) {
                database = new AppEdgeProvider(context);
            }
            try {
                count = (int) database.getMaxPosition();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                count = 0;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        return count > 0;
    }

    /**
     * Writes the default layout to screen 2 using a grid of 5 rows by 3 columns. Each non-null
     * intent is resolved, and the first acceptable candidate is stored at position r * 3 + c.
     * Column 2 is null in both layouts, so positions 2, 5, 8, 11 and 14 are never written.
     */
    public void buildShortcuts(){
        // Runs before any grid cell below is written.
        database.seedFavorites();
        // The stored preference wins, and the current static value serves only as the default when
        // the key is absent. The result is kept in AppHelper.isLoadedFlag for other readers and
        // selects the layout and flag grids below.
        AppHelper.isLoadedFlag = EasyController.getInstance().prefs
                .getBoolean("theme_clean_icon", AppHelper.isLoadedFlag);

        // With the flag set, row 3 holds this app's theme and clean screens and row 4 is empty.
        // Otherwise badge takes position 7, settings and camera take positions 9 and 10, and
        // calendar moves to position 12.
        Intent[][] sis;
        if (AppHelper.isLoadedFlag) {
            sis = new Intent[][] {
                    {contactsIntent, smsIntent,      null},
                    {dialIntent,     imagePickIntent, null},
                    {browserIntent,  calendarIntent, null},
                    {themeIntent,    cleanIntent, null},
                    {null, null,  null}
            };
        } else {
            sis = new Intent[][] {
                    {contactsIntent, smsIntent,      null},
                    {dialIntent,     imagePickIntent, null},
                    {browserIntent,  badgeIntent, null},
                    {settingsIntent,    cameraIntent,      null},
                    {calendarIntent, null, null}
            };
        }

        // true: the resolved activity must also be a launcher entry
        boolean[][] fai;
        // Must match sis cell for cell. A true cell requires the resolved package to appear among
        // the launcher entries.
        if (AppHelper.isLoadedFlag) {
            fai = new boolean[][] {
                    {false, true,  false},
                    {false, true,  false},
                    {true,  true,  false},
                    {false, false,  false},
                    {false, false,  false}
            };
        } else {
            fai = new boolean[][] {
                    {false, true,  false},
                    {false, true,  false},
                    {true,  false,  false},
                    {true, true,  false},
                    {true,  false,  false}
            };
        }

        // The bounds are fixed at 5 by 3 to match both grids, so changing a grid's shape means
        // changing these bounds too.
        for (int r = 0; r < 5; ++r) {
            for(int c = 0; c < 3; ++c) {
                if (sis[r][c] != null) {
                    PackageManager pm = context.getPackageManager();
                    List<ResolveInfo> choices = pm.queryIntentActivities(sis[r][c], 0);
                    if (choices != null && choices.size() > 0) {
                        for (ResolveInfo rs : choices) {
                            // Suppose an SMS intent resolves to a compose activity whose package's
                            // launcher entry is a different class. In that case rs is replaced by
                            // the launcher entry, so the stored class is the launcher one. A
                            // candidate whose package has no launcher entry is skipped, and the
                            // next candidate is tried.
                            if (fai[r][c]) {
                                boolean found = false;
                                // Only the first launcher entry of the package counts, because the
                                // loop breaks on the first package match.
                                for(ResolveInfo info: activities) {
                                    if (packageOf(rs).equals(packageOf(info))) {
                                        if (!classNameOf(rs).equals(classNameOf(info))) {
                                            rs = info;
                                            found = true;
                                        } else
                                            found = true;
                                        break;
                                    }
                                }
                                if(!found)
                                    continue;
                            }
                            AppInfo appInfo = new AppInfo();
                            appInfo.setPackageName(packageOf(rs));
                            appInfo.setClassName(classNameOf(rs));
                            appInfo.setScreen(2);
                            // For example, row 2, column 1 gives position 2 * 3 + 1 = 7.
                            appInfo.setPosition(r * 3 + c);
                            database.updateAppInfo(appInfo);
                            // Stops after the first stored candidate, so each cell receives one
                            // app.
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Releases the provider only if one exists.
     */
    public void closeDatabase() {
        if (database != null) {
            database.closeDatabase();
        }
    }

    /**
     * Maps "package:class" to drawable ids. When iconType is 2 the map is cleared and left
     * empty, and callers treat a missing entry as no icon.
     */
    public void fillIconMap(ConcurrentSkipListMap<String, Integer> shortcutIcons) {
        // Returning here also skips every PackageManager query below.
        if (AppHelper.iconType == 2) {
            shortcutIcons.clear();
            return;
        }

        // A grid of six rows by two columns; fa and dis share this shape, so index [i][j] refers
        // to the same slot in all three. mailIntent appears only here, which gives mail apps an
        // icon without a layout cell.
        Intent[][] iis = new Intent[][] {
                {contactsIntent,  smsIntent},
                {dialIntent,      imagePickIntent},
                {browserIntent,   calendarIntent},
                {themeIntent,     cleanIntent},
                {settingsIntent,  cameraIntent},
                {mailIntent, null}
         };
         // A true cell maps the resolved activity onto its package's launcher entry, as in
         // buildShortcuts, and skips packages that have none. A false cell takes the first
         // resolved activity as it is.
         boolean[][] fa = new boolean[][] {
                 {false, true},
                 {false, true},
                 {true, true},
                 {false, false},
                 {true, true},
                 {true, false},
          };

        // Collects the packages given a slot in the second pass.
        List<String> exist = new ArrayList<String>();

        // The drawable for each slot, parallel to iis. The key built below uses the possibly
        // substituted launcher class, so it matches the "package:class" keys ShortcutLoader builds
        // from launcher entries.
        int[][] dis = new int[][] {
                {
                        R.drawable.edge_people1, R.drawable.edge_message,
                },
                {
                        R.drawable.edge_phone, R.drawable.edge_picture,
                },
                {
                        R.drawable.edge_internet, R.drawable.edge_calendar,
                },
                {
                        R.drawable.launcher_theme_ic_app_swap_wallpaper, R.drawable.clean_icon,
                },
                {
                        R.drawable.edge_setting, R.drawable.edge_camera,
                },
                {
                        R.drawable.edge_email, R.drawable.edge_camera,
                },
        };


        // Only row 0 exists, so the package-name pass below runs only while iconType is 0.
        int[][] ieis = new int[][] {
                {
                        R.drawable.edge_email,
                        R.drawable.edge_video,
                        R.drawable.edge_computer,
                        R.drawable.edge_health,
                        R.drawable.edge_record,
                        R.drawable.edge_clock,
                        R.drawable.edge_market,
                        R.drawable.edge_svoice,
                        R.drawable.edge_theme,
                        R.drawable.edge_music

                },
        };


        // Keyword pass: each launcher entry's package name is tested against the substrings in
        // order, and the first hit picks the icon, so a package matching several substrings gets
        // only the earliest. Entries with no hit keep id -1 and are not stored.
        for (ResolveInfo r : activities) {
            if (AppHelper.iconType == 0 && !exist.contains(packageOf(r))) {
                int id = -1;
                if (r.activityInfo.packageName.contains("mail")) {
                    id = ieis[AppHelper.iconType][0];
                } else if (r.activityInfo.packageName.contains("ideo")) {
                    id = ieis[AppHelper.iconType][1];
                } else if (r.activityInfo.packageName.contains("alcu")) {
                    id = ieis[AppHelper.iconType][2];
                } else if (r.activityInfo.packageName.contains("ealth")) {
                    id = ieis[AppHelper.iconType][3];
                } else if (r.activityInfo.packageName.contains("oice")) {
                    id = ieis[AppHelper.iconType][4];
                } else if (r.activityInfo.packageName.contains("clock")) {
                    id = ieis[AppHelper.iconType][5];
                } else if (r.activityInfo.packageName.contains("samsungapps")) {
                    id = ieis[AppHelper.iconType][6];
                } else if (r.activityInfo.packageName.contains("vlingo")) {
                    id = ieis[AppHelper.iconType][7];
                } else if (r.activityInfo.packageName.contains("themechooser")) {
                    id = ieis[AppHelper.iconType][8];
                } else if (r.activityInfo.packageName.contains("usic")) {
                    id = ieis[AppHelper.iconType][9];
                }
                String fqn = packageOf(r) + ":" + classNameOf(r);
                if (id != -1) {
                    shortcutIcons.put(fqn, id);
                }

            }
        }

        // The slot pass runs after the keyword pass, so for a key set by both, the slot drawable
        // overwrites the keyword one.
        for (int i = 0; i < 6; ++i) {
            for(int j = 0; j < 2; ++j) {
                if (iis[i][j] != null) {
                    PackageManager pm = context.getPackageManager();
                    List<ResolveInfo> choices = pm.queryIntentActivities(iis[i][j], 0);
                    if (choices != null && choices.size() > 0) {
                        boolean found = false;
                        for (ResolveInfo r : choices) {
                            if (fa[i][j]) {
                                for(ResolveInfo info: activities) {
                                    if (packageOf(r).equals(packageOf(info))) {
                                        found = true;
                                        if (!classNameOf(r).equals(classNameOf(info))) {
                                            r = info;
                                        }
                                        break;
                                    }
                                }
                                if(!found)
                                    continue;
                            }
                            // The package is recorded even when iconType is not 0 and no icon
                            // is stored.
                            exist.add(packageOf(r));
                            String fqn = packageOf(r) + ":" + classNameOf(r);
                            if(AppHelper.iconType == 0)
                                shortcutIcons.put(fqn, dis[i][j]);
                            // Only the first accepted candidate in each slot receives an icon.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The map is not cleared first, except when iconType is 2, so entries from earlier fills
     * remain unless overwritten.
     */
    public void reloadIconMap(ConcurrentSkipListMap<String, Integer> shortcutIcons) {
        fillIconMap(shortcutIcons);
    }
}
