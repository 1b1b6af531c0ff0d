/*
 * Stores follow links in the tb_attention table as userId and attentionId pairs, using bound SQL
 * parameters. Each public method opens the shared database through DatabaseManager, runs one
 * statement, and closes the database in a finally block, so every open is matched by a close even
 * when the statement throws. Exceptions are printed and swallowed: a failed insert or delete is
 * invisible to the caller, and a failed query reports false. Public methods are synchronized on
 * this instance, so calls through one AttentionDaoImpl run one at a time.
 */
package com.evsavex.bell.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsavex.bell.bean.AttentionBean;
import com.evsavex.bell.dao.AttentionDao;
import com.evsavex.bell.database.DatabaseManager;
import com.evsavex.bell.database.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AttentionDaoImpl implements AttentionDao {

    private MyDatabaseHelper dbHelper;

    /**
     * Registers the helper with DatabaseManager; every method below relies on
     * DatabaseManager.getInstance(), so an instance must be built before any call.
     */
    public AttentionDaoImpl(Context context) {
        dbHelper = MyDatabaseHelper.getInstance(context);
        DatabaseManager.initializeInstance(dbHelper);
    }

    //添加关注
    @Override
    public synchronized void insertAttention(int userId, int attentionId) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "insert into tb_attention(userId, attentionId) values(?, ?)";
            db.execSQL(sql, new Object[]{userId, attentionId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Copies each cursor row into an AttentionBean and closes the cursor in finally, so it is
     * released even if a column read throws.
     */
    private synchronized void doWhile(Cursor cursor, List<AttentionBean> attentionBeans) {
        try {
            while (cursor.moveToNext()) {
                AttentionBean attentionBean = new AttentionBean();
                attentionBean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
                attentionBean.setAttentionId(cursor.getInt(cursor.getColumnIndex("attentionId")));

                attentionBeans.add(attentionBean);
            }
        } finally {
            cursor.close();
        }
    }

    //是否关注了改用户
    @Override
    public synchronized boolean isAttention(int userId, int attentionId) {
        // Stays empty when the query throws, so a database error yields false.
        List<AttentionBean> attentionBeans = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "select * from tb_attention where userId = ? and attentionId = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(attentionId)});

            doWhile(cursor, attentionBeans);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return attentionBeans.size() == 1;
    }

    //取消关注
    @Override
    public synchronized void cancelAttention(int userId, int attentionId) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "delete from tb_attention where userId = ? and attentionId = ?";
            db.execSQL(sql, new Object[]{userId, attentionId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
