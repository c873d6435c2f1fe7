/*
 * A single SQLite helper over two tables: made codes with their image path, and scanned contents
 * with a read count. Reads go through query, newest first. Deletes go through one id-list helper.
 * Scans go through addScan, which updates an existing content and inserts only when nothing
 * matched. saveScanHistory runs addScan for a whole list in one transaction.
 */
package com.zennemex.netty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.zennemex.base.global.GlobalApplication;
import com.zennemex.netty.bean.GunHistoryBean;
import com.zennemex.netty.bean.HistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成记录与扫描记录
 */
public class HistoryDao extends SQLiteOpenHelper {

    private static final String MAKE = "make_history";
    private static final String SCAN = "scan_history";

    /**
     * Created on first use with the application context and guarded by the synchronized
     * getInstance.
     */
    private static HistoryDao instance;

    private HistoryDao(Context context) {
        // Version 1, with an empty onUpgrade, so a later version bump would not change the
        // existing tables.
        super(context, "history.db", null, 1);
    }

    public static synchronized HistoryDao getInstance() {
        if (instance == null) {
            instance = new HistoryDao(GlobalApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + MAKE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, path TEXT, time INTEGER)");
        // content is UNIQUE, so each scanned text has one row; addScan updates it first to grow
        // count instead of adding a duplicate.
        db.execSQL("CREATE TABLE " + SCAN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT UNIQUE, count INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<HistoryBean> getAllMakeHistory() {
        return query(MAKE, null, null);
    }

    public List<HistoryBean> searchMakeHistory(String keyword) {
        // The keyword is bound as a parameter inside % wildcards, so it matches anywhere in
        // content. A % or _ in the keyword still acts as a wildcard.
        return query(MAKE, "content LIKE ?", new String[]{"%" + keyword + "%"});
    }

    public HistoryBean findMakeByPath(String path) {
        List<HistoryBean> list = query(MAKE, "path = ?", new String[]{path});
        // query sorts newest first, so when several rows share a path, the newest one is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean insertMake(String content, String path) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("path", path);
        values.put("time", System.currentTimeMillis());
        // SQLiteDatabase.insert returns -1 on failure, which becomes false.
        return getWritableDatabase().insert(MAKE, null, values) != -1;
    }

    public boolean deleteMakeHistory(List<Long> ids) {
        return delete(MAKE, ids);
    }

    public List<HistoryBean> getAllScanHistory() {
        return query(SCAN, null, null);
    }

    public List<HistoryBean> searchScanHistory(String keyword) {
        return query(SCAN, "content LIKE ?", new String[]{"%" + keyword + "%"});
    }

    /**
     * A content scanned before has its count raised and its time renewed.
     */
    public boolean insertScan(String content) {
        // Adds 1 to the count and sets the time to now, or inserts a new row with count 1.
        return addScan(getWritableDatabase(), content, 1, System.currentTimeMillis());
    }

    public boolean deleteScanHistory(List<Long> ids) {
        return delete(SCAN, ids);
    }

    /**
     * Stores the continuous-scan list, each content with its count, as insertScan does.
     */
    public boolean saveScanHistory(List<GunHistoryBean> beans) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows go in one transaction. If an addScan fails, the method returns before
        // setTransactionSuccessful, and endTransaction rolls back the rows already written. For
        // example, if the second of three fails, the first is undone too.
        db.beginTransaction();
        try {
            for (GunHistoryBean bean : beans) {
                // The bean's timestamp must be milliseconds as text; Long.parseLong throws
                // NumberFormatException otherwise, and finally still ends the transaction without
                // committing.
                if (!addScan(db, bean.getContent(), bean.getCount(), Long.parseLong(bean.getTimestamp()))) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    private boolean addScan(SQLiteDatabase db, String content, int count, long time) {
        // Adds to the stored count rather than replacing it, so a stored 2 plus 3 gives 5. The
        // time is replaced with the new one.
        SQLiteStatement update = db.compileStatement("UPDATE " + SCAN + " SET count = count + ?, time = ? WHERE content = ?");
        update.bindLong(1, count);
        update.bindLong(2, time);
        update.bindString(3, content);
        // A positive count of changed rows means the content already existed. Zero falls through
        // to an insert.
        if (update.executeUpdateDelete() > 0) {
            return true;
        }
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("count", count);
        values.put("time", time);
        return db.insert(SCAN, null, values) != -1;
    }

    private boolean delete(String table, List<Long> ids) {
        // An empty or null list returns false without touching the database.
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        // One placeholder per id, so [4, 9] gives "_id IN (?,?)" with the arguments "4" and "9".
        StringBuilder marks = new StringBuilder();
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids.get(i));
        }
        // True when at least one row was removed, even if some ids matched nothing.
        return getWritableDatabase().delete(table, "_id IN (" + marks + ")", args) > 0;
    }

    private List<HistoryBean> query(String table, String selection, String[] args) {
        List<HistoryBean> list = new ArrayList<>();
        // The table decides which columns are read: make rows get a path and count 0, and scan
        // rows get a null path and their count.
        boolean make = MAKE.equals(table);
        // Newest time first, with ties broken by the higher _id. try-with-resources closes the
        // cursor even if building a bean throws.
        try (Cursor cursor = getReadableDatabase().query(table, null, selection, args, null, null, "time DESC, _id DESC")) {
            while (cursor.moveToNext()) {
                list.add(new HistoryBean(cursor.getLong(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("content")),
                        make ? cursor.getString(cursor.getColumnIndex("path")) : null,
                        String.valueOf(cursor.getLong(cursor.getColumnIndex("time"))),
                        make ? 0 : cursor.getInt(cursor.getColumnIndex("count"))));
            }
        }
        return list;
    }
}
