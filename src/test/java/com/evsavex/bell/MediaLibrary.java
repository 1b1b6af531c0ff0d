package com.evsavex.bell;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The device's media library (authority "media"): the audio rows of both volumes, as its media scanner keeps them. */
public class MediaLibrary extends DeviceTable {

    public static void install() {
        Robolectric.buildContentProvider(MediaLibrary.class).create(MediaStore.AUTHORITY);
    }

    /** A WAV file of that many seconds (8 kHz, 16 bit, mono) on external storage, scanned into the media library. */
    public static File putSong(String relative, int seconds) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        int samples = 8000 * seconds;
        byte[] wav = new byte[44 + samples * 2];
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, file.getPath());
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Audio.Media.TITLE, file.getName().replaceAll("\\.[^.]*$", ""));
        row.put(MediaStore.Audio.Media.SIZE, file.length());
        row.put(MediaStore.Audio.Media.DURATION, seconds * 1000);
        row.put(MediaStore.Audio.Media.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // What the device's decoder reads from the file's header.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(seconds * 1000));
        return file;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table t(_id integer primary key, volume text, _data text, _display_name text, title text,"
                + " title_key text, mime_type text, _size integer, duration integer, date_added integer,"
                + " is_ringtone integer default 0, is_notification integer default 0, is_alarm integer default 0,"
                + " is_music integer default 0)");
        return true;
    }

    @Override
    String where(Uri uri) {
        String w = "volume='" + uri.getPathSegments().get(0) + "'";
        return uri.getPathSegments().size() > 3 ? w + " and _id=" + ContentUris.parseId(uri) : w;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        v.put("volume", uri.getPathSegments().get(0));
        v.put("title_key", v.getAsString("title"));
        return ContentUris.withAppendedId(uri, db.insert("t", null, v));
    }
}
