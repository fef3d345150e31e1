/*
 * Lists the device's music from the media store, sorted by title, and gives the list and a tapped
 * position to the play service. BaseFragment runs loadData once the list view is bound; loadData
 * rebuilds the song list from a fresh query each time and sets a new adapter. bindListeners then
 * sets the tap handler.
 */
package com.common.tool.music.list;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.tool.music.adapter.MusicListAdapter;
import com.common.tool.music.application.PlayerHolder;
import com.common.tool.music.model.MusicItem;
import com.common.tool.music.utils.binding.ViewId;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

/** The device's songs from the media store; a tap plays the list from that song. */
public class LocalMusicFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewId(id = R.id.v3)
    private ListView listView;
    /**
     * Filled by loadData and passed by reference to both the adapter and the play service.
     */
    private final List<MusicItem> songs = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.e1, container, false);
    }

    @Override
    protected void loadData() {
        // Clearing first keeps a second load from doubling the rows.
        songs.clear();
        // Only rows flagged as music are kept. The three columns come back in the order asked, so
        // indexes 0, 1 and 2 below are title, artist and file path; try-with-resources closes the
        // cursor.
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            // The query may return null, in which case the loop does not run and the list stays
            // empty.
            while (cursor != null && cursor.moveToNext()) {
                MusicItem song = new MusicItem();
                song.title = cursor.getString(0);
                song.artist = cursor.getString(1);
                song.link = cursor.getString(2);
                songs.add(song);
            }
        } catch (RuntimeException noAccess) {
            // without the storage permission the list stays empty
        }
        // Set even when the query failed, so the list shows as empty rather than stale.
        listView.setAdapter(new MusicListAdapter(songs));
    }

    @Override
    protected void bindListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the shared list and the tapped position plus one to the service held in
        // PlayerHolder, which MusicActivity's checkReady requires before it shows this page.
        PlayerHolder.getService().play(songs, position + 1);
    }
}
