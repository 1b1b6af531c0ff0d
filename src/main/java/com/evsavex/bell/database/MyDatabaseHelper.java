/*
 * Creates and opens the app's local SQLite database through one shared SQLiteOpenHelper.
 * getInstance builds the helper on first use. The database file is created only when a caller
 * first asks the helper for a database, and at that point onCreate runs the eight CREATE TABLE
 * strings. The tables hold user info, play history, downloads, search history, attention, likes,
 * local audio and edited audio. None of them references another, so the order they are created in
 * does not matter.
 */
package com.evsavex.bell.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name under the app's database directory; changing it opens a different, empty database.
     */
    private static final String DB_NAME = "BellDatabase.db";//数据库名
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * this value is higher.
     */
    private static final int VERSION = 1;//数据库版本号

    /**
     * Public and non-final, so it can be read directly; it stays null until getInstance has run
     * once.
     */
    public static MyDatabaseHelper instance;

    /**
     * Synchronized so that two first calls cannot build two helpers. The helper keeps the Context
     * passed on the first call, and contexts passed later are ignored, so an Activity passed first
     * stays referenced for the life of the process.
     */
    public static synchronized MyDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyDatabaseHelper(context);
        }
        return instance;
    }

    //用户信息表
    private final String SQL_CREATE_USER_INFO = "create table tb_userInfo(" +
            "openId text primary key," +                  //openid
            "name text," +                              //昵称
            "gender text," +                            //性别
            "imgPath text," +                           //头像地址
            "id text," +                                //id
            "token text," +                             //token
            "ticket text," +                            //ticket
            "detail text," +                            //个人介绍
            "time integer)";                            //登录时间


    /**
     * 播放历史表
     */
    private final String SQL_CREATE_PLAY_HISTORY = "create table tb_playHistory(" +
            "songId integer primary key autoincrement," +//主键
            "songName text," +                           //音频名
            "songUrl text," +                            //音频地址
            "ownerId integer," +                         //音频所属用户id
            "domainId integer," +                        //domainId
            "popularity integer," +                      //热度
            "upLoadTime text," +                         //上传时间
            "duration integer," +                        //音频时长
            "isDownload integer," +                      //是否下载完成(0:未下载 1：已下载)
            "time integer)";                             //播放时间

    /**
     * 下载列表
     */
    private final String SQL_CREATE_DOWNLOAD = "create table tb_download(" +
            "downloadId integer primary key autoincrement," + //下载id(唯一标识)
            "songId integer," +                               //音频id
            "duration integer," +                             //音频时长
            "audioSize integer," +                            //音频大小
            "audioType integer," +                            //音频格式
            "audioName text," +                               //音频名称
            "audioUrl text," +                                //音频地址
            "popularity integer," +                           //热度
            "userId integer," +                               //用户id
            "nickName text," +                                //user昵称
            "uploadTime text," +                              //上传时间
            "state text," +                                   //状态
            "size integer," +                                 //已经下载音频大小
            "finished integer," +                             //进度
            "time integer," +                                 //下载时间/添加到列表时间
            "ringtone integer," +                             //是否设为来电铃声(0：否 1：是)
            "notify integer," +                               //是否设为通知铃声(0：否 1：是)
            "alarm, integer)";                                //是否设为闹钟铃声(0：否 1：是)

    /**
     * 搜索历史
     */
    private final String SQL_CREATE_SEARCH_HISTORY = "create table tb_searchHistory(" +
            "searchId integer primary key autoincrement," +   //主键
            "key text," + //搜索关键字
            "time integer)";

    /**
     * 关注
     */
    private final String SQL_CREATE_ATTENTION = "create table tb_attention(" +
            "id integer primary key autoincrement," +
            "userId integer," +         //被关注者id
            "attentionId integer)";//关注者id

    /**
     * 剪辑音频
     */
    private final String SQL_CREATE_EDIT_MUSIC = "create table tb_editMusic(" +
            "id integer primary key autoincrement," +  //主键
            "name text," +                             //音频名
            "duration int," +                          //时长
            "path text," +                             //音频所在路径
            "time text)";                              //剪辑时间

    /**
     * 喜欢
     */
    private final String SQL_CREATE_LIKE = "create table tb_like(" +
            "id integer primary key autoincrement," +   //主键
            "userId integer," +                         //音频所属用户id
            "songId integer)";                          //音频id

    /**
     * 本地音频
     */
    private final String SQL_CREATE_LOCAL_MUSIC = "create table tb_localMusic(" +
            "id integer primary key autoincrement," +    //主键
            "size int," +                                //音频大小
            "state int," +                               //状态
            "name text," +                               //音频名
            "path text," +                               //音频所在路径
            "duration int," +                            //时长
            "createTime text," +                         //音频创建时间
            "operationTime text)";                       //操作时间

    //构造函数
    private MyDatabaseHelper(Context context) {
        // A null CursorFactory makes queries return the default cursor type. The constructor
        // itself neither opens nor creates the file.
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Runs once per database file, when the file has no stored version yet. A table added here
     * alone does not appear in a file that already exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction and records the version only if
        // onCreate returns normally. If any statement here throws, every table is rolled back and
        // onCreate is tried again on the next open.
        db.execSQL(SQL_CREATE_USER_INFO);
        db.execSQL(SQL_CREATE_PLAY_HISTORY);
        db.execSQL(SQL_CREATE_SEARCH_HISTORY);
        db.execSQL(SQL_CREATE_DOWNLOAD);
        db.execSQL(SQL_CREATE_ATTENTION);
        db.execSQL(SQL_CREATE_LIKE);
        db.execSQL(SQL_CREATE_LOCAL_MUSIC);
        db.execSQL(SQL_CREATE_EDIT_MUSIC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
