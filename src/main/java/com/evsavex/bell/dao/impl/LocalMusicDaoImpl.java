/*
 * Stores and queries local music files in the tb_localMusic table, where a state of 0 marks a file
 * not yet uploaded and 1 marks one that has been. Every method opens the database through
 * DatabaseManager, runs one or two SQL statements and calls closeDatabase in a finally block.
 * Failures are printed and swallowed, so reads return whatever rows were collected and writes do
 * nothing. Reads pass their cursors to doWhile, which turns each row into a LocalMusicBean.
 * Inserts and upload state go by path, while name lookups also match a stored name that carries a
 * file type after a dot.
 */
package com.evsavex.bell.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsavex.bell.bean.LocalMusicBean;
import com.evsavex.bell.bean.UploadMusicBean;
import com.evsavex.bell.dao.LocalMusicDao;
import com.evsavex.bell.database.DatabaseManager;
import com.evsavex.bell.database.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐数据库操作实现类
 */

public class LocalMusicDaoImpl implements LocalMusicDao {
    private MyDatabaseHelper dbHelper;

    /**
     * Registers the shared helper with DatabaseManager; every method here reaches the database
     * only through DatabaseManager.getInstance(), so this must happen first.
     */
    public LocalMusicDaoImpl(Context context) {
        dbHelper = MyDatabaseHelper.getInstance(context);
        DatabaseManager.initializeInstance(dbHelper);
    }

    @Override
    public synchronized void insertThisMusic(LocalMusicBean musicBean) {
        // Skips the insert when any row with the same path is found. Both this method and
        // findThisMusic are synchronized on this object, so the check and the insert cannot
        // interleave with another call on the same instance.
        if (findThisMusic(musicBean.getPath()).size() != 0) {
            return;
        }
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            localdb.execSQL("insert into tb_localMusic(name, path, duration, size, state, createTime, operationTime) " +
                            "values(?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{musicBean.getName(), musicBean.getPath(), musicBean.getDuration(), musicBean.getSize(),
                            musicBean.getState(), musicBean.getCreateTime(), musicBean.getOperationTime()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the statement threw, so every openDatabase in this method is
            // matched by a closeDatabase.
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public void deleteThisByPath(String path) {
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            localdb.execSQL("delete from tb_localMusic where path = ?",
                    new Object[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public List<LocalMusicBean> findAllMusicNotUploaded() {
        List<LocalMusicBean> musicBeanList = new ArrayList<>();
        Cursor cursor;
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // Only rows still at state 0 are returned, newest createTime first; an empty table or
            // a failed query yields an empty list.
            cursor = localdb.rawQuery("select * from tb_localMusic where state = 0 order by createTime desc", null);
            doWhile(cursor, musicBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        return musicBeanList;
    }

    @Override
    public List<LocalMusicBean> findAllMusicUploaded() {
        List<LocalMusicBean> musicBeanList = new ArrayList<>();
        SQLiteDatabase localdb;
        Cursor cursor;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // There is no state filter here, so every row is returned, newest createTime first.
            cursor = localdb.rawQuery("select * from tb_localMusic order by createTime desc", null);
            doWhile(cursor, musicBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return musicBeanList;
    }

    @Override
    public synchronized List<LocalMusicBean> findThisMusic(String path) {
        List<LocalMusicBean> musicBeanList = new ArrayList<>();
        SQLiteDatabase localdb;
        Cursor cursor;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            cursor = localdb.rawQuery("select * from tb_localMusic where path = ?", new String[]{path});
            doWhile(cursor, musicBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return musicBeanList;
    }

    @Override
    public synchronized boolean isUploadedByPath(String path) {
        return false;
    }

    @Override
    public synchronized boolean isUploadedByPath1(String path) {
        List<LocalMusicBean> musicBeanList = new ArrayList<>();
        SQLiteDatabase localdb;
        Cursor cursor;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            cursor = localdb.rawQuery("select * from tb_localMusic where path = ?", new String[]{path});
            doWhile(cursor, musicBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        // No row for the path, or a failed query, counts as not uploaded; otherwise the first
        // row's state decides, with 1 meaning uploaded.
        if (musicBeanList.size() == 0) {
            return false;
        } else {
            LocalMusicBean musicBean = musicBeanList.get(0);
            int state = musicBean.getState();
            return state == 1;
        }
    }

    @Override
    public synchronized void updateState(UploadMusicBean body) {
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // Only the body's path is read; the matching rows are set to state 1, the value the
            // lookups treat as uploaded.
            localdb.execSQL("update tb_localMusic set state = ? where path = ?",
                    new Object[]{1, body.getPath()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

    }

    @Override
    public boolean findThisMusicIsUploadedByName(String name) {
        List<LocalMusicBean> musicBeanList = new ArrayList<>();
        SQLiteDatabase localdb;
        Cursor cursor;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // Exact matches are added to the list first, so when both queries return rows the
            // first exact match decides the result.
            cursor = localdb.rawQuery("select * from tb_localMusic where name = ?", new String[]{name});
            doWhile(cursor, musicBeanList);
            // Stored names keep the file type ("a.mp3"); a work's title is the name without it ("a").
            cursor = localdb.rawQuery("select * from tb_localMusic where substr(name, 1, length(?) + 1) = ? || '.'",
                    new String[]{name, name});
            // For name "a", substr("a.mp3", 1, 2) is "a." and equals "a" || ".", so "a.mp3"
            // matches while "ab.mp3" does not.
            doWhile(cursor, musicBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        if (musicBeanList.size() == 0) {
            return false;
        } else {
            LocalMusicBean musicBean = musicBeanList.get(0);
            int state = musicBean.getState();
            return state == 1;
        }
    }

    @Override
    public void updateFalseStateByName(String name) {
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // Resets state to 0 for the exact name and then, with the same substr test as
            // findThisMusicIsUploadedByName, for names that add a file type after a dot. The two
            // statements run separately, so if the second fails the first stays applied.
            localdb.execSQL("update tb_localMusic set state = ? where name = ?",
                    new Object[]{0, name});
            localdb.execSQL("update tb_localMusic set state = ? where substr(name, 1, length(?) + 1) = ? || '.'",
                    new Object[]{0, name, name});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Reads each remaining row by column name into a new bean, appending in the cursor's order,
     * then closes the cursor. Each caller passes a fresh cursor, so reading starts before the
     * first row.
     */
    private synchronized void doWhile(Cursor cursor, List<LocalMusicBean> localMusicBeanList) {
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex("path"));
            LocalMusicBean localMusicBean = new LocalMusicBean();
            localMusicBean.setPath(path);
            localMusicBean.setSize(cursor.getLong(cursor.getColumnIndex("size")));
            localMusicBean.setState(cursor.getInt(cursor.getColumnIndex("state")));
            localMusicBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            localMusicBean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            localMusicBean.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
            localMusicBean.setOperationTime(cursor.getString(cursor.getColumnIndex("operationTime")));
            localMusicBeanList.add(localMusicBean);
        }
        cursor.close();
    }

    @Override
    public void clearMusicInfo() {
        try {
            SQLiteDatabase localdb = DatabaseManager.getInstance().openDatabase();
            // Removes every row, both uploaded and not yet uploaded.
            localdb.execSQL("delete from tb_localMusic");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
