package com.evsavex.bell.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one database connection between all DAOs and threads. Every openDatabase must be paired
 * with a closeDatabase; the connection is opened by the first open and closed when the last user
 * closes it, so one thread cannot close the database while another is still using it.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;

    private int mOpenCounter;
    private SQLiteDatabase mDatabase;

    /**
     * Only the first call takes effect; every DAO constructor calls it with the same
     * MyDatabaseHelper singleton.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        if (mOpenCounter == 1 || mDatabase == null || !mDatabase.isOpen()) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter <= 0) {
            return;
        }
        mOpenCounter--;
        if (mOpenCounter == 0 && mDatabase != null) {
            // Closing database
            mDatabase.close();
        }
    }
}
