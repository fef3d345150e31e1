/*
 * Robolectric tests for picking an app into a panel cell and for the picker's receivers. The first
 * test installs a fake launchable app and opens OtherAppsActivity for cell 4, then clicks the
 * matching row. It checks the result intent first, then the static AppHelper.appPanelCells list,
 * and last a freshly built AppEdgeActivity, which must show what the pick stored. The second test
 * compares the receiver count for the list-update action before the picker is created and after it
 * is destroyed.
 */
package com.common.data.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.common.AppHelper;
import com.common.activity.AppEdgeActivity;
import com.fenvilin.control_center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsPanelTest {

    /** A phone with one more app: Notes. */
    private static void installNotes() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo main = new ActivityInfo();
        main.packageName = "com.example.notes";
        main.name = "com.example.notes.Main";
        main.nonLocalizedLabel = "Notes";
        main.applicationInfo = new ApplicationInfo();
        main.applicationInfo.packageName = main.packageName;
        PackageInfo notes = new PackageInfo();
        notes.packageName = main.packageName;
        notes.applicationInfo = main.applicationInfo;
        notes.activities = new ActivityInfo[]{main};
        pm.installPackage(notes);
        // Installing the package alone is not enough: this ResolveInfo for an ACTION_MAIN plus
        // CATEGORY_LAUNCHER intent is what lets a launcher query return Notes, and
        // nonLocalizedLabel gives the name it shows.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = main;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    @Test
    public void anAppPickedIntoACellIsStoredAndTheAppsScreenShowsIt() {
        installNotes();
        OtherAppsActivity picker = Robolectric.buildActivity(OtherAppsActivity.class,
                new Intent().putExtra("EditPosition", 4)).setup().get();
        ListView apps = picker.findViewById(R.id.tn);
        // Polls for up to 5000 ms, since the list may fill after setup returns; the assert fails
        // if Notes never shows.
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(apps).contains("Notes"), 5000));
        // Only attached child views are scanned, so Notes must be among the rows on screen; the
        // R.id.ml view of every matching row gets clicked.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (Screens.visibleTexts(apps.getChildAt(i)).contains("Notes")) apps.getChildAt(i).findViewById(R.id.ml).performClick();
        }
        // The -1 default makes a missing extra fail rather than match.
        assertEquals(4, shadowOf(picker).getResultIntent().getIntExtra("EditPosition", -1));
        assertEquals("com.example.notes", AppHelper.appPanelCells.get(4).getPackageName());

        AppEdgeActivity screen = Robolectric.buildActivity(AppEdgeActivity.class).setup().get();
        assertTrue(Screens.visibleTexts(screen.getWindow().getDecorView()).contains("Notes"));
    }

    @Test
    public void theAppsPickerStopsListeningForListUpdatesWhenItCloses() {
        Intent update = new Intent(EasyController.updateListAction);
        // Counted before the activity exists, so any receiver it registers on create must be gone
        // after destroy for the two counts to match.
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size();
        Robolectric.buildActivity(OtherAppsActivity.class).setup().pause().stop().destroy();
        assertEquals(listening, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size());
    }
}
