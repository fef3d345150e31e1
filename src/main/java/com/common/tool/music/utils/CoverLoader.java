/*
 * Returns a bitmap for a song. For a catalogue song whose download exists, it is the picture
 * embedded in that file; otherwise, or when the file has no picture or cannot be read, it is the
 * default cover resource. One shared instance is handed out.
 */
package com.common.tool.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.common.data.app.EasyController;
import com.common.tool.music.model.MusicItem;
import com.common.tool.music.model.SongInfo;
import com.fenvilin.control_center.R;

import java.io.File;

/** A song's cover: the picture in its kept file, else the default cover. */
public class CoverLoader {

    private static final CoverLoader instance = new CoverLoader();

    public static CoverLoader getInstance() {
        return instance;
    }

    public Bitmap loadCover(SongInfo song) {
        if (song instanceof MusicItem && new File(((MusicItem) song).getLocalPath()).exists()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // setDataSource throws a RuntimeException for a file it cannot read; the retriever is
            // released in every case, and a failing release is ignored.
            try {
                retriever.setDataSource(((MusicItem) song).getLocalPath());
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture != null) {
                    return BitmapFactory.decodeByteArray(picture, 0, picture.length);
                }
            } catch (RuntimeException ignored) {
                // not a readable media file: the default cover
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return BitmapFactory.decodeResource(EasyController.getInstance().getResources(), R.drawable.default_cover);
    }
}
