/*
 * Caches image items in one SQLite table with a row per name, url and category. insert writes an
 * ImageInfo with its path as the category, and loadByCategory reads the rows of one category back
 * as ImageInfo objects; both open the database on demand through the helper.
 */
package com.common.tool.wallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache of online wallpapers and edge icons by category ("WallpaperDB").
 */
public class WallpaperDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "wallpapers";

    public WallpaperDatabase(Context context) {
        super(context, "WallpaperDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE(url, category) clause with ON CONFLICT IGNORE turns a repeated insert of the
        // same url into the same category into a silent no-op, so one image can sit in several
        // categories but only once in each.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, category TEXT, UNIQUE(url, category) ON CONFLICT IGNORE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change throws away every cached row rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Stores an item: its name, its image and its category id (ImageInfo's path). */
    public void insert(ImageInfo item) {
        ContentValues values = new ContentValues();
        values.put("name", item.getName());
        values.put("url", item.getUrl());
        values.put("category", item.getPath());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public List<ImageInfo> loadByCategory(String category) {
        List<ImageInfo> items = new ArrayList<>();
        // Ordering by the autoincrement id returns the rows in the order they were first inserted.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"name", "url", "category"},
                "category = ?", new String[]{category}, null, null, "id")) {
            while (cursor.moveToNext()) {
                items.add(new ImageInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return items;
    }

    public boolean isOpen() {
        return getReadableDatabase().isOpen();
    }
}
