/*
 * Robolectric tests for the music feature: service start-up through SplashActivity, the online
 * category list, playing from a playlist, the row download, search and the edge panel layout. All
 * tests share the static PlayerHolder service and playlist, which setUp and tearDown clear, and
 * the local content server, which supplies categories and songs. Most tests inject a PlayService
 * from Screens.serveBinds into PlayerHolder. They then reach a PlaylistActivity through
 * tapCategory, which opens the online page and hands on the intent its click started.
 */
package com.common.tool.music;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.common.tool.music.activity.MusicActivity;
import com.common.tool.music.activity.PlaylistActivity;
import com.common.tool.music.activity.SearchMusicActivity;
import com.common.tool.music.activity.SplashActivity;
import com.common.tool.music.application.PlayerHolder;
import com.common.tool.music.model.ListItem;
import com.common.tool.music.model.MusicCategory;
import com.common.tool.music.service.PlayService;
import com.common.tool.music.utils.PlayModeStore;
import com.fenvilin.control_center.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Before
    public void setUp() throws Exception {
        contentserver.ContentServer.start();
        // The holder is static; the first test needs it empty so that the music screen takes the
        // splash path.
        PlayerHolder.setService(null);
        PlayerHolder.getPlaylist().clear();
        // Every source reports a 60000 ms duration with no preparation delay, so the shadow player
        // can prepare the songs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        PlayerHolder.setService(null);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The online page, then a tap on a category: the intent that opens its playlist. */
    private static Intent tapCategory(int row) {
        return tapCategory(Robolectric.buildActivity(MusicActivity.class,
                new Intent().putExtra("which", 1)).setup().get(), row);
    }

    private static Intent tapCategory(Activity music, int row) {
        ListView list = music.findViewById(R.id.v3);
        // Waits up to 2 s for more than two rows; the click uses a child view, so the row must be
        // on screen.
        Screens.waitFor(() -> list.getCount() > 2, 2000);
        list.performItemClick(list.getChildAt(row), row, row);
        return nextStarted();
    }

    @Test
    public void musicStartsItsServiceThenListsTheCategoriesAndOpensOne() {
        Robolectric.buildActivity(MusicActivity.class, new Intent().putExtra("which", 1)).setup();
        // With no service yet, the music screen's first started activity must be SplashActivity.
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        // The service must be bindable before the splash runs; after the splash, PlayerHolder must
        // hold it.
        Screens.serveBinds(PlayService.class);
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent back = nextStarted();
        assertEquals(MusicActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(PlayerHolder.getService() != null);

        Activity music = Robolectric.buildActivity(MusicActivity.class, back).setup().get();
        Screens.waitFor(() -> false, 300);
        assertTrue(Screens.visibleTexts(music.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("Music charts", "Chill Hits", "Pop Top 3")));

        // Row 2 is the third category; its intent must carry both the list item titled Pop Top 3
        // and the category named Pop.
        Intent playlist = tapCategory(music, 2);
        assertEquals(PlaylistActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals("Pop Top 3", ((ListItem) playlist.getSerializableExtra("music_list_type")).getTitle());
        assertEquals("Pop", ((MusicCategory) playlist.getSerializableExtra("music_list")).getInfo().getName());

        // The first open cached the server's list; the next open shows it.
        assertTrue(Screens.waitFor(() -> EasyController.getInstance().prefs.contains("MusicPreferences"), 3000));
        Activity again = Robolectric.buildActivity(MusicActivity.class, back).setup().get();
        Screens.waitFor(() -> false, 300);
        assertTrue(Screens.visibleTexts(again.getWindow().getDecorView()).contains("New This Week"));
    }

    @Test
    public void aTapInThePlaylistPlaysThroughTheServiceAndNextMovesOn() {
        PlayerHolder.setService(Screens.serveBinds(PlayService.class));
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, tapCategory(1)).setup().get();
        ListView list = playlist.findViewById(R.id.v1);
        assertEquals(4, list.getCount()); // the header and three songs
        // Position 0 is the header, so position 2 is the second song, Night Drive. The two
        // playNext calls then reach Summer Rain and wrap past the third song back to Blue River.
        list.performItemClick(list.getChildAt(2), 2, 2);
        PlayService service = PlayerHolder.getService();
        assertTrue(Screens.waitFor(service::isPlaying, 2000));
        assertEquals("Night Drive", service.getCurrentSong().getTitle());
        assertTrue(shadowOf(service).getLastForegroundNotification() != null); // the music notification
        service.playNext();
        assertEquals("Summer Rain", service.getCurrentSong().getTitle());
        service.playNext();
        assertEquals("Blue River", service.getCurrentSong().getTitle()); // loops
    }

    @Test
    public void theRowMenuDownloadsTheSongIntoSmartMusic() {
        PlayerHolder.setService(Screens.serveBinds(PlayService.class));
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, tapCategory(1)).setup().get();
        playlist.onMoreClick(0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the menu for the first song must download it, shown by
        // SmartMusic/blue_river.mp3 under the app storage growing past 0 bytes within 5 s.
        menu.getListView().performItemClick(null, 1, 1);
        File song = new File(EasyController.getInstance().getStorageDir(), "SmartMusic/blue_river.mp3");
        assertTrue(Screens.waitFor(() -> song.length() > 0, 5000));
    }

    @Test
    public void searchFindsSongsByTitleAndNoneForAnUnknownTitle() {
        PlayerHolder.setService(Screens.serveBinds(PlayService.class));
        SearchMusicActivity search = Robolectric.buildActivity(SearchMusicActivity.class).setup().get();
        ListView list = search.findViewById(R.id.v2);
        // river matches exactly one title, Blue River, so the condition is a visible list with a
        // count of 1.
        search.onQueryTextSubmit("river");
        assertTrue(Screens.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 1, 2000));
        assertEquals("Blue River", ((com.common.tool.music.model.MusicItem) list.getItemAtPosition(0)).getTitle());

        // For a title with no match, the other view looked up must become visible while the list
        // turns GONE.
        search.onQueryTextSubmit("zzzz");
        assertTrue(Screens.waitFor(() -> search.findViewById(R.id.tz).getVisibility() == View.VISIBLE, 2000));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theEdgePanelControlsTheSameService() {
        PlayService service = Screens.serveBinds(PlayService.class);
        PlayerHolder.setService(service);
        // The panel layout is inflated into a plain activity after create, and the service
        // injected above is the same one that drives the playlist.
        org.robolectric.android.controller.ActivityController<Activity> edge = Robolectric.buildActivity(Activity.class).create();
        Activity host = edge.get();
        host.setContentView(R.layout.music_edge);
        edge.start().resume().visible();
        // Robolectric leaves the window's visibility at GONE; a phone's window manager reports it shown.
        host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // A short pause after the visibility change, before the playlist is opened.
        Screens.waitFor(() -> false, 100);
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, tapCategory(2)).setup().get();
        ListView list = playlist.findViewById(R.id.v1);
        // Row 1 of category 2's playlist is its first song, Morning Run, and the panel's title
        // must follow the service.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(Screens.waitFor(service::isPlaying, 2000));
        assertEquals("Morning Run", ((TextView) host.findViewById(R.id.title)).getText().toString());

        // Each control click is checked by its effect: a pause on the service, a move to City
        // Lights, play mode 1 shown as Shuffle, and a start of SearchMusicActivity.
        host.findViewById(R.id.zc).performClick();
        assertTrue(service.isPaused());
        host.findViewById(R.id.xl).performClick();
        assertEquals("City Lights", ((TextView) host.findViewById(R.id.title)).getText().toString());
        assertTrue(Screens.waitFor(service::isPlaying, 2000));

        host.findViewById(R.id.ec).performClick();
        assertEquals(1, PlayModeStore.getPlayMode());
        assertEquals("Shuffle", ((TextView) host.findViewById(R.id.va)).getText().toString());
        host.findViewById(R.id.a5t).performClick();
        assertEquals(SearchMusicActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The playlist filled by the tap must still be in PlayerHolder after these clicks.
        assertFalse(PlayerHolder.getPlaylist().isEmpty());
    }
}
