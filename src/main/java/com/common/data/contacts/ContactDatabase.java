/*
 * Stores the people slots in a SQLite table, one row per slot, keyed by position. save() turns the
 * photo into PNG bytes and the URIs into strings. getAll() reads every row in position order and
 * reverses those conversions, and delete() empties one slot. The column names appear in onCreate,
 * save() and getAll(), so a new column needs all three.
 */
package com.common.data.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** The people slots, one row per slot position. */
public class ContactDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "people";

    public ContactDatabase(Context context) {
        // The file is People.db at schema version 1, and onCreate builds the table the first time
        // it is opened.
        super(context, "People.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // position is the INTEGER PRIMARY KEY, so a slot holds at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (position INTEGER PRIMARY KEY, contactId TEXT, name TEXT, email TEXT,"
                + " phone TEXT, messagePhone TEXT, whatsappPhone TEXT, viberPhone TEXT, telegramPhone TEXT, phoneList TEXT, skype TEXT,"
                + " photo BLOB, contactUri TEXT, photoUri TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the slot's contact, replacing what the slot held. */
    public void save(ContactInfo info) {
        ContentValues values = new ContentValues();
        values.put("position", info.position);
        values.put("contactId", info.contactId);
        values.put("name", info.name);
        values.put("email", info.email);
        values.put("phone", info.phone);
        values.put("messagePhone", info.messagePhone);
        values.put("whatsappPhone", info.whatsappPhone);
        values.put("viberPhone", info.viberPhone);
        values.put("telegramPhone", info.telegramPhone);
        values.put("phoneList", info.phoneList);
        values.put("skype", info.skype);
        // Without a photo the column is left out. replace() deletes the old row and inserts a new
        // one, so the slot's earlier photo is lost and reads back null.
        if (info.photo != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect.
            info.photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            values.put("photo", png.toByteArray());
        }
        values.put("contactUri", info.contactUri == null ? null : info.contactUri.toString());
        values.put("photoUri", info.photoUri == null ? null : info.photoUri.toString());
        // A new position inserts a row, and an existing one has its whole row overwritten.
        getWritableDatabase().replace(TABLE, null, values);
    }

    /** Empties a slot. */
    public void delete(int position) {
        getWritableDatabase().delete(TABLE, "position = ?", new String[]{String.valueOf(position)});
    }

    public ArrayList<ContactInfo> getAll() {
        ArrayList<ContactInfo> all = new ArrayList<>();
        // try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "position")) {
            while (c.moveToNext()) {
                ContactInfo info = new ContactInfo();
                info.position = c.getInt(c.getColumnIndexOrThrow("position"));
                info.contactId = c.getString(c.getColumnIndexOrThrow("contactId"));
                info.name = c.getString(c.getColumnIndexOrThrow("name"));
                info.email = c.getString(c.getColumnIndexOrThrow("email"));
                info.phone = c.getString(c.getColumnIndexOrThrow("phone"));
                info.messagePhone = c.getString(c.getColumnIndexOrThrow("messagePhone"));
                info.whatsappPhone = c.getString(c.getColumnIndexOrThrow("whatsappPhone"));
                info.viberPhone = c.getString(c.getColumnIndexOrThrow("viberPhone"));
                info.telegramPhone = c.getString(c.getColumnIndexOrThrow("telegramPhone"));
                info.phoneList = c.getString(c.getColumnIndexOrThrow("phoneList"));
                info.skype = c.getString(c.getColumnIndexOrThrow("skype"));
                // getBlob gives null for a row saved without a photo, which leaves info.photo
                // null.
                byte[] photo = c.getBlob(c.getColumnIndexOrThrow("photo"));
                if (photo != null) {
                    info.photo = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                }
                String contactUri = c.getString(c.getColumnIndexOrThrow("contactUri"));
                info.contactUri = contactUri == null ? null : Uri.parse(contactUri);
                String photoUri = c.getString(c.getColumnIndexOrThrow("photoUri"));
                info.photoUri = photoUri == null ? null : Uri.parse(photoUri);
                all.add(info);
            }
        }
        return all;
    }
}
