/*
 * Saves favourite images in one SQLite table named Favorite, inside a database named "AddtoFav" at
 * version 1. The constructor opens a single writable handle and keeps it in a field. Every insert,
 * query and delete then goes through that shared handle, so they all have to run before
 * closeDatabase. Each row gets an integer id from the database, but lookups and removals match on
 * the imageurl column, so several rows can hold the same URL.
 */
package com.common.tool.wallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDbHelper extends SQLiteOpenHelper {

    /**
     * Starts as true so the constructor's check passes exactly once. closeDatabase sets it back to
     * true, which turns any later closeDatabase call into a no-op.
     */
    private boolean closed = true;
    private SQLiteDatabase database = null;

    public FavoriteDbHelper(Context context) {
        super(context, "AddtoFav", null, 1);
        if (closed) {
            closed = false;
            // Opening the database here runs onCreate the first time the database file is created.
            database = this.getWritableDatabase();
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_FAV_TABLE = "CREATE TABLE Favorite(id INTEGER PRIMARY KEY,"
                + "imagecatname TEXT,imageurl TEXT" + ")";
        db.execSQL(CREATE_FAV_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change deletes every saved favourite, because the table is dropped and then
        // rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS Favorite");
        onCreate(db);
    }

    public void addFavorite(FavoriteItem fav) {
        try {
            ContentValues values = new ContentValues();
            values.put("imagecatname", fav.getImageCatName());
            values.put("imageurl", fav.getImageUrl());

            // The id column is left out so SQLite fills it in as the row's INTEGER PRIMARY KEY.
            database.insert("Favorite", null, values);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public List<FavoriteItem> getFavorites() {
        List<FavoriteItem> favItems = new ArrayList<FavoriteItem>();
        String selectQuery = "SELECT  * FROM Favorite";

        Cursor cursor = database.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    FavoriteItem item = new FavoriteItem();
                    // Columns come back in CREATE TABLE order: 0 is id, 1 is imagecatname, 2 is
                    // imageurl. The id is read as text and parsed back into an int.
                    item.setId(Integer.parseInt(cursor.getString(0)));
                    item.setImageCatName(cursor.getString(1));
                    item.setImageUrl(cursor.getString(2));

                    favItems.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Closing in finally frees the cursor even when a row fails to parse. Rows read before
            // the failure are still returned.
            cursor.close();
        }

        return favItems;
    }

    public List<FavoriteItem> getFavoritesByUrl(String url) {
        List<FavoriteItem> favItems = new ArrayList<FavoriteItem>();
        String selectQuery = "SELECT  * FROM Favorite WHERE imageurl=?";

        // The URL is bound as a query argument. A null url goes through String.valueOf and becomes
        // the text "null".
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    FavoriteItem item = new FavoriteItem();
                    item.setId(Integer.parseInt(cursor.getString(0)));
                    item.setImageCatName(cursor.getString(1));
                    item.setImageUrl(cursor.getString(2));

                    favItems.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            cursor.close();
        }

        return favItems;
    }

    public void removeFavorite(FavoriteItem fav) {
        try {
            // Deletes every row whose URL matches, not just the row with this item's id.
            database.delete("Favorite", "imageurl = ?",
                    new String[]{String.valueOf(fav.getImageUrl())});
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void closeDatabase() {
        try {
            if (!closed && database != null) {
                closed = true;
                database.close();
                // The helper's own close() follows so it also drops the handle it cached
                // internally.
                close();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
