/*
 * Keeps a play history in tb_playHistory, with each insert adding one row stamped with the current
 * time in milliseconds. Every method opens the database through DatabaseManager and closes it in a
 * finally block, printing and swallowing any exception. Column names differ from the bean's:
 * songName, songUrl and ownerId hold the audio name, the audio URL and the user id. Reads list
 * entries newest first, while existence checks and deletes match on songId.
 */
package com.evsavex.bell.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.dao.PlayHistoryDao;
import com.evsavex.bell.database.DatabaseManager;
import com.evsavex.bell.database.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/***
 * description 播放记录操作
 */

public class PlayHistoryDaoImpl implements PlayHistoryDao {
    private MyDatabaseHelper dbHelper;

    /**
     * Registers the shared helper with DatabaseManager; every method below reaches the database
     * only through DatabaseManager.getInstance().
     */
    public PlayHistoryDaoImpl(Context context) {
        dbHelper = MyDatabaseHelper.getInstance(context);
        DatabaseManager.initializeInstance(dbHelper);
    }

    @Override
    public void insertMusicInfo(MusicBean bean) {
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // No duplicate check is made, so inserting the same song twice adds two rows. domainId
            // is always written as 0, and time is set from System.currentTimeMillis(), which
            // findThisMusicInfo sorts on.
            localdb.execSQL("insert into tb_playHistory(songId, songName, songUrl, ownerId, domainId, popularity, upLoadTime, duration, isDownload, time) " +
                            "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{bean.getSongId(), bean.getAudioName(), bean.getAudioUrl(), bean.getUserId(), 0, bean.getPopularity(),
                            bean.getUpLoadTime(), bean.getDuration(), bean.getIsDownload(), System.currentTimeMillis()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

    }

    @Override
    public List<MusicBean> findThisMusicInfo() {
        List<MusicBean> list = new ArrayList<>();
        SQLiteDatabase localdb;
        Cursor cursor;

        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // Newest plays come first; domainId and time are read by the query but not copied into
            // the bean.
            cursor = localdb.rawQuery("select * from tb_playHistory order by time desc", null);
            while (cursor.moveToNext()) {
                MusicBean musicBean = new MusicBean();
                musicBean.setSongId(cursor.getInt(cursor.getColumnIndex("songId")));
                musicBean.setAudioName(cursor.getString(cursor.getColumnIndex("songName")));
                musicBean.setAudioUrl(cursor.getString(cursor.getColumnIndex("songUrl")));
                musicBean.setUserId(cursor.getInt(cursor.getColumnIndex("ownerId")));
                musicBean.setPopularity(cursor.getInt(cursor.getColumnIndex("popularity")));
                musicBean.setUpLoadTime(cursor.getString(cursor.getColumnIndex("upLoadTime")));
                musicBean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                musicBean.setIsDownload(cursor.getInt(cursor.getColumnIndex("isDownload")));
                list.add(musicBean);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return list;
    }

    /**
     * Returns true when at least one row has this songId; a failed query leaves the list empty and
     * returns false.
     */
    @Override
    public boolean isMusicInfo(int userId, int songId) {
        List<MusicBean> list = new ArrayList<>();
        SQLiteDatabase localdb;
        Cursor cursor;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            cursor = localdb.rawQuery("select * from tb_playHistory where songId = ?", new String[]{String.valueOf(songId)});
            doWhile(cursor, list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        return list.size() > 0;
    }

    /**
     * Builds empty beans only to count rows, because its one caller looks at the list size and
     * never at the fields.
     */
    private synchronized void doWhile(Cursor cursor, List<MusicBean> list) {
        while (cursor.moveToNext()) {
            MusicBean musicBean = new MusicBean();
            list.add(musicBean);
        }
        cursor.close();
    }

    @Override
    public synchronized void deleteMusicInfo(int songId) {
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // Removes every row with this songId, so repeated plays of one song all disappear
            // together.
            localdb.execSQL("delete from tb_playHistory where songId = ?", new Object[]{songId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
