/*
 * Collects every launcher activity into a map of AppInfo records keyed by title and package,
 * attaching the drawable id found in the icon map under "package:class". It then splits those
 * records into a visible map (records with an icon) and an invisible map (records without one).
 * Two entries for this app's clean and theme screens are added to the visible map under fixed keys
 * on every call. The maps are ordered by key, so launcher entries sort by title, and none of them
 * is cleared here, so earlier contents remain unless replaced.
 */
package com.common.data.app;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.common.AppHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 应用列表加载器：查询可启动的应用，并按是否带有图标填充到各个分组集合中。
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ShortcutLoader {

    /**
     * Removes the first element whose class name equals appInfo's and reports whether one was
     * found. Returning right after the remove keeps the for-each iterator from advancing over the
     * changed list.
     */
    public static boolean removeMatching(AppInfo appInfo,
                                         ArrayList<AppInfo> unknowns) {
        for (AppInfo o : unknowns) {
            if (o.getClassName().equals(appInfo.getClassName())) {
                unknowns.remove(o);
                return true;
            }
        }
        return false;
    }
    public static void loadShortcuts(Context mContext,
                                     ConcurrentSkipListMap<String, AppInfo> shortcutByLabel,
                                     ConcurrentSkipListMap<String, Integer> shortcutIcons,
                                     ConcurrentSkipListMap<String, AppInfo> shortcutVisible,
                                     ConcurrentSkipListMap<String, AppInfo> shortcutInvisible) {
        // Without a context or a target map nothing is loaded, and the output maps are left as
        // they are.
        if (mContext == null || shortcutByLabel == null) {
            return;
        }
        PackageManager pm = mContext.getPackageManager();
        ArrayList<AppInfo> tempShortcuts = new ArrayList<AppInfo>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activityList = null;
        try {
            // If this query fails, activityList stays null and the loop below throws at once. The
            // outer catch then skips the launcher pass, while the fixed entries are still added.
            activityList = pm
                    .queryIntentActivities(mainIntent, 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            for (ResolveInfo resolveInfo : activityList) {
                try {
                    ActivityInfo displayInfo = resolveInfo.activityInfo;
                    // The result is unused; the call throws for a package whose application can no
                    // longer be loaded, and the inner catch then skips just that entry.
                    pm.getResourcesForApplication(displayInfo.applicationInfo);
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(displayInfo.packageName);
                    appInfo.setComponentName(new ComponentName(displayInfo.packageName,
                            displayInfo.name));
                    appInfo.setClassName(appInfo.getComponentName().getClassName());
                    appInfo.setIntent(pm
                            .getLaunchIntentForPackage(displayInfo.packageName));
                    // Uses the same "package:class" key format that QuickLaunchHelper.fillIconMap
                    // writes.
                    Integer icon = shortcutIcons.get(appInfo.getPackageName()
                            + ":" + appInfo.getClassName());
                    // -1 is the sentinel for "no icon" and routes the entry to shortcutInvisible.
                    // When iconType is 2, every launcher entry becomes invisible.
                    if (AppHelper.iconType == 2 || icon == null || icon == -1)
                        icon = -1;
                    appInfo.iconRes = icon;
                    appInfo.setTitle(displayInfo.loadLabel(pm).toString());

                    // The key is the title followed by the package, so two launcher activities
                    // with the same label in one package collide.
                    String key = appInfo.getTitle() + ":"
                            + appInfo.getPackageName();
                    if (!appInfo.getPackageName().equals("com.sec.android.app.easylauncher")) {
                        boolean alreadyThere = removeMatching(appInfo, tempShortcuts);
                        // For an existing key, the new record is dropped and the first one is
                        // kept. If a record with the same class was also removed from
                        // tempShortcuts, the stored record is removed as well.
                        if (shortcutByLabel.containsKey(key)) {
                            if (alreadyThere) {
                                shortcutByLabel.remove(key);
                            }
                            continue;
                        }
                        if (!alreadyThere) {
                            shortcutByLabel.put(key, appInfo);
                        }
                    }
                } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                    }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            {
                AppInfo cleanAppInfo = new AppInfo();
                cleanAppInfo.setPackageName(mContext.getPackageName());
                cleanAppInfo.setClassName("com.common.tool.clean.CleanActivity");
                cleanAppInfo.setTitle(mContext.getString(R.string.lb));

                cleanAppInfo.iconRes = R.drawable.clean_icon;

                String cleanKey = "Clean:com.common.tool.clean.CleanActivity";
                // The fixed key lies outside the title:package scheme and is rewritten on every
                // call.
                shortcutVisible.put(cleanKey, cleanAppInfo);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            {
                AppInfo themeAppInfo = new AppInfo();
                themeAppInfo.setPackageName(mContext.getPackageName());
                themeAppInfo.setClassName("com.common.tool.wallpaper.NavigationDrawerMain");
                themeAppInfo.setTitle(mContext.getString(R.string.rb));

                themeAppInfo.iconRes = R.drawable.launcher_theme_ic_app_swap_wallpaper;
                String themeKey = "Themes:com.common.tool.wallpaper.NavigationDrawerMain";
                shortcutVisible.put(themeKey, themeAppInfo);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Both passes read the same view, and each record has either a drawable id or -1, so every
        // record lands in exactly one of the two output maps.
        Set<Map.Entry<String, AppInfo>> entrySet = shortcutByLabel.entrySet();
        for (Map.Entry<String, AppInfo> entry : entrySet) {
            String key = entry.getKey();
            AppInfo value = entry.getValue();
            if (value.iconRes != -1) {
                shortcutVisible.put(key, value);
            }
        }

        for (Map.Entry<String, AppInfo> entry : entrySet) {
            String key = entry.getKey();
            AppInfo value = entry.getValue();
            if (value.iconRes == -1) {
                shortcutInvisible.put(key, value);
            }
        }

    }
}
