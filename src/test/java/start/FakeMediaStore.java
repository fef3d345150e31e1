/*
 * Keeps inserted rows in an in-memory list and registers itself under the "media" authority, so
 * MediaStore URIs resolved through the content resolver reach it. Query and delete ignore the URI
 * and the selection text: they match only the first selection argument against the _data column.
 * Insert copies the values and assigns an id, while update changes nothing and reports 0.
 */
package start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's media store for the tests: audio rows by file path, as the ringtone helper keeps
 * them (query by _data, delete, insert).
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Rows in insertion order, each holding its _ID and the inserted values.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    /**
     * Each install registers a new, empty store, so rows from an earlier test are not visible.
     */
    public static void install() {
        FakeMediaStore store = new FakeMediaStore();
        ShadowContentResolver.registerProviderInternal("media", store);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        for (ContentValues row : rows) {
            // Null args return every row; otherwise only rows whose _data equals args[0] exactly
            // are returned.
            if (args == null || args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA))) {
                cursor.addRow(new Object[]{row.getAsLong(MediaStore.MediaColumns._ID), row.getAsString(MediaStore.MediaColumns.DATA)});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // The id is the row count after adding, so the first insert gets 1 and the second gets 2.
        long id = rows.size() + 1;
        row.put(MediaStore.MediaColumns._ID, id);
        rows.add(row);
        // Returns the given URI with the id appended.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = rows.size();
        // Null args delete nothing, unlike query, which returns all rows; the return value is the
        // number of rows removed.
        rows.removeIf(row -> args != null && args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
