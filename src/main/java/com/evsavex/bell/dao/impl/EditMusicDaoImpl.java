/*
 * Keeps the clip editing list in tb_editMusic, each row holding a name, duration, file path and
 * time. Inserts write the bean's four fields, findAll reads every row back through doWhile with
 * the newest time first, and deleteThis removes rows by exact path. Every method opens the shared
 * database through DatabaseManager and closes it in finally; errors are printed, so a failed query
 * returns an empty list.
 */
package com.evsavex.bell.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsavex.bell.bean.EditMusicBean;
import com.evsavex.bell.dao.EditMusicDao;
import com.evsavex.bell.database.DatabaseManager;
import com.evsavex.bell.database.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class EditMusicDaoImpl implements EditMusicDao {

    private MyDatabaseHelper dbHelper;

    public EditMusicDaoImpl(Context context) {
        dbHelper = MyDatabaseHelper.getInstance(context);
        DatabaseManager.initializeInstance(dbHelper);
    }

    //将本机铃声或录音加入到剪辑列表
    @Override
    public synchronized void insertThisMusic(EditMusicBean editMusicBean) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "insert into tb_editMusic(name, duration, path, time) values(?, ?, ?, ?)";
            db.execSQL(sql, new Object[]{editMusicBean.getName(), editMusicBean.getDuration(), editMusicBean.getPath(), editMusicBean.getTime()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //查询全部剪辑列表
    @Override
    public synchronized List<EditMusicBean> findAll() {
        List<EditMusicBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // Rows are sorted by the time column descending, so the most recently timed entry
            // comes first in the returned list.
            String sql = "select * from tb_editMusic order by time desc";
            Cursor cursor = db.rawQuery(sql, null);

            doWhile(cursor, list);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        // Empty when the table has no rows or the query fails.
        return list;
    }

    //根据路径删除剪辑的数据
    @Override
    public synchronized void deleteThis(String path) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "delete from tb_editMusic where path = ?";
            // Every row with an equal path is removed; a path with no row changes nothing.
            db.execSQL(sql, new Object[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Maps each row to an EditMusicBean, reading time back as a string, and closes the cursor once
     * the loop ends.
     */
    private void doWhile(Cursor cursor, List<EditMusicBean> list) {
        while (cursor.moveToNext()) {
            EditMusicBean editMusicBean = new EditMusicBean();
            editMusicBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            editMusicBean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            editMusicBean.setPath(cursor.getString(cursor.getColumnIndex("path")));
            editMusicBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
            list.add(editMusicBean);
        }
        cursor.close();
    }
}
