/*
 * Keeps download progress in a local SQLite table with one row per download URL. findProgressByUrl
 * reads a row back into a ProgressBean, and insertOrReplace writes one from it. Because url is the
 * primary key, saving the same URL again overwrites the earlier row.
 */
package com.beldano.sdk.util.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beldano.sdk.bean.ProgressBean;

/**
 * 下载进度数据库
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "aw_download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_progress";

    public DownloadDbHelper(Context context) {
        // Database version 1; raising DB_VERSION runs onUpgrade on existing installs.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + "url TEXT PRIMARY KEY, "
                + "file_name TEXT, "
                + "is_running INTEGER, "
                + "finished INTEGER, "
                + "path TEXT, "
                + "progress INTEGER, "
                + "size INTEGER, "
                + "type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates it, so all saved progress is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 按下载地址查询进度，没有时返回null
     */
    public ProgressBean findProgressByUrl(String url) {
        if (url == null) {
            return null;
        }
        SQLiteDatabase db = getReadableDatabase();
        // The column order here fixes the index used by each getter below, from 0 for file_name to
        // 7 for type; changing one means changing both.
        Cursor cursor = db.rawQuery("SELECT file_name, url, is_running, finished, path, progress, size, type FROM "
                + TABLE + " WHERE url = ?", new String[]{url});
        try {
            // No row for this URL gives null, the same as a null URL.
            if (!cursor.moveToFirst()) {
                return null;
            }
            ProgressBean bean = new ProgressBean();
            bean.setFileName(cursor.getString(0));
            bean.setUrl(cursor.getString(1));
            bean.setIsRunning(cursor.getInt(2));
            bean.setFinished(cursor.getInt(3));
            bean.setPath(cursor.getString(4));
            bean.setProgress(cursor.getLong(5));
            bean.setSize(cursor.getLong(6));
            bean.setType(cursor.getInt(7));
            return bean;
        } finally {
            cursor.close();
            // Closes the helper's database after every lookup, so the next call opens it again.
            close();
        }
    }

    public void insertOrReplace(ProgressBean bean) {
        SQLiteDatabase db = getWritableDatabase();
        // INSERT OR REPLACE on the url key means a second save for the same URL replaces the first
        // row rather than adding one.
        db.execSQL("INSERT OR REPLACE INTO " + TABLE
                        + " (url, file_name, is_running, finished, path, progress, size, type) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{bean.getUrl(), bean.getFileName(), bean.getIsRunning(), bean.getFinished(),
                        bean.getPath(), bean.getProgress(), bean.getSize(), bean.getType()});
    }

    /**
     * The caller supplies the database, so this works inside an open transaction or upgrade
     * without opening the helper again.
     */
    public void clearAll(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + TABLE);
    }
}
