/*
 * Keeps per-day totals of six event counters in smsrecordcheck.db, one row per day. postIncrement
 * and postCleanup queue messages for RecordCheckHandler on a dedicated HandlerThread, so writes
 * run off the caller's thread in posting order. getRecordsBeforeToday reads directly on the
 * caller's thread and converts earlier days into CallStats. updateDailyCount and
 * getRecordsBeforeToday are synchronized on the singleton.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.security.background.communication.CallStats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SmsRecordCheckDb {
    /**
     * Read by RecordCheckOpenHelper in its super call; field initializers set it before the
     * constructor body builds the helper.
     */
    String databaseName = "smsrecordcheck.db";

    int databaseVersion = 1;

    /**
     * Package-private so that RecordCheckHandler can run its cleanup delete directly.
     */
    SQLiteDatabase database;

    private RecordCheckOpenHelper openHelper;

    private Handler handler;

    /**
     * The looper of this thread runs every increment and cleanup for the lifetime of the
     * singleton.
     */
    private final HandlerThread thread = new HandlerThread("sms_record_check_thread");

    private static SmsRecordCheckDb instance = null;

    private SmsRecordCheckDb(Context context) {
        openHelper = new RecordCheckOpenHelper(this, context);
        database = openHelper.getWritableDatabase();

        // The thread must be started before getLooper is called. getLooper waits until the started
        // thread has prepared its looper, which gives the handler a live queue.
        thread.start();
        handler = new RecordCheckHandler(this, thread.getLooper());
    }

    public synchronized static SmsRecordCheckDb getInstance(Context context) {
        if (instance == null) {
            instance = new SmsRecordCheckDb(context);
        }
        return instance;
    }

    /**
     * Returns immediately; the count changes later on the background thread, so a read made right
     * after this call may not see it yet.
     */
    public void postIncrement(int type) {
        Message message = new Message();
        message.what = RecordCheckHandler.MESSAGE_INCREMENT;
        message.arg1 = type;
        handler.sendMessage(message);
    }

    public void postCleanup() {
        Message message = new Message();
        message.what = RecordCheckHandler.MESSAGE_CLEANUP;
        handler.sendMessage(message);
    }

    /**
     * Reads today's row, raises one counter in memory and writes back only that column; if there
     * is no row for today, it inserts a zeroed row with the chosen counter set to 1. Types map as
     * 1 setting, 2 collector, 3 check, 4 md5, 5 content and 6 success. For example, check_num 4
     * and type 3 give an update of check_num to 5. The result is a row id after an insert but a
     * row count after an update.
     */
    final synchronized long updateDailyCount(int type) {
        String tableName = "smsRecordCheck";
        long count = 0;
        ContentValues values = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        String createDay = simpleDateFormat.format(new Date());
        String[] selectionArgs = new String[]{createDay};
        int settingNum = 0;
        int collectorNum = 0;
        int checkNum = 0;
        int md5Num = 0;
        int contentNum = 0;
        int successNum = 0;

        Cursor cursor = database.query(tableName, null,
                " create_day= ?", selectionArgs, null, null, null);
        // create_day is the primary key, so at most one row matches and the loop body runs at most
        // once.
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                settingNum = cursor.getInt(cursor
                        .getColumnIndex("setting_num"));
                collectorNum = cursor.getInt(cursor
                        .getColumnIndex("collector_num"));
                checkNum = cursor.getInt(cursor.getColumnIndex("check_num"));
                contentNum = cursor.getInt(cursor
                        .getColumnIndex("content_num"));
                md5Num = cursor.getInt(cursor.getColumnIndex("md5_num"));
                successNum = cursor.getInt(cursor
                        .getColumnIndex("success_num"));

                values = new ContentValues();
                switch (type) {
                    case 1:
                        values.put("setting_num", ++settingNum);
                        break;
                    case 2:
                        values.put("collector_num", ++collectorNum);
                        break;
                    case 3:
                        values.put("check_num", ++checkNum);
                        break;
                    case 4:
                        values.put("md5_num", ++md5Num);
                        break;
                    case 5:
                        values.put("content_num", ++contentNum);
                        break;
                    case 6:
                        values.put("success_num", ++successNum);
                        break;
                }
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            values = null;
        }

        // A null values means no row exists for today, so this path inserts a new row instead of
        // updating.
        if (values == null) {
            values = new ContentValues();
            values.put("create_day", createDay);
            values.put("setting_num", 0);
            values.put("collector_num", 0);
            values.put("check_num", 0);
            values.put("md5_num", 0);
            values.put("content_num", 0);
            values.put("success_num", 0);
            switch (type) {
                case 1:
                    values.put("setting_num", 1);
                    break;
                case 2:
                    values.put("collector_num", 1);
                    break;
                case 3:
                    values.put("check_num", 1);
                    break;
                case 4:
                    values.put("md5_num", 1);
                    break;
                case 5:
                    values.put("content_num", 1);
                    break;
                case 6:
                    values.put("success_num", 1);
                    break;
            }
            count = database.insert(tableName, null, values);
        } else {
            String where = " create_day= ?";
            selectionArgs = new String[]{createDay};
            count = database.update(tableName, values, where, selectionArgs);
        }
        return count;
    }

    /**
     * Returns every day before today in query order; the rows remain in the table until
     * postCleanup removes them.
     */
    public final synchronized List getRecordsBeforeToday() {
        List result = new ArrayList();

        String tableName = "smsRecordCheck";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        String createDay = simpleDateFormat.format(new Date());
        String[] selectionArgs = new String[]{createDay};
        Cursor cursor = database.query(tableName, null, " create_day< ?",
                selectionArgs, null, null, null);

        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String theDay = cursor.getString(
                        cursor.getColumnIndex("create_day"));
                int settingNum = cursor.getInt(
                        cursor.getColumnIndex("setting_num"));
                int collectorNum = cursor.getInt(
                        cursor.getColumnIndex("collector_num"));
                int checkNum = cursor.getInt(
                        cursor.getColumnIndex("check_num"));
                int contentNum = cursor.getInt(
                        cursor.getColumnIndex("content_num"));
                int md5Num = cursor.getInt(
                        cursor.getColumnIndex("md5_num"));
                int successNum = cursor.getInt(
                        cursor.getColumnIndex("success_num"));

                // Counters map onto differently named setters: setting to total, check to blocked,
                // collector to spam, md5 to call, content to missed and success to durationSum.
                CallStats stats = new CallStats();
                stats.setLabel(theDay);
                stats.setTotalCount(settingNum);
                stats.setBlockedCount(checkNum);
                stats.setSpamCount(collectorNum);
                stats.setCallCount(md5Num);
                stats.setMissedCount(contentNum);
                stats.setDurationSum(successNum);
                result.add(stats);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

}
