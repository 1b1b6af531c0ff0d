/*
 * Stores liked songs in tb_like as userId and songId pairs. insertLike adds a pair, isLike reports
 * whether any row matches both ids, and cancelLike deletes every matching row. Each method opens
 * the shared database via DatabaseManager and closes it in finally, and prints exceptions rather
 * than rethrowing them, so a failed lookup answers false.
 */
package com.evsavex.bell.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsavex.bell.bean.LikeBean;
import com.evsavex.bell.dao.LikeDao;
import com.evsavex.bell.database.DatabaseManager;
import com.evsavex.bell.database.MyDatabaseHelper;
import com.evsavex.bell.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LikeDaoImpl implements LikeDao {

    private MyDatabaseHelper dbHelper;

    public LikeDaoImpl(Context context) {
        dbHelper = MyDatabaseHelper.getInstance(context);
        DatabaseManager.initializeInstance(dbHelper);
    }

    //添加你喜欢的音乐
    @Override
    public synchronized void insertLike(int userId, int songId) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "insert into tb_like(userId, songId) values(?, ?)";
            db.execSQL(sql, new Object[]{userId, songId});
            // Logged only after execSQL returns, so the message appears only when the insert did
            // not throw.
            LogUtils.LogE("数据库","添加成功");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Copies userId and songId from each row into a LikeBean and closes the cursor after the last
     * row.
     */
    private synchronized void doWhile(Cursor cursor, List<LikeBean> likeBeans) {
        while (cursor.moveToNext()) {
            LikeBean likeBean = new LikeBean();
            likeBean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
            likeBean.setSongId(cursor.getInt(cursor.getColumnIndex("songId")));
            likeBeans.add(likeBean);
        }
        cursor.close();
    }

    //是否喜欢改音乐
    @Override
    public synchronized boolean isLike(int userId, int songId) {
        List<LikeBean> likeBeans = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "select * from tb_like where userId = ? and songId = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(songId)});

            doWhile(cursor, likeBeans);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        // Any count above zero counts as liked, so duplicate rows for the same pair still answer
        // true.
        return likeBeans.size() > 0;
    }

    //取消喜欢
    @Override
    public synchronized void cancelLike(int userId, int songId) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "delete from tb_like where userId = ? and songId = ?";
            // Removes all rows for the pair, duplicates included; no match leaves the table
            // unchanged.
            db.execSQL(sql, new Object[]{userId, songId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
