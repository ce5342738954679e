/*
 * Keeps one process-wide store over an SMS record table, opening the database eagerly and starting
 * a looper thread whose handler calls back into the store's own write methods. Every write method
 * is synchronized on the store, so queued work on the background thread and direct calls from
 * other threads take turns. Reads query the table directly and turn the rows of one type into
 * record objects. Pruning removes type 3 rows, rows older than fifteen days and all but the
 * hundred newest.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.security.background.communication.SmsRecord;
import com.baidu.security.common.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Stores SMS records in a local SQLite database. Queued inserts and clears run on a background handler thread.
 */
public final class SmsRecordStore {

    private static SmsRecordStore instance;
    private SQLiteDatabase database;
    private SmsDbHelper dbHelper;
    /**
     * SmsDbHelper's constructor reads these two fields; field initializers run before the
     * constructor body creates the helper, so it sees these values.
     */
    String dbName = "smsrecord.db";
    int dbVersion = 1;
    /**
     * Started in the constructor; its looper backs the handler, so queued messages run one at a
     * time in the order they were sent.
     */
    private final HandlerThread handlerThread = new HandlerThread("sms_record_thread");
    private Handler handler;

    private SmsRecordStore(Context context) {
        this.dbHelper = new SmsDbHelper(this, context);
        // Opens or creates the database at construction, running onCreate on first use, so later
        // methods can assume it is open.
        this.database = this.dbHelper.getWritableDatabase();
        this.handlerThread.start();
        this.handler = new SmsRecordHandler(this, this.handlerThread.getLooper());
    }

    /**
     * The first caller's Context builds the instance, and contexts passed later are ignored.
     */
    public static synchronized SmsRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new SmsRecordStore(context);
        }
        return instance;
    }

    /**
     * Queued records reach this method on the handler thread. Because md5 is the primary key, a
     * second record with the same md5 is not stored and the call returns -1 instead of a row id.
     */
    final synchronized long insertRecord(SmsRecord smsRecord) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("md5", smsRecord.getMd5());
        contentValues.put("content", smsRecord.getContent());
        contentValues.put("type", Integer.valueOf(smsRecord.getType()));
        contentValues.put("time", Long.valueOf(smsRecord.getTimestamp()));
        return this.database.insert("smsRecord", null, contentValues);
    }

    private synchronized int deleteRecord(SmsRecord smsRecord) {
        return this.database.delete("smsRecord", " md5=?", new String[]{smsRecord.getMd5()});
    }

    private synchronized int updateRecordType(SmsRecord smsRecord) {
        ContentValues contentValues = new ContentValues();
        String[] whereArgs = {smsRecord.getMd5()};
        contentValues.put("type", Integer.valueOf(smsRecord.getType()));
        return this.database.update("smsRecord", contentValues, " md5=?", whereArgs);
    }

    public final synchronized void clearAllRecords() {
        String sql = "DELETE FROM smsRecord";
        Logger.error("deleteAllSmsInfos sql === " + sql);
        this.database.execSQL(sql);
    }

    /**
     * Returns at once and the insert happens later on the handler thread, so a read made right
     * after this call may not see the record yet.
     */
    public final void enqueueRecord(SmsRecord smsRecord) {
        Message message = new Message();
        message.what = 1;
        message.obj = smsRecord;
        this.handler.sendMessage(message);
    }

    /**
     * A null or empty list does nothing, and records with an empty md5 are skipped because the
     * delete matches on md5 alone.
     */
    public final synchronized void deleteRecords(List list) {
        if (!(list == null || list.size() == 0)) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                SmsRecord smsRecord = (SmsRecord) it.next();
                if (!TextUtils.isEmpty(smsRecord.getMd5())) {
                    deleteRecord(smsRecord);
                }
            }
        }
    }

    /**
     * Unlike deleteRecords, this expects a non-null list. Each record with a non-empty md5 also
     * has its type overwritten in memory before its row is updated.
     */
    public final synchronized void updateRecordsType(List list, int type) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            SmsRecord smsRecord = (SmsRecord) it.next();
            if (!TextUtils.isEmpty(smsRecord.getMd5())) {
                smsRecord.setType(type);
                updateRecordType(smsRecord);
            }
        }
    }

    /**
     * The steps run in this order: type 3 rows first, then the age cutoff, then the cap, so the
     * hundred rows kept are the newest of those that survive.
     */
    public final synchronized void cleanOldRecords() {
        String sql = "DELETE FROM smsRecord WHERE type = 3";
        Logger.error("deleteRecordSuccess sql === " + sql);
        this.database.execSQL(sql);
        // drop records older than 15 days
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM smsRecord WHERE time < ");
        // 1296000000 ms is 15 × 86,400,000. With now at 2,000,000,000,000 the cutoff is
        // 1,998,704,000,000, and any row with a smaller time is removed.
        sb.append(currentTimeMillis - 1296000000L);
        String timeoutSql = sb.toString();
        Logger.error("deleteTimeOutData sql === " + timeoutSql);
        this.database.execSQL(timeoutSql);
        // keep only the 100 newest records
        String limitSql = "DELETE FROM smsRecord WHERE md5 NOT IN (SELECT md5 FROM smsRecord order by time desc limit 0 , 100)";
        Logger.error("deleteAfter100Info sql === " + limitSql);
        this.database.execSQL(limitSql);
    }

    /**
     * Counts by fetching every row and reading the cursor size; a null cursor gives 0.
     */
    public final int getRecordCount() {
        int count = 0;
        Cursor cursor = this.database.query("smsRecord", null, null, null, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count >= 0 ? count : 0;
    }

    public final List getUnsentRecords() {
        ArrayList list = new ArrayList();
        // Selects only rows whose type is 0, and rows read back with an empty md5 are left out of
        // the result.
        Cursor cursor = this.database.query("smsRecord", null, " type= ?", new String[]{String.valueOf(0)}, null, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                SmsRecord smsRecord = new SmsRecord();
                String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                if (!TextUtils.isEmpty(md5)) {
                    smsRecord.setMd5(md5);
                    smsRecord.setContent(content);
                    smsRecord.setType(type);
                    smsRecord.setTimestamp(time);
                    list.add(smsRecord);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public final List getSentRecords() {
        ArrayList list = new ArrayList();
        // Works like getUnsentRecords, but selects type 1 and has no empty md5 filter.
        Cursor cursor = this.database.query("smsRecord", null, " type= ?", new String[]{String.valueOf(1)}, null, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                SmsRecord smsRecord = new SmsRecord();
                String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                smsRecord.setMd5(md5);
                smsRecord.setContent(content);
                smsRecord.setType(type);
                smsRecord.setTimestamp(time);
                list.add(smsRecord);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Queues what code 4, so the table is emptied later on the handler thread, after any inserts
     * that were queued before it.
     */
    public final void requestClearAll() {
        Message message = new Message();
        message.what = 4;
        this.handler.sendMessage(message);
    }
}
