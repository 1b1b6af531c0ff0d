/*
 * Records search keywords in tb_searchHistory with the time of their latest use, and lists them
 * newest first. Inserting a keyword that already exists only refreshes its time, so a repeated
 * search moves it to the top instead of adding a row. Each statement opens the database through
 * DatabaseManager and closes it in a finally block, printing and then swallowing exceptions.
 * doWhile maps rows to SearchBean objects and closes the cursor.
 */
package com.evsavex.bell.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsavex.bell.bean.SearchBean;
import com.evsavex.bell.dao.SearchBeanDao;
import com.evsavex.bell.database.DatabaseManager;
import com.evsavex.bell.database.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 搜索记录操作
 */
public class SearchBeanDaoImpl implements SearchBeanDao {
    private MyDatabaseHelper dbHelper;

    /**
     * Registers the shared helper so that the DatabaseManager.getInstance() calls below have a
     * database to open.
     */
    public SearchBeanDaoImpl(Context context) {
        dbHelper = MyDatabaseHelper.getInstance(context);
        DatabaseManager.initializeInstance(dbHelper);
    }

    @Override
    public void insertThisSearchInfo(String info) {
        // Searching "a" twice leaves one row holding the second search's time, since the second
        // call takes this branch. If the lookup fails, it reports no match and a new row is
        // inserted.
        if (findThisKey(info)) {
            updateThisKeyTime(info);
            return;
        }
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            localdb.execSQL("insert into tb_searchHistory(key, time)values(?, ?)",
                    new Object[]{info, new Date().getTime()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public void deleteThisSearchInfo(String info) {
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            localdb.execSQL("delete from tb_searchHistory where key = ?",
                    new Object[]{info});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Override
    public List<SearchBean> findAllSearchInfo() {
        List<SearchBean> list = new ArrayList<>();
        Cursor cursor;
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // Rows are sorted by the time written on insert or refresh, so the most recently used
            // keyword comes first.
            cursor = localdb.rawQuery("select * from tb_searchHistory order by time desc", null);
            doWhile(cursor, list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return list;
    }

    /**
     * Returns true when at least one row has exactly this key; a failed query counts as absent.
     */
    private synchronized boolean findThisKey(String key) {
        List<SearchBean> list = new ArrayList<>();
        SQLiteDatabase localdb;
        Cursor cursor;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            cursor = localdb.rawQuery("select * from tb_searchHistory where key = ?", new String[]{key});
            doWhile(cursor, list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return list.size() != 0;
    }

    private void updateThisKeyTime(String key) {
        SQLiteDatabase localdb;
        try {
            localdb = DatabaseManager.getInstance().openDatabase();
            // Changes only time, in milliseconds from Date, so the row's searchId and key stay as
            // they are.
            localdb.execSQL("update tb_searchHistory set time = ? where key = ?",
                    new Object[]{new Date().getTime(), key});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Copies searchId, key and time from each row, then closes the cursor after the last one.
     */
    private void doWhile(Cursor cursor, List<SearchBean> list) {
        while (cursor.moveToNext()) {
            SearchBean searchBean = new SearchBean();
            searchBean.setSearchId(cursor.getInt(cursor.getColumnIndex("searchId")));
            searchBean.setKey(cursor.getString(cursor.getColumnIndex("key")));
            searchBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            list.add(searchBean);
        }
        cursor.close();
    }
}
