/*
 * Registers an audio file in the MediaStore as a ringtone, notification and alarm sound, makes it
 * the device default for the requested sound type, and can also assign it to one contact. Both
 * methods follow the same order. They read the three current defaults, look up any existing media
 * row for the path, delete that row, insert a fresh one, then write all three defaults back. A
 * default moves to the new row when its type was requested or when it pointed at the deleted row.
 * Failures are caught and printed, and nothing is returned to the caller.
 */
package com.common.tool.player;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * 铃声操作管理
 */

public class RingtoneHelper {
    /**
     * 设置铃声
     */
    public static void setRingtone(Context context, int type, String path, String title){
        try {
            // All three defaults are read before the media row is deleted, so the code can still
            // tell afterwards which of them referenced the old row. alarmUri holds the
            // TYPE_RINGTONE default and ringToneUri the TYPE_ALARM one, and each is written back
            // to the slot it was read from.
            Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            Uri ringToneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);

            File sdfile = new File(path);

            // The row is flagged as ringtone, notification, alarm and music at once, so the same
            // entry can be picked for any sound type, whichever type is requested.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            // getContentUriForPath chooses the internal or external audio table from the path, so
            // the query, delete and insert below all address the table that holds this file.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
                    .getAbsolutePath());
            String id = "";
            Uri newUri = null;
            try {
                // id keeps the old row's _ID so that defaults pointing at that row can be
                // redirected after the delete. It stays empty when no row matched.
                Cursor cursor = context.getContentResolver().query(uri, null,
                        MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
                if (cursor.moveToFirst()) {
                    id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                }
                // Deleting before inserting keeps one row per file instead of adding duplicates.
                // insert returns the content URI of the new row, which becomes the default below.
                context.getContentResolver().delete(
                        uri,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{sdfile.getAbsolutePath()});
                newUri = context.getContentResolver().insert(uri, values);

                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (newUri != null) {
                String alarmUriId = "";
                String notificationUriId = "";
                String ringtoneUriId = "";
                // The last path segment of a default URI is its media row id. That id is compared
                // with the deleted row's id.
                if (alarmUri != null) {
                    alarmUriId = alarmUri.getLastPathSegment();
                }
                if (notificationUri != null) {
                    notificationUriId = notificationUri.getLastPathSegment();
                }
                if (ringToneUri != null) {
                    ringtoneUriId = ringToneUri.getLastPathSegment();
                }

                // Worked example: type is TYPE_NOTIFICATION, the old row id is 42, the ringtone
                // default ends in /42 and the alarm default ends in /7. The ringtone slot moves to
                // newUri because it pointed at the deleted row. The notification slot moves
                // because it was requested. The alarm slot keeps /7.
                Uri mNewAlarmUri = RingtoneManager.TYPE_RINGTONE == type || alarmUriId.equals(id) ? newUri : alarmUri;
                Uri mNewNotificationUri = RingtoneManager.TYPE_NOTIFICATION == type || notificationUriId.equals(id) ? newUri : notificationUri;
                Uri mNewRingToneUri = RingtoneManager.TYPE_ALARM == type || ringtoneUriId.equals(id) ? newUri : ringToneUri;

                // All three slots are rewritten every time. A slot that was not selected gets back
                // the URI captured at the start.
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, mNewAlarmUri);
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, mNewNotificationUri);
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, mNewRingToneUri);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置指定联系人铃声
     */
    public static void setRingtoneForContact(Context context, int type, String path, String title, String contactId){
        // Runs the same row replacement and default switching as setRingtone, then stores the new
        // row's URI as the contact's custom ringtone.
        try {
            Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            Uri ringToneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);

            File sdfile = new File(path);

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
                    .getAbsolutePath());
            String id = "";
            Uri newUri = null;
            try {
                Cursor cursor = context.getContentResolver().query(uri, null,
                        MediaStore.MediaColumns.DATA + "=?", new String[] { path },
                        null);
                if (cursor.moveToFirst()) {
                    id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                }
                context.getContentResolver().delete(
                        uri,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[] { sdfile.getAbsolutePath() });
                newUri = context.getContentResolver().insert(uri, values);

                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (newUri != null) {
                String alarmUriId = "";
                String notificationUriId = "";
                String ringtoneUriId = "";
                if (alarmUri != null) {
                    alarmUriId = alarmUri.getLastPathSegment();
                }
                if (notificationUri != null) {
                    notificationUriId = notificationUri.getLastPathSegment();
                }
                if (ringToneUri != null) {
                    ringtoneUriId = ringToneUri.getLastPathSegment();
                }

                Uri mNewAlarmUri = RingtoneManager.TYPE_RINGTONE == type || alarmUriId.equals(id) ? newUri : alarmUri;
                Uri mNewNotificationUri = RingtoneManager.TYPE_NOTIFICATION == type || notificationUriId.equals(id) ? newUri : notificationUri;
                Uri mNewRingToneUri = RingtoneManager.TYPE_ALARM == type || ringtoneUriId.equals(id) ? newUri : ringToneUri;

                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, mNewAlarmUri);
                RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION, mNewNotificationUri);
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, mNewRingToneUri);

                // The contact update has its own try. A contactId that Long.parseLong rejects, or
                // a failed update, is printed without undoing the default changes already written
                // above.
                try {
                    ContentValues cv = new ContentValues();
                    if (newUri != null) {
                        // CUSTOM_RINGTONE holds the URI as a string. The contact is addressed by
                        // appending the numeric id to Contacts.CONTENT_URI, so contactId 15
                        // targets the contacts/15 row.
                        cv.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
                        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
                        context.getApplicationContext().getContentResolver().update(contactUri, cv, null, null);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
