/*
 * Registers audio files with the MediaStore and makes them system default sounds. Both setRingtone
 * overloads find or create the MediaStore row for a file path, turn it into a content URI, then
 * pass that URI to RingtoneManager for each requested sound type. insertMediaLibrary does the same
 * lookup but only updates or inserts the row, and refreshLocalMedia asks the media scanner to
 * index a path. Every method catches and prints its own exceptions, so callers get no failure
 * signal beyond the success broadcast of the first setRingtone.
 */
package com.evsavex.bell.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

public class RingtoneUtil {
    public static boolean setRing;
    public static boolean setNotify;
    public static boolean setAlarm;
    public static boolean setLocal;

    public static void refreshLocalMedia(Context context, String path) {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(path);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike the overload below, this version marks the row as ringtone, notification, alarm and
     * music whatever the flags are. It broadcasts BC_RINGTONE_SET_SUCCESS only when it reaches the
     * end without an exception.
     */
    public static void setRingtone(String ringtoneMode,Context context, String path, boolean ring, boolean notify, boolean alarm) {
        try {
            File sdfile = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            // The collection URI is chosen from the path, and the row is matched by its absolute
            // path in the DATA column.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
            Cursor cursor = context.getContentResolver().
                    query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{sdfile.getAbsolutePath()}, null);
            Uri newUri = null;
            try {
                // An existing row is reused by appending its _ID to the collection URI; the
                // ContentValues above are written only when no row matches and a new one is
                // inserted.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    newUri = ContentUris.withAppendedId(uri, Long.parseLong(cursor.getString(cursor.
                            getColumnIndex(MediaStore.MediaColumns._ID)).trim()));
                } else {
                    newUri = context.getContentResolver().insert(uri, values);
                }
            } finally {
                // Closed in finally so the cursor is released even when reading or parsing the _ID
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            // A null URI means the insert returned nothing, and no default sound is changed.
            if (newUri == null) {
                return;
            }
            // ringtoneMode picks the targets: "1" sets TYPE_RINGTONE, "2" sets type 8, and any
            // other value, including null, sets both.
            if (ring) {
                if ("1".equals(ringtoneMode)) {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                } else if ("2".equals(ringtoneMode)) {
                    RingtoneManager.setActualDefaultRingtoneUri(context, 8, newUri);
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                    RingtoneManager.setActualDefaultRingtoneUri(context, 8, newUri);
                }
            }
            // Notification and alarm are set independently of ringtoneMode.
            if (notify) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
            }
            if (alarm) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
            }
            // Receivers of this action learn that every requested set step completed.
            context.sendBroadcast(new Intent("BC_RINGTONE_SET_SUCCESS"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup and apply steps as above, but the ring, notify and alarm flags are stored as
     * given on an inserted row. DURATION is added from API 29, and no success broadcast is sent.
     */
    public static void setRingtone(String ringtoneMode,int duration,Context context, String path, boolean ring, boolean notify, boolean alarm) {
        try {
            File sdfile = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            if(Build.VERSION.SDK_INT >= 29){
                values.put(MediaStore.MediaColumns.DURATION, duration);
            }
            values.put(MediaStore.Audio.Media.IS_RINGTONE, ring);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, notify);
            values.put(MediaStore.Audio.Media.IS_ALARM, alarm);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
            Cursor cursor = context.getContentResolver().
                    query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{sdfile.getAbsolutePath()}, null);
            Uri newUri = null;
            try {
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    newUri = ContentUris.withAppendedId(uri, Long.parseLong(cursor.getString(cursor.
                            getColumnIndex(MediaStore.MediaColumns._ID)).trim()));
                } else {
                    newUri = context.getContentResolver().insert(uri, values);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (newUri == null) {
                return;
            }
            if (ring) {
                if ("1".equals(ringtoneMode)) {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                } else if ("2".equals(ringtoneMode)) {
                    RingtoneManager.setActualDefaultRingtoneUri(context, 8, newUri);
                } else {
                    // Here a failure while setting both types is caught locally, so the
                    // notification and alarm steps below still run.
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        RingtoneManager.setActualDefaultRingtoneUri(context, 8, newUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (notify) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
            }
            if (alarm) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the URL's extension up in the platform MimeTypeMap; for example "a.mp3" yields
     * "audio/mpeg", and an unknown or missing extension yields null.
     */
    public static String getMIMEType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    //插入媒体库
    public static void insertMediaLibrary(  int duration,Context context, String path) {
        // Marks the file as music, with DURATION from API 29, and either updates the MediaStore
        // row matching the path or inserts a new one. No default sound is changed.
        try {
            File sdfile = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            if(Build.VERSION.SDK_INT >= 29){
                values.put(MediaStore.MediaColumns.DURATION, duration);
            }
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
            Cursor cursor = context.getContentResolver().
                    query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{sdfile.getAbsolutePath()}, null);
            try {
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    context.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{sdfile.getAbsolutePath()});
                    ContentUris.withAppendedId(uri, Long.parseLong(cursor.getString(cursor.
                            getColumnIndex(MediaStore.MediaColumns._ID)).trim()));
                } else {
                    context.getContentResolver().insert(uri, values);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
