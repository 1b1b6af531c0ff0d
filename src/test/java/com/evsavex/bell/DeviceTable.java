package com.evsavex.bell;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The device's tables behind a content provider, one SQLite table queried by the uri's path. */
abstract class DeviceTable extends ContentProvider {
    SQLiteDatabase db;

    abstract String where(Uri uri);

    String where(Uri uri, String selection) {
        String w = where(uri);
        return selection == null ? w : w == null ? selection : w + " and (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("t", projection, where(uri, selection), args, null, null, sort);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("t", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("t", where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
