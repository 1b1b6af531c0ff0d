/*
 * Saves a user's profile in tb_userInfo and reads back the most recently written one.
 * insertThisUserInfo acts as an upsert keyed on the numeric id, which is stored as text and parsed
 * back with Integer.parseInt when rows are read. Every write stamps time with the current
 * milliseconds, and findLatestUserBean orders by that column, so the last inserted or updated user
 * is the one returned. Each statement opens the database through DatabaseManager and closes it in
 * a finally block, printing and swallowing exceptions.
 */
package com.evsavex.bell.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.dao.UserBeanDao;
import com.evsavex.bell.database.DatabaseManager;
import com.evsavex.bell.database.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * description 个人信息表操作
 */
public class UserBeanDaoImpl implements UserBeanDao {
    private MyDatabaseHelper dbHelper;

    /**
     * Registers the shared helper with DatabaseManager, which the getInstance() call in every
     * method depends on.
     */
    public UserBeanDaoImpl(Context context) {
        dbHelper = MyDatabaseHelper.getInstance(context);
        DatabaseManager.initializeInstance(dbHelper);
    }

    @Override
    public synchronized void insertThisUserInfo(UserBean userBean) {
        // An existing id turns the insert into updateThisUserBean. This method, updateThisUserBean
        // and ThisUserBeanExists are all synchronized on this object, so the check and the write
        // do not interleave with another call on the same instance.
        if (ThisUserBeanExists(userBean.getId())) {
            updateThisUserBean(userBean);
            return;
        }
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // id is written as getId() + "", text that doWhile later parses back to an int; time
            // is the current milliseconds, so this row becomes the latest.
            localdb.execSQL("insert into tb_userInfo(openId, name, gender, imgPath, id, token, ticket, detail, time)" +
                            "values(?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{userBean.getOpenId(), userBean.getName(), userBean.getGender(),
                            userBean.getImgPath(), userBean.getId() + "", userBean.getToken(), userBean.getTicket(),
                            userBean.getDetail(), new Date().getTime()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    private void doWhile(Cursor cursor, List<UserBean> list) {
        while (cursor.moveToNext()) {
            UserBean userBean = new UserBean();
            userBean.setOpenId(cursor.getString(cursor.getColumnIndex("openId")));
            userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            userBean.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            userBean.setImgPath(cursor.getString(cursor.getColumnIndex("imgPath")));
            // A non-numeric stored id throws NumberFormatException here. The caller's catch prints
            // it, and the list keeps only the rows read before it.
            userBean.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            userBean.setToken(cursor.getString(cursor.getColumnIndex("token")));
            userBean.setTicket(cursor.getString(cursor.getColumnIndex("ticket")));
            userBean.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
            userBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            list.add(userBean);
        }
        cursor.close();
    }

    @Override
    public synchronized boolean ThisUserBeanExists(int openId) {
        List<UserBean> list = new ArrayList<>();
        SQLiteDatabase localdb;
        Cursor cursor;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // The parameter, named openId, is compared with the id column and bound as text, like
            // the value written on insert; for id 42 the query binds "42".
            cursor = localdb.rawQuery("select * from tb_userInfo where id = ?", new String[]{String.valueOf(openId)});
            doWhile(cursor, list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return list.size() != 0;
    }

    @Override
    public synchronized UserBean findLatestUserBean() {
        List<UserBean> list = new ArrayList<>();
        SQLiteDatabase localdb;
        Cursor cursor;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            cursor = localdb.rawQuery("select * from tb_userInfo order by time desc", null);
            doWhile(cursor, list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        // The first row of the time-descending query is the latest write; an empty table or a
        // failed query gives null.
        if (list.size() != 0)
            return list.get(0);
        else
            return null;
    }

    @Override
    public synchronized void updateThisUserBean(UserBean userBean) {
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // Every column except id is overwritten, and time is reset to now, so this user
            // becomes the latest. The row is found by its id written as text.
            localdb.execSQL("update tb_userInfo set openId = ?, name = ?, gender = ?, imgPath = ?, token = ?, ticket = ?, " +
                            "detail = ?, time = ? where id = ? ",
                    new Object[]{userBean.getOpenId(), userBean.getName(), userBean.getGender(), userBean.getImgPath(),
                            userBean.getToken(), userBean.getTicket(), userBean.getDetail(), new Date().getTime(), userBean.getId() + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public void clearUserBeanInfo() {
        try {
            SQLiteDatabase localdb = DatabaseManager.getInstance().openDatabase();
            // Removes all stored users, after which findLatestUserBean returns null.
            localdb.execSQL("delete from tb_userInfo");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
