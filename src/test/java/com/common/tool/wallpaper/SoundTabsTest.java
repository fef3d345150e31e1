/*
 * Drives the ringtone tab of NavigationDrawerMain against a local content server and a fake media
 * store. It checks the listed sounds, a tap that starts a preview, downloads into the music
 * folder, and using a sound as the default ringtone or a contact's ringtone. Each test first
 * clears preferences and the coin singleton, so the balance is zero and a paid sound cannot be
 * bought. Helpers find the tab's "latest" grid, find a cell by its visible title, and build the
 * expected path of a saved file.
 */
package com.common.tool.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.wallpaper.category2.CategoryGridFragment;
import com.common.tool.wallpaper.category2.CategoryTabsFragment;
import com.fenvilin.control_center.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import contentserver.ContentServer;
import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundTabsTest {

    private NavigationDrawerMain hub;

    @Before
    public void setUp() throws Exception {
        // Fresh preferences, a cleared rating flag, a new UnlockManager and the storage and
        // settings permissions give every test the same start.
        ContentServer.start();
        start.FakeMediaStore.install();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        AppHelper.isRatedByUser = false;
        java.lang.reflect.Field coins = com.common.tool.unlock.UnlockManager.class.getDeclaredField("instance");
        coins.setAccessible(true);
        coins.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
    }

    /** Opens the ringtone tab and returns its "latest" grid once the sounds are listed. */
    private GridView latestRingtones() {
        hub = Robolectric.buildActivity(NavigationDrawerMain.class).setup().get();
        hub.tabSwitcher.selectTab(3);
        // With a condition that never holds, the wait runs its full 300 ms, which gives the tab
        // time to attach its fragments.
        Screens.waitFor(() -> false, 300);
        CategoryTabsFragment tabs = null;
        for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoryTabsFragment) {
                tabs = (CategoryTabsFragment) fragment;
            }
        }
        GridView grid = null;
        // Only a child grid that is flagged latest and already has a view is used; if several
        // match, the last one wins.
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (fragment instanceof CategoryGridFragment && ((CategoryGridFragment) fragment).latest
                    && ((CategoryGridFragment) fragment).getView() != null) {
                grid = fragment.getView().findViewById(R.id.ss);
            }
        }
        // Copied into a local that is never reassigned so the lambda below can use it.
        GridView found = grid;
        assertTrue(Screens.waitFor(() -> found.getChildCount() == 3, 10000));
        return found;
    }

    /**
     * Matches a cell by any visible text equal to the title; a title that is not listed fails the
     * test with an AssertionError.
     */
    private static View cell(GridView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Screens.visibleTexts(grid.getChildAt(i)).contains(title)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not listed");
    }

    private static File saved(String catname) {
        // Each "#" in the catalogue name becomes "+". For example,
        // "ring#Pop#Sunny_Day#buy_id_ring_1#false" is saved as
        // SmartMusic/ring+Pop+Sunny_Day+buy_id_ring_1+false.mp3 under the storage directory.
        return new File(EasyController.getInstance().getStorageDir(), "SmartMusic/" + catname.replace("#", "+") + ".mp3");
    }

    @Test
    public void theRingtonesAreListedAndATapStartsThePreview() {
        View sunny = cell(latestRingtones(), "Sunny Day");
        sunny.performClick();
        assertTrue(Screens.waitFor(() -> sunny.findViewById(R.id.ru).isSelected(), 5000));
    }

    @Test
    public void aDownloadWritesTheFileAndAPaidSoundNeedsACoin() {
        GridView grid = latestRingtones();
        cell(grid, "Sunny Day").findViewById(R.id.down_rl).performClick();
        File free = saved("ring#Pop#Sunny_Day#buy_id_ring_1#false");
        assertTrue(Screens.waitFor(() -> free.length() > 0, 10000));

        // Thunder's name ends in "#true" and the balance is zero, so after a full second its file
        // must still be absent.
        cell(grid, "Thunder").findViewById(R.id.down_rl).performClick();
        Screens.waitFor(() -> false, 1000);
        assertFalse(saved("ring#Rock#Thunder#buy_id_ring_2#true").exists());
    }

    @Test
    public void aSoundBecomesTheRingtoneOrAContactsRingtone() {
        GridView grid = latestRingtones();
        cell(grid, "Sunny Day").findViewById(R.id.a3v).performClick();
        Screens.waitFor(() -> false, 300);
        // The dialog's ba choice is expected to set the phone's default ringtone.
        ShadowDialog.getLatestDialog().findViewById(R.id.ba).performClick();
        assertTrue(Screens.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(hub, RingtoneManager.TYPE_RINGTONE) != null, 10000));

        cell(grid, "Sunny Day").findViewById(R.id.a3v).performClick();
        Screens.waitFor(() -> false, 300);
        ShadowDialog.getLatestDialog().findViewById(R.id.gm).performClick();
        // The gm choice starts a contact picker, and the reply fed back to it names contact 42.
        Intent picker = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(hub).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42")));
        assertNotNull(WallpaperState.pendingRingtonePath);
        boolean updated = false;
        for (org.robolectric.shadows.ShadowContentResolver.UpdateStatement update
                : shadowOf(hub.getContentResolver()).getUpdateStatements()) {
            // Any single recorded update to contact 42 that sets CUSTOM_RINGTONE is enough for the
            // check to pass.
            updated |= update.getUri().toString().endsWith("/contacts/42")
                    && update.getContentValues().containsKey(ContactsContract.Contacts.CUSTOM_RINGTONE);
        }
        assertTrue(updated);
    }
}
