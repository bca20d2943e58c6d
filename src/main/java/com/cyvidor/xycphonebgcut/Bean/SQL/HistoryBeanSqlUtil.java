/*
 * Singleton over a SQLite table of saved images and videos. Each public call opens the database
 * through a new helper on the application context, does one insert, delete or query, and closes it
 * again. No connection is kept between calls, and MyApp must already have been created. Queries
 * return rows in insertion order.
 */
package com.cyvidor.xycphonebgcut.Bean.SQL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvidor.xycphonebgcut.AD.MyApp;
import com.cyvidor.xycphonebgcut.Util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录数据库，按保存顺序返回
 */
public class HistoryBeanSqlUtil {
    private static final String TABLE = "history";
    private static final HistoryBeanSqlUtil ourInstance = new HistoryBeanSqlUtil();

    public static HistoryBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private HistoryBeanSqlUtil() {
    }

    private SQLiteDatabase openDb() {
        // The helper creates the table the first time the database is opened; the schema version
        // is 1 and onUpgrade does nothing.
        return new DbHelper(MyApp.getContext()).getWritableDatabase();
    }

    public void addImg(String path, String type) {
        SQLiteDatabase db = openDb();
        ContentValues values = new ContentValues();
        // historyID comes from TimeUtils.createID and is separate from the autoincrement _id used
        // for ordering.
        values.put("historyID", TimeUtils.createID());
        values.put("path", path);
        values.put("type", type);
        db.insert(TABLE, null, values);
        db.close();
    }

    public void delByID(String historyID) {
        SQLiteDatabase db = openDb();
        // Deletes every row with this historyID; if none match, nothing is deleted.
        db.delete(TABLE, "historyID = ?", new String[]{historyID});
        db.close();
    }

    public List<HistoryBean> searchAll() {
        return search(null, null);
    }

    public List<HistoryBean> searchAllByType(String type) {
        return search("type = ?", new String[]{type});
    }

    private List<HistoryBean> search(String selection, String[] args) {
        List<HistoryBean> list = new ArrayList<>();
        SQLiteDatabase db = openDb();
        // Sorting by the autoincrement _id gives insertion order, oldest first. The cursor reads
        // columns by index 0 to 2 in the order listed here, and no match gives an empty list.
        Cursor cursor = db.query(TABLE, new String[]{"historyID", "path", "type"}, selection, args, null, null, "_id ASC");
        while (cursor.moveToNext()) {
            list.add(new HistoryBean(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        db.close();
        return list;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, historyID TEXT, path TEXT, type TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
