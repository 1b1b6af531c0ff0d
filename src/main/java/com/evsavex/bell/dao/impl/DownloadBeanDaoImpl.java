/*
 * Keeps download records in tb_download, one row per song holding its metadata, a text state, the
 * progress counters size and finished, a timestamp, and the three setting flags ringtone, notify
 * and alarm. Rows are created by one of two insert overloads, changed column by column through the
 * update methods keyed by songId, and read back through doWhile, which maps every column into a
 * DownloadBean. Each method opens the shared database via DatabaseManager and closes it in
 * finally. Exceptions are printed, not rethrown, so failed writes are silent and failed reads give
 * false, null or an empty list. Methods marked synchronized lock this instance.
 */
package com.evsavex.bell.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.dao.DownloadBeanDao;
import com.evsavex.bell.database.DatabaseManager;
import com.evsavex.bell.database.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadBeanDaoImpl implements DownloadBeanDao {

    private MyDatabaseHelper dbHelper;

    /**
     * Registers the shared helper with DatabaseManager before any method asks
     * DatabaseManager.getInstance() for a database.
     */
    public DownloadBeanDaoImpl(Context context) {
        dbHelper = MyDatabaseHelper.getInstance(context);
        DatabaseManager.initializeInstance(dbHelper);
    }

    //添加一条下载数据
    @Override
    public void insertThisDownloadBean(MusicBean musicBean) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // Seventeen columns and seventeen placeholders; the Object array below must keep the
            // same order, since values bind by position.
            String sql = "insert into tb_download(songId, duration, audioSize, audioType, audioName, audioUrl, popularity," +
                    " userId, nickName, uploadTime, state, size, finished, time, ringtone, notify, alarm) values(?, ?, ?, ?, ?, ?, ?," +
                    " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // The row starts in state "下载完成", with size and finished at 0, time set to the current
            // epoch milliseconds, and all three setting flags at 0. Because
            // findAllNeedDownloadBean skips that state, a row inserted here never appears in the
            // pending list, only in findAllDownloadBean.
            db.execSQL(sql, new Object[]{musicBean.getSongId(), musicBean.getDuration(), musicBean.getAudioSize(),
                    musicBean.getAudioType(), musicBean.getAudioName(), musicBean.getAudioUrl(), musicBean.getPopularity(),
                    musicBean.getUserId(), musicBean.getNickname(), musicBean.getUpLoadTime(), "下载完成", 0, 0, System.currentTimeMillis(), 0, 0, 0});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //添加一条下载数据 包括设置信息
    @Override
    public synchronized void insertThisDownloadBean(MusicBean musicBean, DownloadBean downloadBean) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "insert into tb_download(songId, duration, audioSize, audioType, audioName, audioUrl, popularity," +
                    " userId, nickName, uploadTime, state, size, finished, time, ringtone, notify, alarm) values(?, ?, ?, ?, ?, ?, ?," +
                    " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // Same columns as the one-argument insert, but the row starts in state "正在连接服务器",
            // which findAllNeedDownloadBean does return, and ringtone, notify and alarm are copied
            // from downloadBean. Example: a bean with ringtone 1, notify 0 and alarm 0 yields a
            // row with those three values plus size 0 and finished 0.
            db.execSQL(sql, new Object[]{musicBean.getSongId(), musicBean.getDuration(), musicBean.getAudioSize(),
                    musicBean.getAudioType(), musicBean.getAudioName(), musicBean.getAudioUrl(), musicBean.getPopularity(),
                    musicBean.getUserId(), musicBean.getNickname(), musicBean.getUpLoadTime(), "正在连接服务器", 0, 0, System.currentTimeMillis(),
                    downloadBean.getRingtone(), downloadBean.getNotify(), downloadBean.getAlarm()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //删除一条下载数据
    @Override
    public synchronized void deleteThisDownloadInfo(int songId) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "delete from tb_download where songId = ?";
            // Removes every row with this songId; an unknown id changes nothing and raises no
            // error.
            db.execSQL(sql, new Object[]{songId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //删除一条下载数据
    @Override
    public synchronized void deleteThisDownloadInfo(String audioName) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "delete from tb_download where audioName = ?";
            // Matches audioName exactly, so all rows sharing that name are removed at once.
            db.execSQL(sql, new Object[]{audioName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //更新相关的列数据
    @Override
    public synchronized void updateThisDownloadBeanSetting(int songId, DownloadBean downloadBean) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "update tb_download set ringtone = ?, notify = ?, alarm = ? where songId = ? ";
            // Touches only the three setting columns and leaves state, progress and time as they
            // were; values bind in the order ringtone, notify, alarm, songId.
            db.execSQL(sql, new Object[]{downloadBean.getRingtone(), downloadBean.getNotify(), downloadBean.getAlarm(), songId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //更新相关的列数据 大小
    @Override
    public synchronized void updateThisDownloadBeanSize(int songId, String column, int size) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // Only size and songId are bound; column is joined into the statement text, so it must
            // name an existing tb_download column, otherwise execSQL throws and the exception is
            // printed with nothing updated. Example: column "finished" with size 512 sets finished
            // to 512 for that songId.
            String sql = "update tb_download set " + column + " = ? where songId = ? ";
            db.execSQL(sql, new Object[]{size, songId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //更新相关的列数据 状态
    @Override
    public synchronized void updateThisDownloadBeanState(int songId, String state) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // The state text is stored exactly as given; findAllNeedDownloadBean and
            // updateAllDownloadInfoPause compare it as an exact string, so callers must reuse the
            // same labels, such as "正在下载..." or "下载完成".
            String sql = "update tb_download set state = ? where songId = ? ";
            db.execSQL(sql, new Object[]{state, songId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //更新相关的列数据 路径
    @Override
    public void updateThisDownloadBeanAudioUrl(int songId, String audioUrl) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "update tb_download set audioUrl = ? where songId = ? ";
            // Rewrites audioUrl for the songId, which changes what findThisDownloadBean(String)
            // will match afterwards.
            db.execSQL(sql, new Object[]{audioUrl, songId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //更新下载时间
    @Override
    public synchronized void updateThisDownloadBeanTime(int songId, long time) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // time is the sort key of findAllNeedDownloadBean, so a newer value moves this row
            // toward the front of that list.
            String sql = "update tb_download set time = ? where songId = ? ";
            db.execSQL(sql, new Object[]{time, songId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    //数据库有这条数据了吗
    @Override
    public boolean ThisDownloadBeanExists(String audioName) {
        // Stays empty if openDatabase or the query throws, which the catch turns into a false
        // answer.
        List<DownloadBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "select * from tb_download where audioName = ?";
            // String.valueOf on a null audioName yields the text "null", so a null name only
            // matches a row whose audioName is literally that text.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(audioName)});

            doWhile(cursor,list);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        // Matching rows are mapped by doWhile and only their count is used: one or more rows gives
        // true, and none or a failed query gives false.
        return list.size() != 0;
    }

    //数据库有这条数据了吗
    @Override
    public synchronized boolean ThisDownloadBeanExists(int songId) {
        List<DownloadBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "select * from tb_download where songId = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(songId)});

            doWhile(cursor,list);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        // Same rule keyed by songId: true when at least one row matches.
        return list.size() != 0;
    }

    //单个下载信息
    @Override
    public DownloadBean findThisDownloadBean(String audioUrl) {
        List<DownloadBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "select * from tb_download where audioUrl = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(audioUrl)});

            doWhile(cursor,list);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        // When several rows share one audioUrl, the first row the query returns wins, because no
        // order is given; no match or a failed query returns null.
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    //查询单个数据
    @Override
    public synchronized DownloadBean findThisDownloadBean(int songId) {
        List<DownloadBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "select * from tb_download where songId = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(songId)});

            doWhile(cursor,list);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        // First row for the songId, or null when none matched or the query threw.
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    //查询未下载完成 的数据
    @Override
    public synchronized List<DownloadBean> findAllNeedDownloadBean() {
        // Returned even after a failure, so callers get an empty list rather than null.
        List<DownloadBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // Rows whose state is anything other than "下载完成" count as pending, including "正在连接服务器"
            // and "暂停下载"; the newest time comes first.
            String sql = "select * from tb_download where state != ? order by time desc";
            Cursor cursor = db.rawQuery(sql, new String[]{"下载完成"});

            doWhile(cursor,list);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return list;
    }

    //查询所有下载管理 数据
    @Override
    public synchronized List<DownloadBean> findAllDownloadBean() {
        List<DownloadBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // Lists every record, finished or not, ordered by downloadId descending; the inserts
            // here never write downloadId.
            String sql = "select * from tb_download order by downloadId desc";
            Cursor cursor = db.rawQuery(sql, null);

            doWhile(cursor,list);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return list;
    }

    //更新下载信息暂停
    @Override
    public synchronized void updateAllDownloadInfoPause() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String sql = "update tb_download set state = ? where state = ? or state = ?";
            // Only rows in state "正在下载..." or "等待下载..." become "暂停下载"; rows in "正在连接服务器" or "下载完成"
            // keep their state. Example: three rows in the downloading, waiting and finished
            // states end as two paused rows and one finished row.
            db.execSQL(sql, new Object[]{"暂停下载", "正在下载...", "等待下载..."});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Maps each row to a DownloadBean by column name, reading time as a long to hold epoch
     * milliseconds, and closes the cursor in finally so it is released even when a read throws.
     */
    private void doWhile(Cursor cursor, List<DownloadBean> list) {
        try {
            while (cursor.moveToNext()) {
                DownloadBean downloadBean = new DownloadBean();
                downloadBean.setSongId(cursor.getInt(cursor.getColumnIndex("songId")));
                downloadBean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                downloadBean.setAudioSize(cursor.getInt(cursor.getColumnIndex("audioSize")));
                downloadBean.setAudioType(cursor.getInt(cursor.getColumnIndex("audioType")));
                downloadBean.setAudioName(cursor.getString(cursor.getColumnIndex("audioName")));
                downloadBean.setAudioUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
                downloadBean.setPopularity(cursor.getInt(cursor.getColumnIndex("popularity")));
                downloadBean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
                downloadBean.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                downloadBean.setUploadTime(cursor.getString(cursor.getColumnIndex("uploadTime")));
                downloadBean.setState(cursor.getString(cursor.getColumnIndex("state")));
                downloadBean.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                downloadBean.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
                downloadBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                downloadBean.setRingtone(cursor.getInt(cursor.getColumnIndex("ringtone")));
                downloadBean.setNotify(cursor.getInt(cursor.getColumnIndex("notify")));
                downloadBean.setAlarm(cursor.getInt(cursor.getColumnIndex("alarm")));
                list.add(downloadBean);
            }
        } finally {
            cursor.close();
        }
    }
}
